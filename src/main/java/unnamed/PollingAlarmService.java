/*
 * On each start, runs every task registered with PollingManager once, in order, on a
 * ThreadPoolManager worker with the "alarm" tag, and then stops itself for that start id.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Iterator;

/**
 * 闹钟到时由此检查 PollingManager 中的所有任务（每个任务仍按自己的间隔决定是否执行）
 */
public class PollingAlarmService extends Service
{
	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		ThreadPoolManager.getDefault().execute(new Runnable()
		{
			@Override
			public void run()
			{
				Iterator iterator = PollingManager.getInstance().getAllTasks().iterator();

				while (iterator.hasNext())
				{
					((PollingTask) iterator.next()).createRunnable("alarm").run();
				}
				// stopSelf(startId) stops the service only if no later start has arrived in the
				// meantime.
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
