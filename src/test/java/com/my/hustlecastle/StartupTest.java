package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorravik.arteam.emtHackLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityHost;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class StartupTest extends RunningApp
{
    @Test
    public void startupStartsTheServicesAndChecksSupportTicketsEveryFiveMinutes()
    {
        assertNotNull(emtHackLib.getemtHackLib());
        // containsAll ignores order, so this checks only that each of these calls was made.
        assertTrue(logs("MRGS").containsAll(Arrays.asList(
                "setAppContext com.my.hc.rpg.kingdom.simulator",
                "service com.my.hustlecastle.HustleCastleActivity appId YOUR_APP_ID",
                "setDelegate com.my.hustlecastle.Billing",
                "initPush",
                "onStart: session begins")));
        assertEquals(Collections.singletonList("loadServiceDidFinished"), logs(LoadDelegate.class.getName()));

        String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // A UUID's text is 32 hex digits and 4 hyphens, and the message to Unity must leave the
        // hyphens out.
        assertEquals(36, advertisingId.length());
        assertTrue(unityMessages().contains("MainObject.SetAdvertisingId " + advertisingId.replace("-", "")));
        assertEquals(1, Collections.frequency(unityMessages(), "MainObject.SupportTicketCheck false"));

        // 299 s brings no new check and 1 s more brings the second, so the repeat comes 300 s
        // after startup and every 300 s from then on.
        UnityHost.waitSeconds(299);
        assertEquals(1, Collections.frequency(unityMessages(), "MainObject.SupportTicketCheck false"));
        UnityHost.waitSeconds(1);
        assertEquals(2, Collections.frequency(unityMessages(), "MainObject.SupportTicketCheck false"));
        UnityHost.waitSeconds(300);
        assertEquals(3, Collections.frequency(unityMessages(), "MainObject.SupportTicketCheck false"));

        app.pause().stop();
        assertTrue(logs("MRGS").contains("onStop: session ends"));
    }
}
