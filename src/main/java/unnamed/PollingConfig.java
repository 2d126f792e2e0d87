/*
 * Holds which polling strategies PollingDispatcher adds beyond the thread poller it always uses.
 * The lazily built instance enables the job strategy and disables the alarm one.
 */
package unnamed;

public class PollingConfig
{
	private final boolean jobEnabled;
	private final boolean alarmEnabled;
	private static PollingConfig instance = null;

	public static PollingConfig getInstance()
	{
		if (instance == null)
		{
			instance = new PollingConfig(true, false);
		}

		return instance;
	}

	private PollingConfig(boolean jobEnabled, boolean alarmEnabled)
	{
		this.jobEnabled = jobEnabled;
		this.alarmEnabled = alarmEnabled;
	}

	public boolean isJobEnabled()
	{
		return jobEnabled;
	}

	public boolean isAlarmEnabled()
	{
		return alarmEnabled;
	}
}
