/*
 * Robolectric test of a local notification's full round trip. Scheduling sets one wakeup alarm,
 * firing it posts the notification, and tapping it launches the game with the push flag.
 * Unscheduling then clears both the alarms and the notifications.
 */
package com.bradero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void scheduledNotificationArrivesAndItsTapOpensTheGame() {
        GameActivity activity = GameActivityTest.launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        GameActivity.scheduleLocalNotificationStatic(7, 90.7f, "Dinner is ready");
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Scheduling 90.7 seconds lands 90000 ms ahead, so the fractional part is dropped.
        assertEquals(SystemClock.elapsedRealtime() + 90000, alarm.getTriggerAtMs());

        alarms.fireAlarm(alarm);
        // Drains the main looper so the fired broadcast reaches the receiver before the
        // notification is read.
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf(notifications).getNotification(7);
        // The title is not among the arguments, so this checks the one the game supplies.
        assertEquals("Delicious", shadowOf(notification).getContentTitle());
        assertEquals("Dinner is ready", shadowOf(notification).getContentText());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());
        GameActivityTest.launch(tap);
        assertTrue(GameActivity.isOpenedFromPushNotification());
        // The second read is false, so the first read consumes the flag.
        assertFalse(GameActivity.isOpenedFromPushNotification());

        GameActivity.unscheduleAllLocalNotificationsStatic();
        assertEquals(0, alarms.getScheduledAlarms().size());
        // Unscheduling also cancels notifications that were already posted.
        assertEquals(0, notifications.getActiveNotifications().length);
    }
}
