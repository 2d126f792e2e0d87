/*
 * Process-wide registry of polling tasks keyed by name. addTask replaces any task under the same
 * key and posts a one-time run after the trigger delay on the worker looper. It then hands the
 * task to the dispatcher so the thread and job pollers keep offering it runs. removeTask undoes
 * all three steps.
 */
package unnamed;

import android.os.Handler;

import androidx.core.os.HandlerCompat;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PollingManager
{
	private static final PollingManager INSTANCE = new PollingManager();

	public static PollingManager getInstance()
	{
		return INSTANCE;
	}

	private final Map<String, PollingTask> tasks = new ConcurrentHashMap();
	private Handler handler = new Handler(AppContext.getWorkerHandler().getLooper());
	private PollingStrategy dispatcher = new PollingDispatcher(AppContext.getContext());

	private PollingManager()
	{
	}

	public void addTask(final String key, long trigger, long interval, Runnable runnable)
	{
		if (this.tasks.containsKey(key))
		{
			removeTask(key);
		}

		PollingTask task = new PollingTask(key, trigger, interval, runnable);
		// Pending runs are posted with the key as their token, which is how this call and
		// removeTask cancel them.
		this.handler.removeCallbacksAndMessages(key);

		Runnable rr = new Runnable()
		{
			@Override
			public void run()
			{
				// The task is looked up at run time, so a task removed before the delay ends is
				// skipped.
				runTask(key);
			}
		};

		// trigger is given in seconds
		HandlerCompat.postDelayed(this.handler, rr, key, trigger * 1000L);
		this.tasks.put(key, task);
		this.dispatcher.addTask(key, task);
	}

	private void runTask(String taskName)
	{
		PollingTask pollingTask = getTask(taskName);

		if (pollingTask != null)
		{
			pollingTask.execute("app");
		}
	}

	public void removeTask(String key)
	{
		this.handler.removeCallbacksAndMessages(key);
		this.tasks.remove(key);
		this.dispatcher.removeTask(key);
	}

	public PollingTask getTask(String key)
	{
		return this.tasks.get(key);
	}

	public Set<PollingTask> getAllTasks()
	{
		return new HashSet(this.tasks.values());
	}
}
