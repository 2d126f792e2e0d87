package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * 系统启动的轮询任务由此转给 JobScheduler 中登记的回调
 */
public class PollingJobService extends JobService
{
	/**
	 * The listener moves the work off this thread and never reports back, so the job counts as
	 * done at once.
	 */
	@Override
	public boolean onStartJob(JobParameters params)
	{
		JobBuilders.getScheduler(this).dispatchStart(params);
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params)
	{
		JobBuilders.getScheduler(this).dispatchStop(params);
		return false;
	}
}
