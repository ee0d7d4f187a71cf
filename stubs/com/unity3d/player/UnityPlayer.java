/*
 * Stand-in for Unity's UnityPlayer: Unity is the host engine and is not rebuilt here. It keeps the
 * activity the game runs in and writes every message meant for the game's scripts as one log line.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    /** The tag of the log lines that stand for the messages Unity receives. */
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i(TAG, gameObject + "." + method + " " + message);
    }
}
