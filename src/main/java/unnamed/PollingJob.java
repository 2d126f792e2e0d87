/*
 * Describes the periodic job that JobPollingStrategy schedules: it needs any network, no idle or
 * charging state, survives reboots, and repeats every 15 minutes with a linear 10-minute backoff
 * after failures. Below API 21 no JobInfo is built and null is returned.
 */
package unnamed;

import android.app.job.JobInfo;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.TimeUnit;

public class PollingJob extends JobTask
{
	private boolean started = false;

	PollingJob(Context context)
	{
		super(context);
	}

	@Override
	protected JobInfo buildJobInfo(Context context)
	{
		JobInfo jobInfo = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			JobInfo.Builder builder = JobBuilders.createBuilder(context);
			builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
			builder.setRequiresDeviceIdle(false);
			builder.setRequiresCharging(false);
			builder.setPersisted(true);
			builder.setBackoffCriteria(TimeUnit.MINUTES.toMillis(10L), JobInfo.BACKOFF_POLICY_LINEAR);
			builder.setPeriodic(TimeUnit.MINUTES.toMillis(15L));
			jobInfo = builder.build();
		}

		return jobInfo;
	}
}
