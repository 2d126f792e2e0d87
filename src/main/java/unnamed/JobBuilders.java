package unnamed;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;

/**
 * 取 JobScheduler 的单例，创建指向 PollingJobService 的 JobInfo.Builder
 */
public class JobBuilders
{
	private static JobScheduler scheduler;
	/**
	 * Ids are handed out in creation order, so a persisted job keeps its id across restarts.
	 */
	private static int nextJobId = 1;

	public static synchronized JobScheduler getScheduler(Context context)
	{
		if (scheduler == null)
		{
			scheduler = new JobScheduler(context.getApplicationContext());
		}
		return scheduler;
	}

	public static synchronized JobInfo.Builder createBuilder(Context context)
	{
		return new JobInfo.Builder(nextJobId++, new ComponentName(context, PollingJobService.class));
	}
}
