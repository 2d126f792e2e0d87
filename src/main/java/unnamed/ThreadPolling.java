/*
 * Polls every registered task on one background thread, 5 seconds after scheduling and then every
 * 300 seconds. Each pass offers each task a run tagged "thread", and the task itself decides
 * whether it is due. schedule keeps the timer in step with the map: it starts the timer when none
 * is active and cancels it once the map is empty.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadPolling implements PollingStrategy
{
	private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
	private Map<String, PollingTask> tasks = new ConcurrentHashMap();
	private ScheduledFuture future;

	private synchronized void schedule()
	{
		// For example, the first addTask starts the timer and further adds change nothing.
		// Removing the last task cancels the timer without interrupting a pass already running,
		// and the next add starts a new timer with a fresh 5 s delay.
		if ((this.future == null) || (this.future.isCancelled()) || (this.future.isDone()))
		{
			this.future = this.executor.scheduleAtFixedRate(new Runnable()
			{
				@Override
				public void run()
				{
					runAllTasks();
				}
			}, 5L, 300L, TimeUnit.SECONDS);
		}
		else if (this.tasks.isEmpty())
		{
			this.future.cancel(false);
		}
	}

	private void runAllTasks()
	{
		Logger.debug("polling", new Object[] {
				"polling thread start"
		});

		Iterator<PollingTask> iterator = this.tasks.values().iterator();

		while (iterator.hasNext())
		{
			// A throwing task is printed and skipped: an exception escaping the pass would cancel the
			// fixed-rate timer.
			try
			{
				iterator.next().createRunnable("thread").run();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addTask(String key, PollingTask task)
	{
		this.tasks.put(key, task);
		schedule();
	}

	@Override
	public void removeTask(String key)
	{
		this.tasks.remove(key);
		schedule();
	}
}
