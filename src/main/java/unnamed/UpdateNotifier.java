/*
 * Posts and cancels the one status-bar notification for the update download, built from a custom
 * RemoteViews layout with a text line and a 0–100 progress bar. Both show methods use the same tag
 * and id, so each post replaces the last and cancelNotification removes it. Tapping either one
 * opens DownloadActivity with the update info as an extra.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.soldabex.safe.R;
import com.soldabex.safe.module.update.ui.DownloadActivity;
import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;

public class UpdateNotifier {
    public UpdateNotifier() {
    }

    /**
     * Shows a full bar with the failure text, so the bar reads as finished rather than empty.
     */
    public static void showFailedNotification(UpdateAppInfo appInfo) {
        Context context = AppContext.getContext();
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.update_notification_layout);
        rv.setTextViewText(R.id.update_content, context.getString(R.string.update_download_failed));
        rv.setProgressBar(R.id.update_progress_bar, 100, 100, false);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.soldabex.discipline");
        builder.setContent(rv);
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("extra_update_info", appInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
        // 0, so a tap carries the latest info; an explicit mutability flag is required from
        // Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.app_launcher);
        // On Android 8 and later the channel's null sound applies instead of this setting.
        builder.setSound(null);
        // Channels exist only from API 26; creating one with an existing id updates it rather than
        // making a duplicate, so it can run on each post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.soldabex.discipline", "阳光自律", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            NotificationManagerCompat.from(context).createNotificationChannel(channel);
        }

        Notification notification = builder.build();
        // Assigning rather than or-ing sets auto-cancel and clears any other flags the builder
        // set, so a tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManagerCompat.from(context).notify("update_tag", 1561, notification);
    }

    public static void showProgressNotification(UpdateAppInfo appInfo, int progress) {
        // Progress 0 removes the notification instead of showing an empty bar.
        if (progress == 0) {
            cancelNotification();
        } else {
            Context context = AppContext.getContext();
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.update_notification_layout);
            // The percent fills the string resource and the bar, so 40 gives that text with 40 and
            // a bar at 40 of 100.
            rv.setTextViewText(R.id.update_content, context.getString(R.string.update_notification_download_progress, progress));
            rv.setProgressBar(R.id.update_progress_bar, 100, progress, false);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.soldabex.discipline");
            builder.setContent(rv);
            Intent intent = new Intent(context, DownloadActivity.class);
            intent.putExtra("extra_update_info", appInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.mipmap.app_launcher);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("com.soldabex.discipline", "阳光自律", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                NotificationManagerCompat.from(context).createNotificationChannel(channel);
            }

            Notification notification = builder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManagerCompat.from(context).notify("update_tag", 1561, notification);
        }
    }

    public static void cancelNotification() {
        Context context = AppContext.getContext();
        NotificationManagerCompat.from(context).cancel("update_tag", 1561);
    }
}
