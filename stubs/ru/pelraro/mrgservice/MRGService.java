/*
 * Stand-in for the MRGS SDK's MRGService (outside code that can't be had): keeps the app's context,
 * the service's parameters and the push delegate, and tells the delegate that the service started.
 * No pushes arrive here.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MRGService
{
    static final String TAG = "MRGS";
    private static Context appContext;
    private static MRGService instance;

    private final MRGServiceDelegate delegate;
    private final String appId;
    private MRGSPushNotificationHandler.MRGSPushNotificationDelegate pushDelegate;

    private MRGService(MRGServiceDelegate delegate, String appId)
    {
        this.delegate = delegate;
        this.appId = appId;
    }

    public static void setAppContext(Context context)
    {
        Log.d(TAG, "setAppContext " + context.getPackageName());
        appContext = context;
    }

    public static SharedPreferences getSharedPreferences(String name)
    {
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void service(Activity activity, MRGServiceDelegate delegate, String appId, String secret)
    {
        Log.d(TAG, "service " + activity.getClass().getName() + " appId " + appId);
        instance = new MRGService(delegate, appId);
        answerLater(new Runnable()
        {
            @Override
            public void run()
            {
                instance.delegate.loadServiceDidFinished(instance);
            }
        }, 0);
    }

    public static MRGService instance()
    {
        return instance;
    }

    public void initPush(MRGSPushNotificationHandler.MRGSPushNotificationDelegate pushDelegate)
    {
        Log.d(TAG, "initPush");
        this.pushDelegate = pushDelegate;
    }

    public void onStart(Activity activity)
    {
        Log.d(TAG, "onStart: session begins");
    }

    public void onStop(Activity activity)
    {
        Log.d(TAG, "onStop: session ends");
    }

    /** Services answer on the main thread, after the call that asked has returned. */
    static void answerLater(Runnable answer, long delayMillis)
    {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMillis);
    }
}
