/*
 * Base for handlers that IntentDispatcher attaches to a Context, sends intents with matching
 * actions, and later detaches, clearing the Context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public abstract class IntentHandler
{
	protected Context context;

	protected void attach(Context context)
	{
		this.context = context;
	}

	public abstract String[] getActions();

	protected void detach()
	{
		this.context = null;
	}

	public abstract void handleIntent(Intent intent, int flags, int startId);
}
