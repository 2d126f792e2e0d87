/*
 * Fans every addTask and removeTask call out to a fixed list of strategies, in list order.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PollingDispatcher implements PollingStrategy
{
	private final List<PollingStrategy> strategies;

	@Override
	public void addTask(String key, PollingTask task)
	{
		Iterator<PollingStrategy> iterator = this.strategies.iterator();

		while (iterator.hasNext())
		{
			iterator.next().addTask(key, task);
		}
	}

	@Override
	public void removeTask(String key)
	{
		Iterator<PollingStrategy> iterator = this.strategies.iterator();

		while (iterator.hasNext())
		{
			iterator.next().removeTask(key);
		}
	}

	public PollingDispatcher(Context context)
	{
		ArrayList list = new ArrayList();
		PollingConfig config = PollingConfig.getInstance();
		// ThreadPolling is always present; the job and alarm strategies are added according to
		// PollingConfig, which by default gives thread, then job.
		list.add(new ThreadPolling());
		if (config.isJobEnabled())
		{
			list.add(new JobPollingStrategy(context));
		}

		if (config.isAlarmEnabled())
		{
			list.add(new AlarmPolling(context));
		}

		// The list is unmodifiable, so the set of strategies is fixed once the dispatcher exists.
		this.strategies = Collections.unmodifiableList(list);
	}
}
