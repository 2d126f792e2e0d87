/*
 * Lazily created, process-wide list of LowMemoryListener objects that notifyLowMemory calls in
 * registration order. Null listeners and duplicates (by equals) are ignored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LowMemoryDispatcher
{
	private final List<LowMemoryListener> listeners = new ArrayList();

	public void addListener(LowMemoryListener onLowMemoryListener)
	{
		if (onLowMemoryListener == null)
		{
			return;
		}

		synchronized (listeners)
		{
			if ( !listeners.contains(onLowMemoryListener))
			{
				listeners.add(onLowMemoryListener);
			}
		}
	}

	public void notifyLowMemory()
	{
		// Listeners run while the list lock is held. A listener on another thread that calls
		// addListener waits until the pass ends, while on the same thread the lock is simply
		// re-entered.
		synchronized (listeners)
		{
			LowMemoryListener[] array = new LowMemoryListener[listeners.size()];
			listeners.toArray(array);
			int j = array.length;

			for (int i = 0; i < j; i++)
			{
				LowMemoryListener item = array[i];

				if (item != null)
				{
					item.onLowMemory();
				}
			}
		}
	}


	private LowMemoryDispatcher()
	{
	}

	public static LowMemoryDispatcher getInstance()
	{
		return Holder.INSTANCE;
	}

	static class Holder
	{
		private static final LowMemoryDispatcher INSTANCE = new LowMemoryDispatcher();
	}
}
