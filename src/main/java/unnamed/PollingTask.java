/*
 * Wraps a runnable with a first-run delay and a minimum interval, both in seconds, so it can be
 * offered runs from several sources and still run only when due. checkAndRun serializes every
 * attempt on one lock. The first run waits until trigger seconds after construction, and each
 * later run until interval seconds after the previous one.
 */
package unnamed;

import com.soldabex.safe.utils.DateFormatUtil;

import java.util.concurrent.TimeUnit;

public class PollingTask
{

	private long trigger;
	private long interval;
	private String name;
	private final Runnable runnable;
	private boolean firstRun = true;
	private long lastRunTime;
	private final Object lock = new Object();

	PollingTask(String name, long trigger, long interval, Runnable runnable)
	{
		if (runnable == null)
		{
			throw new RuntimeException("runnable cannot be null!");
		}

		if (interval <= 0L)
		{
			throw new RuntimeException("interval must be > 0");
		}

		this.name = name;
		this.trigger = trigger;
		this.interval = interval;
		this.runnable = runnable;
		// Starting the clock here counts the first delay from creation: with trigger 30, the first
		// attempt made at least 30 s later runs.
		this.lastRunTime = System.currentTimeMillis();
	}

	public void execute(String type)
	{
		ThreadPoolManager.getPool("polling").execute(createRunnable(type));
	}

	public Runnable createRunnable(final String type)
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				checkAndRun(type);
			}
		};
	}

	private void checkAndRun(String type)
	{
		synchronized (this.lock)
		{
			long now = System.currentTimeMillis();
			// Whole seconds elapsed; abs makes a backward clock jump count as elapsed time.
			long timeDif = Math.abs(now - this.lastRunTime) / TimeUnit.SECONDS.toMillis(1);
			boolean run = false;

			if (this.firstRun)
			{
				if (timeDif >= this.trigger)
				{
					this.firstRun = false;
					run = true;
					Logger.info("polling", new Object[]{
							"轮询执行 触发类型:", type, " 任务名称:", this.name, " 首次执行"
					});
				}
			}
			else if (timeDif >= this.interval)
			{
				run = true;
				Logger.info("polling", new Object[]{
						"轮询执行 触发类型:", type, " 任务名称:", this.name, " 执行间隔:", Long.valueOf(this.interval), " 上次执行时间:", DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss, this.lastRunTime)
				});
			}

			if (run)
			{
				this.lastRunTime = now;
				// The runnable runs while the lock is held. A second source arriving at the same
				// moment waits, then sees the new lastRunTime and skips.
				this.runnable.run();
			}
		}
	}

	@Override
	public String toString()
	{
		return "PollingTask{trigger=" + this.trigger + ", interval=" + this.interval + ", name='" + this.name + '\'' + ", runnable=" + this.runnable + '}';
	}
}
