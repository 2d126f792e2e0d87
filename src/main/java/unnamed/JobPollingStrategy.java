/*
 * On API 21 and up, the constructor registers a PollingJob with the job scheduler and schedules
 * its JobInfo once. Each time the job starts, every task known to PollingManager is offered a run
 * on the default thread pool, and each task decides for itself whether it is due. Below API 21
 * nothing is scheduled.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.Context;
import android.os.Build;

import java.util.Iterator;

public class JobPollingStrategy implements PollingStrategy
{
	@Override
	public void addTask(String key, PollingTask task)
	{
	}

	@Override
	public void removeTask(String key)
	{
	}

	public JobPollingStrategy(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			JobScheduler jobScheduler = JobBuilders.getScheduler(context);
			PollingJob pollingJob = new PollingJob(context);
			jobScheduler.register(pollingJob, new JobListener()
			{
				@Override
				public void onStart(JobScheduler scheduler, JobTask task, JobParameters parameters)
				{
					Logger.debug("polling", new Object[] {
						"polling job start"
					});

					ThreadPoolManager.getDefault().execute(new Runnable()
					{
						@Override
						public void run()
						{
							runAllTasks();
						}
					});
				}

				@Override
				public void onStop(JobScheduler scheduler, JobTask task, JobParameters parameters)
				{
				}

				private void runAllTasks()
				{
					// getAllTasks returns a copied set, so tasks added or removed during the pass
					// do not disturb this iteration.
					Iterator<PollingTask> iterator = PollingManager.getInstance().getAllTasks().iterator();

					while (iterator.hasNext())
					{
						iterator.next().createRunnable("job").run();
					}
				}
			});

			JobInfo jobInfo = pollingJob.getJobInfo();
			jobScheduler.schedule(jobInfo);
		}
	}

}
