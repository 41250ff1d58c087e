/*
 * Receives the alarm's broadcast, takes the prebuilt Notification and its id from the intent's
 * extras, and posts it under that id. Before posting, it adds a tap action that launches the
 * package named in the extras, with the OPENED_FROM_PUSH extra set. The extra keys are public so
 * that the scheduling side and this receiver share them.
 */
package com.bradero.game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Posts the notification that GameActivity.scheduleLocalNotification scheduled, once its alarm fires.
public class AlarmReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_BUNDLEID = "notification_bundleid";
    public static final String NOTIFICATION = "notification";
    public static final String OPENED_FROM_PUSH = "opened_from_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id reads as 0. Posting again under the same id replaces the earlier
        // notification.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);

        // A tap opens the app, which then reports that it was opened from the notification.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(intent.getStringExtra(NOTIFICATION_BUNDLEID));
        launchIntent.putExtra(OPENED_FROM_PUSH, "opened_from_push_notification");
        // The id is also the request code, so each notification id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of one already made for that id.
        notification.contentIntent = PendingIntent.getActivity(context, id, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }
}
