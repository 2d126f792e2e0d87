/*
 * Keeps one repeating wakeup alarm that starts PollingAlarmService. The alarm is set once, when
 * the object is built, and addTask and removeTask keep no task state.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmPolling implements PollingStrategy
{
	@Override
	public void addTask(String key, PollingTask task)
	{
	}

	@Override
	public void removeTask(String key)
	{
	}

	public AlarmPolling(Context context)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, PollingAlarmService.class);
		intent.setAction(context.getPackageName() + ".pooling_alarm");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The first alarm fires 5 s from now and then every 600000 ms (10 minutes). It uses the
		// elapsed-realtime clock, which keeps counting during sleep, and the wakeup type wakes the
		// device.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 5000L + SystemClock.elapsedRealtime(), 600000L, pendingIntent);
	}
}
