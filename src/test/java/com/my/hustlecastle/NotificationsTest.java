/*
 * Follows a local notification from PushNotifications.postNotification to the alarm it schedules,
 * then to the notification shown once UnityHost.waitSeconds has let the alarm fire, and finally to
 * the PushNotificationClicked message that a tap sends to Unity. The tests run in name order, so
 * the cancel-all test runs first, right after a fresh start.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.my.hc.rpg.kingdom.simulator.R;
import com.unity3d.player.UnityHost;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowAlarmManager;

/** In this order: the first runs just after a fresh start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NotificationsTest extends RunningApp
{
    @Test
    public void a_cancelAllAfterAFreshStartCancelsTheFirstAlarm()
    {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        PushNotifications.postNotification("Castle", "Gold is ready", 60, "open_mine");
        // A posted notification shows up as one scheduled alarm until cancelAllNotifications
        // removes it.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        PushNotifications.cancelAllNotifications();

        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void b_aNotificationGoesFromAlarmToScreenAndItsTapReachesUnity()
    {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();
        PushNotifications.postNotification("Castle", "Gold is ready", 60, "open_mine");

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // A 60 s delay lands 60000 ms after now, give or take one second for the time the call
        // takes.
        assertEquals(now + 60000, alarm.triggerAtTime, 1000);
        Intent carried = shadowOf(alarm.operation).getSavedIntent();
        int id = carried.getIntExtra("NOTIFICATION_ID", -1);
        // The notification id travels both as an extra and as the intent's data. Data takes part
        // in intent matching and extras do not, so each pending intent stays distinct.
        assertEquals(String.valueOf(id), carried.getDataString());

        UnityHost.waitSeconds(60);

        Notification shown = shadowOf(notifications).getNotification(id);
        assertEquals("Castle", shadowOf(shown).getContentTitle());
        assertEquals("Gold is ready", shadowOf(shown).getContentText());
        assertEquals(R.drawable.notification_small, shown.getSmallIcon().getResId());
        assertEquals(R.layout.notification_custom, shown.contentView.getLayoutId());

        // The tap's intent sends its action once; a plain launch intent after it adds no second
        // message.
        app.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        app.newIntent(new Intent(activity, HustleCastleActivity.class));
        assertEquals("MainObject.PushNotificationClicked open_mine", lastUnityMessage());
        assertEquals(1, unityMessages().stream().filter(m -> m.startsWith("MainObject.PushNotificationClicked")).count());
    }

    @Test
    public void c_eachShownNotificationKeepsItsOwnAction()
    {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        PushNotifications.postNotification("Castle", "Gold is ready", 60, "open_mine");
        PushNotifications.postNotification("Castle", "The army is back", 60, "open_barracks");
        UnityHost.waitSeconds(60);

        // The first notification is found by its text, and its tap still gives its own action
        // rather than the later open_barracks.
        Notification older = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "Gold is ready".equals(shadowOf(n).getContentText())).findFirst().get();
        app.newIntent(shadowOf(older.contentIntent).getSavedIntent());
        assertEquals("MainObject.PushNotificationClicked open_mine", lastUnityMessage());
    }
}
