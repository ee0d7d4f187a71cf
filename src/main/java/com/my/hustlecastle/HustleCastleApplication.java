package com.my.hustlecastle;

import android.app.Application;

import com.dorravik.arteam.emtHackLib;

import ru.pelraro.mrgservice.MRGService;

/**
 * Gives MRGService the application context before any activity is created, and loads the native
 * library through emtHackLib.
 */
public class HustleCastleApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Passing the application context keeps the service from holding a single activity.
        MRGService.setAppContext(getApplicationContext());
        // Loads the native library on application startup, as emtHackLib expects.
        new emtHackLib();
    }
}
