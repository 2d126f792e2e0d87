/*
 * Callback that JobScheduler calls with the registered task when the system starts or stops its
 * job.
 */
package unnamed;

import android.app.job.JobParameters;

/**
 * 任务被系统启动、停止时的回调
 */
public interface JobListener
{
	void onStart(JobScheduler scheduler, JobTask task, JobParameters parameters);

	void onStop(JobScheduler scheduler, JobTask task, JobParameters parameters);
}
