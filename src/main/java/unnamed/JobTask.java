/*
 * A system-scheduled job whose subclass builds the JobInfo on the first getJobInfo call; later
 * calls get the cached object.
 */
package unnamed;

import android.app.job.JobInfo;
import android.content.Context;

/**
 * 一个系统调度的任务：子类给出 JobInfo，第一次取用时构建
 */
public abstract class JobTask
{
	private final Context context;
	private JobInfo jobInfo;

	JobTask(Context context)
	{
		// Only the application context is kept, not the caller's.
		this.context = context.getApplicationContext();
	}

	protected abstract JobInfo buildJobInfo(Context context);

	public synchronized JobInfo getJobInfo()
	{
		if (jobInfo == null)
		{
			jobInfo = buildJobInfo(context);
		}
		return jobInfo;
	}
}
