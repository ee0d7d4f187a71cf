/*
 * Logs one debug line in loadServiceDidFinished, the only MRGServiceDelegate callback it
 * implements; the shared instance field gives callers one ready delegate to pass on.
 */
package com.my.hustlecastle;

import android.util.Log;

import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.MRGServiceDelegate;

/**
 * Receives MRGService's start; HustleCastleActivity hands it to MRGService.service.
 */
public class LoadDelegate implements MRGServiceDelegate
{
    private static String TAG = LoadDelegate.class.getName();

    public static final LoadDelegate instance = new LoadDelegate();

    @Override
    public void loadServiceDidFinished(MRGService mrgService)
    {
        Log.d(TAG, "loadServiceDidFinished");
    }
}
