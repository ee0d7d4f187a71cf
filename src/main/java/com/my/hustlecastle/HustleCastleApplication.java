package com.my.hustlecastle;

import android.app.Application;

import ru.pelraro.mrgservice.MRGService;

/**
 * Gives MRGService the application context before any activity is created.
 */
public class HustleCastleApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Passing the application context keeps the service from holding a single activity.
        MRGService.setAppContext(getApplicationContext());
    }
}
