/*
 * Wraps the platform job scheduler and keeps a task and a listener per job id. register must run
 * before the system starts that job, because dispatchStart and dispatchStop look both up by the id
 * the system reports. schedule only forwards the JobInfo to the platform.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.Context;
import android.util.SparseArray;

/**
 * 包装系统的 JobScheduler：按 job id 记下任务与回调，PollingJobService 收到的启动、停止由此转给回调
 */
public class JobScheduler
{
	private final android.app.job.JobScheduler system;
	private final SparseArray<JobTask> tasks = new SparseArray<>();
	private final SparseArray<JobListener> listeners = new SparseArray<>();

	JobScheduler(Context context)
	{
		this.system = (android.app.job.JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
	}

	public synchronized void register(JobTask task, JobListener listener)
	{
		// Registering again under the same id replaces the earlier task and listener.
		int jobId = task.getJobInfo().getId();
		tasks.put(jobId, task);
		listeners.put(jobId, listener);
	}

	public void schedule(JobInfo jobInfo)
	{
		system.schedule(jobInfo);
	}

	/**
	 * Returns false when no task is registered under the job's id.
	 */
	synchronized boolean dispatchStart(JobParameters parameters)
	{
		JobListener listener = listeners.get(parameters.getJobId());
		if (listener == null)
		{
			return false;
		}
		listener.onStart(this, tasks.get(parameters.getJobId()), parameters);
		return true;
	}

	synchronized void dispatchStop(JobParameters parameters)
	{
		JobListener listener = listeners.get(parameters.getJobId());
		// An unregistered id is ignored on stop, while dispatchStart reports it by returning
		// false.
		if (listener != null)
		{
			listener.onStop(this, tasks.get(parameters.getJobId()), parameters);
		}
	}
}
