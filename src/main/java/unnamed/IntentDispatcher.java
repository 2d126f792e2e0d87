/*
 * Process-wide registry that routes Intents to IntentHandlers by action string. attachAll,
 * detachAll and dispatch each copy the handler list under its lock and then call the handlers
 * outside it. As a result a handler may register another without deadlock or a
 * concurrent-modification error, and a handler added mid-call is seen only on the next call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class IntentDispatcher
{
	private static final IntentDispatcher INSTANCE = new IntentDispatcher();

	public static IntentDispatcher getInstance()
	{
		return INSTANCE;
	}

	private final List<IntentHandler> handlers = new ArrayList(10);

	private IntentDispatcher()
	{
	}

	public void register(IntentHandler handler)
	{
		synchronized (this.handlers)
		{
			// contains uses equals, so registering the same handler twice keeps one entry.
			if (this.handlers.contains(handler))
			{
				return;
			}

			this.handlers.add(handler);
		}
	}

	public void attachAll(Context context)
	{
		IntentHandler[] handlers;

		synchronized (this.handlers)
		{
			handlers = new IntentHandler[this.handlers.size()];
			this.handlers.toArray(handlers);
		}

		int j = handlers.length;

		for (int i = 0; i < j; i++)
		{
			IntentHandler item = handlers[i];
			if (item != null)
			{
				item.attach(context);
			}
		}
	}

	public void detachAll()
	{
		IntentHandler[] handlers;
		synchronized (this.handlers)
		{
			handlers = new IntentHandler[this.handlers.size()];
			this.handlers.toArray(handlers);
		}

		int j = handlers.length;

		for (int i = 0; i < j; i++)
		{
			IntentHandler item = handlers[i];
			if (item != null)
			{
				item.detach();
			}
		}
	}

	public void dispatch(Intent intent, int flags, int startId)
	{
		String action = intent.getAction();
		// An Intent without an action reaches no handler.
		if (action == null)
		{
			return;
		}

		IntentHandler[] handlers;
		synchronized (this.handlers)
		{
			handlers = new IntentHandler[this.handlers.size()];
			this.handlers.toArray(handlers);
		}

		int j = handlers.length;

		for (int i = 0; i < j; i++)
		{
			IntentHandler item = handlers[i];
			if (item != null)
			{
				String[] actions = item.getActions();

				if (actions != null)
				{
					int k = actions.length;

					for (int m = 0; m < k; m++)
					{
						String actionType = actions[m];

						// Every entry is checked, so an action listed twice in getActions calls
						// handleIntent twice for one intent.
						if (action.equals(actionType))
						{
							item.handleIntent(intent, flags, startId);
						}
					}
				}
			}
		}
	}

}
