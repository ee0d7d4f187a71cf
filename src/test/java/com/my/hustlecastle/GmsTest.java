/*
 * Drives the Play Games sign-in in GmsAuthorization and the Achievements calls, reading the
 * results from messages sent to Unity, from activities started for a result and from the
 * GoogleApiClient log, where each connection attempt leaves one "connect" entry. The @Before step
 * puts the GmsAuthorization singleton back into its fresh state with no player, so each test
 * starts unconnected. signIn() then connects as PLAYER. nextScreen() and finishScreen() read and
 * answer a started screen, settling UnityHost around each step.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Sign-in, achievements and leaderboards through Play Games. */
public class GmsTest extends RunningApp
{
    /**
     * Its three values come back in ContinueAccountsProcess messages as p1|castle_lord|Castle
     * Lord.
     */
    private static final Player PLAYER = new Player("p1", "castle_lord", "Castle Lord");

    /** The sign-in state as a fresh start of the app has it. */
    @Before
    public void freshSignInState() throws Exception
    {
        // The singleton keeps its state between tests, so each of its instance fields is copied
        // from a newly built object; static fields are skipped. onCreate then runs as it does at
        // start, and signIn(null) leaves the client with no player.
        GmsAuthorization fresh = new GmsAuthorization();
        for (Field field : GmsAuthorization.class.getDeclaredFields())
        {
            field.setAccessible(true);
            if (!Modifier.isStatic(field.getModifiers()))
            {
                field.set(GmsAuthorization.instance, field.get(fresh));
            }
        }
        GmsAuthorization.instance.onCreate();
        GoogleApiClient.signIn(null);
    }

    private ShadowActivity.IntentForResult nextScreen()
    {
        UnityHost.settle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void finishScreen(ShadowActivity.IntentForResult screen, int resultCode)
    {
        shadowOf(activity).receiveResult(screen.intent, resultCode, null);
        UnityHost.settle();
    }

    private static int connects()
    {
        return Collections.frequency(logs(GoogleApiClient.TAG), "connect");
    }

    private void signIn()
    {
        GoogleApiClient.signIn(PLAYER);
        GmsAuthorization.authenticate(true, false);
        UnityHost.settle();
    }

    @Test
    public void aSignedInPlayerContinuesTheAccountsProcessUntilLogout()
    {
        signIn();
        assertEquals("MainObject.ContinueAccountsProcess UA|p1|castle_lord|Castle Lord", lastUnityMessage());
        assertTrue(GmsAuthorization.isAuthorized());

        // When already connected, a call with false as its first argument makes no further
        // connection (the count stays at one) and reports NUA instead of UA for the same player.
        GmsAuthorization.authenticate(false, false);
        assertEquals("MainObject.ContinueAccountsProcess NUA|p1|castle_lord|Castle Lord", lastUnityMessage());
        assertEquals(1, connects());

        // After logout, the same call no longer connects quietly; it starts the sign-in screen
        // instead.
        GmsAuthorization.logout();
        assertFalse(GmsAuthorization.isAuthorized());
        GmsAuthorization.authenticate(true, false);
        assertEquals(GoogleApiClient.ACTION_SIGN_IN, nextScreen().intent.getAction());
    }

    @Test
    public void aConnectionWithoutCurrentPlayerStillContinuesTheAccountsProcess()
    {
        signIn();
        // With the player gone but the client still connected, the reply carries three empty
        // fields, and onConnected(null) sends them again under UA.
        GoogleApiClient.signIn(null);

        GmsAuthorization.authenticate(false, false);
        assertEquals("MainObject.ContinueAccountsProcess NUA|||", lastUnityMessage());
        GmsAuthorization.instance.onConnected(null);
        assertEquals("MainObject.ContinueAccountsProcess UA|||", lastUnityMessage());
    }

    @Test
    public void withNobodySignedInTheSignInScreenStartsAndItsOkConnects()
    {
        // A true second argument starts no screen when nobody is signed in. With false, the
        // sign-in screen starts with request code 9001, and its OK result completes sign-in for
        // the player the client now holds.
        GmsAuthorization.authenticate(true, true);
        assertNull(nextScreen());

        GmsAuthorization.authenticate(true, false);
        ShadowActivity.IntentForResult screen = nextScreen();
        assertEquals(9001, screen.requestCode);

        GoogleApiClient.signIn(PLAYER);
        finishScreen(screen, Activity.RESULT_OK);
        assertTrue(GmsAuthorization.isAuthorized());
        assertEquals("MainObject.ContinueAccountsProcess UA|p1|castle_lord|Castle Lord", lastUnityMessage());
    }

    @Test
    public void aRefusedSignInStopsAutomaticSignInButNotTheUsers()
    {
        // Cancelling the screen opened by an automatic call (false first) sends
        // AuthenticationCancelled with an empty argument and stops later automatic calls, so the
        // count stays at 1. A user call (true first) still connects, making 2, and
        // resetUserRefusedLogin lets an automatic call connect again, making 3.
        GmsAuthorization.authenticate(false, false);
        finishScreen(nextScreen(), Activity.RESULT_CANCELED);
        assertEquals("MainObject.AuthenticationCancelled ", lastUnityMessage());

        GmsAuthorization.authenticate(false, false);
        UnityHost.settle();
        assertEquals(1, connects());

        GmsAuthorization.authenticate(true, false);
        ShadowActivity.IntentForResult screen = nextScreen();
        assertEquals(2, connects());
        finishScreen(screen, Activity.RESULT_CANCELED);

        GmsAuthorization.resetUserRefusedLogin();
        GmsAuthorization.authenticate(false, false);
        UnityHost.settle();
        assertEquals(3, connects());
    }

    @Test
    public void theSignInFlowStartsByItselfOnTheFirstFailureOnly()
    {
        // A SIGN_IN_REQUIRED failure that carries a resolution intent starts that intent on its
        // own the first time; once that screen has been cancelled, the same failure starts
        // nothing.
        ConnectionResult signInRequired = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(GoogleApiClient.ACTION_SIGN_IN));
        GmsAuthorization.instance.onConnectionFailed(signInRequired);
        finishScreen(nextScreen(), Activity.RESULT_CANCELED);

        GmsAuthorization.instance.onConnectionFailed(signInRequired);
        assertNull(nextScreen());
    }

    /** How many times the client connects again when the connection is suspended six times in a row. */
    private static int reconnectsAfterSixSuspensions()
    {
        int before = connects();
        for (int i = 0; i < 6; i++)
        {
            GmsAuthorization.instance.onConnectionSuspended(0);
        }
        return connects() - before;
    }

    @Test
    public void aSuspendedConnectionIsRetriedAtMostFourTimesUntilAConnectionFailureOrSignInResult()
    {
        signIn();
        // Six suspensions reconnect four times and the next six not at all, so a capped counter
        // runs out. After UnityHost.settle(), after a connection failure and after a sign-in
        // result under code 9001, six suspensions reconnect four times again, so each of these
        // resets the count.
        assertEquals(4, reconnectsAfterSixSuspensions());
        assertEquals(0, reconnectsAfterSixSuspensions());

        UnityHost.settle();
        assertEquals(4, reconnectsAfterSixSuspensions());
        GmsAuthorization.instance.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        assertEquals(4, reconnectsAfterSixSuspensions());
        GmsAuthorization.instance.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(4, reconnectsAfterSixSuspensions());
    }

    @Test
    public void gameScreensOpenWhenConnectedAndAReconnectResultDisconnects()
    {
        // When unconnected, openAchievements opens the sign-in screen (9001); once connected,
        // achievements, leaderboards and quests open with codes 101, 102 and 103.
        Achievements.openAchievements();
        assertEquals(9001, nextScreen().requestCode);

        signIn();
        Achievements.openAchievements();
        ShadowActivity.IntentForResult achievements = nextScreen();
        assertEquals(101, achievements.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", achievements.intent.getAction());
        Achievements.openLeaderboards();
        assertEquals(102, nextScreen().requestCode);
        Achievements.openQuests();
        ShadowActivity.IntentForResult quests = nextScreen();
        assertEquals(103, quests.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_QUESTS", quests.intent.getAction());

        // A RESULT_RECONNECT_REQUIRED result from a game screen leaves the player signed out.
        finishScreen(quests, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED);
        assertFalse(GmsAuthorization.isAuthorized());
    }

    @Test
    public void achievementsAndScoresReachTheServiceOnlyWhenConnected()
    {
        assertFalse(Achievements.unlockAchievement("first_castle"));
        assertFalse(Achievements.setAchievementProgress("builder", 3));
        assertFalse(Achievements.submitDefenceWins(7));
        assertFalse(Achievements.submitPvPWins(9));

        signIn();
        assertTrue(Achievements.unlockAchievement("first_castle"));
        assertTrue(Achievements.setAchievementProgress("builder", 3));
        // Progress 0 still returns true but makes no client call: the expected log holds only the
        // setSteps call for 3.
        assertTrue(Achievements.setAchievementProgress("builder", 0));
        assertTrue(Achievements.submitDefenceWins(7));
        assertTrue(Achievements.submitPvPWins(9));
        List<String> calls = logs(GoogleApiClient.TAG);
        // The log is compared from the first connect onward; defence wins go to the first
        // leaderboard id and PvP wins to the second.
        assertEquals(Arrays.asList("connect", "achievement unlock first_castle", "achievement setSteps builder 3",
                                   "leaderboard submitScore CgkI0Yi9hoEHEAIQuQE 7", "leaderboard submitScore CgkI0Yi9hoEHEAIQuAE 9"),
                     calls.subList(calls.indexOf("connect"), calls.size()));
    }
}
