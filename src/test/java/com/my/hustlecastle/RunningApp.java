package com.my.hustlecastle;

import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The app started as the start starts it, with what Unity and the stand-ins were told. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp
{
    ActivityController<HustleCastleActivity> app;
    HustleCastleActivity activity;

    @Before
    public void startApp()
    {
        // start() also runs the main looper until idle, so the answers the services posted while
        // the app started have already arrived when a test begins.
        app = UnityHost.start();
        activity = app.get();
    }

    /** The log lines of one tag, e.g. each Unity message as "MainObject.Method message". */
    static List<String> logs(String tag)
    {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            messages.add(item.msg);
        }
        return messages;
    }

    static List<String> unityMessages()
    {
        return logs(UnityPlayer.TAG);
    }

    static String lastUnityMessage()
    {
        List<String> messages = unityMessages();
        // Null when Unity received no message yet, rather than an exception on the empty list.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
