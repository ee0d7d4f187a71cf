/*
 * Schedules local notifications through AlarmManager and shows them when each alarm fires back
 * into this same receiver. postNotification packs title, text, an optional action and a sequential
 * id into a broadcast Intent whose data URI is that id. onReceive unpacks those extras and posts a
 * notification with a custom layout under the id. cancelAllNotifications clears shown
 * notifications, cancels pending alarms by rebuilding matching intents, and resets the shared id
 * counter.
 */
package com.my.hustlecastle;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.my.hc.rpg.kingdom.simulator.R;
import com.unity3d.player.UnityPlayer;

public class PushNotifications extends BroadcastReceiver
{
  // Notifications
  private static final String TAG = "PushNotifications";
  /**
   * Ids run from MIN to MAX. cancelAllNotifications scans that whole range, while passing
   * MAX_VALID only makes postNotification log.
   */
  private final static int MAX_NOTIFICATION_ID = 100;
  private final static int MIN_NOTIFICATION_ID = 1;
  private final static int MAX_VALID_NOTIFICATION_ID = 8;

  /**
   * Next id to assign. It starts at MIN_NOTIFICATION_ID, and cancelAllNotifications resets it there.
   */
  private static int notificationIdSequence = MIN_NOTIFICATION_ID;


  public static void cancelAllNotifications()
  {
    Log.d(TAG, "Cancel all notifications");

    NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService((Context.NOTIFICATION_SERVICE));

    notificationManager.cancelAll();

    Context context = UnityPlayer.currentActivity.getApplicationContext();
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent notificationIntent = new Intent(context, PushNotifications.class);

    for (int i = MIN_NOTIFICATION_ID; i <= MAX_NOTIFICATION_ID; i++)
    {
      notificationIntent.setData(Uri.parse(Integer.toString(i)));
      // Rebuilt with the same receiver, id-as-URI data and request code 0 as in postNotification,
      // so FLAG_NO_CREATE returns the scheduled PendingIntent, or null if none exists.
      PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_NO_CREATE);
      // Stops at the first missing id, which relies on ids being handed out contiguously from MIN.
      // For example, after ids 1 to 3 were posted, ids 1 to 3 are cancelled and the loop breaks at
      // 4.
      if (pIntent == null)
      {
        Log.d(TAG, "break i=" + i);
        break;
      }
      else
      {
        Log.d(TAG, "pIntent.cancel() i=" + i);
        alarmManager.cancel(pIntent);
        pIntent.cancel();
      }
    }

    notificationIdSequence = MIN_NOTIFICATION_ID;
  }

  public static void postNotification(String title, String message, int deltaSeconds, String action)
  {
    try
    {
      // Multiplying by 1000L widens to long first, so large second counts do not overflow int; 90
      // seconds gives 90000 ms.
      long delta = deltaSeconds * 1000L;

      long at = System.currentTimeMillis() + delta;
      // Both limits only log; the alarm is still scheduled with the current id.
      if (notificationIdSequence > MAX_NOTIFICATION_ID)
        Log.e(TAG, "Max notification id was reached!");
      else
      if (notificationIdSequence > MAX_VALID_NOTIFICATION_ID)
        Log.e(TAG, "Max valid notification id was reached!");

      if (at > 0)
      {
        Activity activity = UnityPlayer.currentActivity;
        Intent intentAlarm = new Intent(activity, PushNotifications.class);
        intentAlarm.putExtra("NOTIFICATION_TITLE", title);
        intentAlarm.putExtra("NOTIFICATION_TEXT", message);
        intentAlarm.putExtra("NOTIFICATION_ID", notificationIdSequence);

        if (action != null && action.length() != 0)
          intentAlarm.putExtra("NOTIFICATION_ACTION", action);

        // Using the id as the data URI makes intents with different ids unequal for PendingIntent
        // matching, so their alarms do not replace one another.
        intentAlarm.setData(Uri.parse(String.valueOf(notificationIdSequence)));

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intentAlarm, 0);

        alarmManager.set(AlarmManager.RTC_WAKEUP, at, pendingIntent);

        // Advanced only after scheduling, so an exception before this point leaves the id free for
        // the next call.
        notificationIdSequence++;
      }

    }
    catch (Exception ex)
    {
      Log.d(TAG, ExceptionUtils.getMessage(ex));
    }

  }

  // Show notification from intent
  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      String text = intent.getStringExtra("NOTIFICATION_TEXT");
      String title = intent.getStringExtra("NOTIFICATION_TITLE");
      // Falls back to -1 when the extra is absent; that value then serves as both the tap intent
      // request code and the notification id.
      int id = intent.getIntExtra("NOTIFICATION_ID", -1);

      Resources resources = context.getResources();

      int smallIconResId = resources.getIdentifier("notification_small", "drawable", context.getPackageName());
      int iconResId = resources.getIdentifier("notification_large", "drawable", context.getPackageName());

      Intent notificationIntent = new Intent(context, HustleCastleActivity.class);
      if(intent.getStringExtra("NOTIFICATION_ACTION") != null)
      {
        notificationIntent.putExtra("NOTIFICATION_ACTION",intent.getStringExtra("NOTIFICATION_ACTION"));
      }

      // With the id as request code and FLAG_UPDATE_CURRENT, each notification's tap intent stays
      // separate, and its action extra is refreshed when an id is reused.
      Notification notification = new Notification.Builder(context)
              .setContentTitle(title)
              .setContentText(text)
              .setSmallIcon(smallIconResId)
              .setLargeIcon(BitmapFactory.decodeResource(resources, iconResId))
              .setWhen(System.currentTimeMillis())
              .setAutoCancel(true)
              .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
              .setContentIntent(PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
              .build();

      // Create custom notification view
      RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.notification_custom);
      remoteViews.setTextViewText(R.id.text, text);
      remoteViews.setTextViewText(R.id.title, title);
      final PackageManager pm = context.getPackageManager();

      ApplicationInfo ai = pm.getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA);
      int applicationIcon = ai.icon;

      remoteViews.setImageViewResource(R.id.icon, applicationIcon);

      // Assigned after build, so the custom layout replaces the builder's default content view
      // while the other builder settings stay.
      notification.contentView = remoteViews;

      NotificationManager notificationManager = (NotificationManager)
              context.getSystemService(Context.NOTIFICATION_SERVICE);

      // Posting with an id that is already shown replaces that notification instead of adding
      // another.
      notificationManager.notify(id, notification);
    }
    catch (Exception ex)
    {
      Log.e(TAG, ExceptionUtils.getMessage(ex));
    }
  }
}
