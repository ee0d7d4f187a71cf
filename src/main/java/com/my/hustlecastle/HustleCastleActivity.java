package com.my.hustlecastle;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import ru.lenovo.banner_2;
import ru.pelraro.mrgservice.MRGSBilling;
import ru.pelraro.mrgservice.MRGSMyComSupport;
import ru.pelraro.mrgservice.MRGSPushNotificationHandler;
import ru.pelraro.mrgservice.MRGService;

public class HustleCastleActivity extends UnityPlayerActivity
{
    public static HustleCastleActivity instance;
    private static String TAG = HustleCastleActivity.class.getName();
    static final int OPEN_APPLICATION_SETTINGS_REQUEST_CODE = 124452;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        GmsAuthorization.instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate, so it acts before the Unity player is set up.
        banner_2.lenovo(this);
        super.onCreate(savedInstanceState);

        if (instance != null)
        {
            Log.d(TAG,"instance not null!!!");
        }
        // Later activities replace the static reference. Static helpers such as KeyboardController
        // always reach the newest one.
        instance = this;
        // GmsAuthorization is notified only after instance is set, so it can reach the activity
        // through the static field.
        GmsAuthorization.instance.onCreate();

        // Инициализация сервиса, стандартные параметры
        MRGService.service(this, LoadDelegate.instance, "YOUR_APP_ID", "YOUR_APP_SECRET");

        // Устанавливаем делегат, который принимает события покупок
        MRGSBilling.instance().setDelegate(Billing.instance);

        // The push delegate ignores both callbacks. Notification clicks reach Unity through
        // onNewIntent instead.
        MRGService.instance().initPush(new MRGSPushNotificationHandler.MRGSPushNotificationDelegate()
        {
            @Override
            public void receivedNotification(int i, String s, String s1, boolean b)
            {
            }

            @Override
            public void clickOnNotification(int i, String s, String s1, boolean b)
            {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: start");

        // A null extra means the intent did not come from a notification, and nothing is sent to
        // Unity.
        String notificationData = intent.getStringExtra ("NOTIFICATION_ACTION");
        if (notificationData != null)
        {
            Log.d(TAG, "onNewIntent: NOTIFICATION_ACTION " + intent.getStringExtra ("NOTIFICATION_ACTION"));
            UnityPlayer.UnitySendMessage("MainObject", "PushNotificationClicked", notificationData);
        }
    }

    @Override
    protected void onPause()
    {
        // Hides an open native keyboard before the activity pauses. KeyboardController does this
        // only while an edit box exists.
        KeyboardController.onPause();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        GmsAuthorization.instance.onStart();

        // A failure in MRGService start is only logged, so the rest of onStart still runs.
        try {
            MRGService.instance().onStart(this);
        } catch (Exception e) {
            Log.e(TAG, ExceptionUtils.getMessage(e));
        }

        // Get Google AdvertisingId
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids)
            {
                try
                {
                    // Reads the ad id on a worker thread. The whole lookup sits inside a catch
                    // that drops every exception, so a missing id just sends nothing.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity.getApplicationContext());

                    if ((adInfo == null) || (adInfo.getId() == null))
                    {
                        return null;
                    }
                    // Dashes are removed before sending to Unity, e.g. "ab-cd-ef" becomes
                    // "abcdef".
                    String myGoogleId = adInfo.getId().replace("-", "");
                    UnityPlayer.UnitySendMessage("MainObject", "SetAdvertisingId", myGoogleId);
                } catch (Exception e)
                {
                }
                return null;
            }
        }.execute();

        // Each ticket response schedules the next check 300000 ms (5 minutes) later, so checks
        // keep repeating.
        MRGSMyComSupport.setTicketListener(new MRGSMyComSupport.TicketListener()
        {
            @Override
            public void onTicketResponse(boolean hasTicketsResponse)
            {
                UnityPlayer.UnitySendMessage("MainObject", "SupportTicketCheck", String.valueOf(hasTicketsResponse));
                MRGSMyComSupport.checkTicketsWithDelay(getApplicationContext(), 300000);
            }
        });
        // The first check runs at once. The listener above is set first so it can receive this
        // response.
        MRGSMyComSupport.checkTickets(getApplicationContext());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GmsAuthorization.instance.onStop();

        try {
            MRGService.instance().onStop(this);
        } catch (Exception e) {
            Log.e(TAG, ExceptionUtils.getMessage(e));
        }
    }

    // Hides the navigation and status bars using sticky immersive mode.
    public void setFlagsToHideNavigationBar()
    {
        // Sticky immersive flags exist only from KitKat on, so older versions return without
        // changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        // Called from a delayed runnable, so the activity may not exist yet.
        if (instance == null) return;

        View decorView = instance.getWindow().getDecorView();

        try
        {
            decorView.setSystemUiVisibility(// hide nav bar
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        catch (Exception e)
        {
            Log.d("exception",e.getMessage() == null ? "null" : e.getMessage());
        }
    }
}
