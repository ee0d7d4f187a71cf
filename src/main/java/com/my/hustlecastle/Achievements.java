/*
 * Exposes static entry points that Unity calls to show the Google Play Games achievement,
 * leaderboard and quest screens, and to report step progress, leaderboard scores and unlocks.
 * Every call takes the shared client from GmsAuthorization. The report methods act only while that
 * client is connected. The screen openers start sign-in instead when it is not connected.
 * Exceptions are caught and logged, and the report methods turn a failure into a false return
 * value.
 */
package com.my.hustlecastle;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quests;
import com.unity3d.player.UnityPlayer;

/**
 * Wrapper class for use achievements to call from Unity
 */
public class Achievements {

    private static final String TAG = Achievements.class.getName();
    /* request codes we use when invoking an external activity */
    private static final int REQUEST_CODE_ACHIEVEMENTS_UI = 101;
    private static final int REQUEST_CODE_LEADERBOARDS_UI = 102;
    private static final int REQUEST_CODE_QUESTS_UI = 103;

    public static void openAchievements() {
        openWindow(REQUEST_CODE_ACHIEVEMENTS_UI);
    }

    public static void openLeaderboards() {
        openWindow(REQUEST_CODE_LEADERBOARDS_UI);
    }

    public static void openQuests() {
        openWindow(REQUEST_CODE_QUESTS_UI);
    }

    /**
     * Does nothing unless Play Services reports SUCCESS. It then either starts a user-initiated
     * sign-in with dialogs allowed, or launches the screen that matches windowID. A null client
     * throws on isConnected and ends in the catch below, so the call only logs.
     */
    private static void openWindow(int windowID) {
        try {
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            int resultCode = availability.isGooglePlayServicesAvailable(UnityPlayer.currentActivity.getApplicationContext());
            if (resultCode == ConnectionResult.SUCCESS) {
                GoogleApiClient apiClient = GmsAuthorization.getApiClient();

                if (!apiClient.isConnected()) {
                    // The screen is not opened once sign-in finishes; Unity has to call again
                    // after it is told the player is connected.
                    GmsAuthorization.authenticate(true, false);
                } else {

                    // The window ID doubles as the request code for startActivityForResult, so the
                    // result arrives at the activity with 101, 102 or 103. Any ID other than
                    // quests or leaderboards falls through to the achievements screen.
                    if (windowID == REQUEST_CODE_QUESTS_UI) {
                        Intent intent = Games.Quests.getQuestsIntent(apiClient, Quests.SELECT_ALL_QUESTS);

                        UnityPlayer.currentActivity.startActivityForResult(intent, windowID);
                    } else if (windowID == REQUEST_CODE_LEADERBOARDS_UI) {
                        UnityPlayer.currentActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(
                                apiClient), windowID);
                    } else {
                        UnityPlayer.currentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(
                                apiClient), REQUEST_CODE_ACHIEVEMENTS_UI);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, ExceptionUtils.getMessage(e));
        }
    }

    /**
     * Sets the achievement's completed steps to number. A number of zero or less is skipped but
     * still returns true while connected. False means the client was missing or disconnected, or
     * setSteps threw.
     */
    public static boolean setAchievementProgress(String achievementID, int number) {
        boolean result = true;

        GoogleApiClient apiClient = GmsAuthorization.getApiClient();

        if (apiClient != null && apiClient.isConnected()) {
            if (number > 0) {
                try {
                    Games.Achievements.setSteps(apiClient, achievementID, number);
                } catch (Exception e) {
                    Log.e(TAG, ExceptionUtils.getMessage(e));
                    result = false;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Both helpers send the win count to a fixed leaderboard key.
     */
    public static boolean submitDefenceWins(int score) {
        return submitRatingToLeaderboard("CgkI0Yi9hoEHEAIQuQE", score);
    }

    public static boolean submitPvPWins(int score) {
        return submitRatingToLeaderboard("CgkI0Yi9hoEHEAIQuAE", score);
    }

    /**
     * Returns true only when the client is connected and submitScore did not throw.
     */
    private static boolean submitRatingToLeaderboard(String key, int score) {
        boolean result = false;

        GoogleApiClient apiClient = GmsAuthorization.getApiClient();
        if (apiClient != null && apiClient.isConnected()) {
            try {
                Games.Leaderboards.submitScore(apiClient, key, score);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, ExceptionUtils.getMessage(e));
            }
        }
        return result;
    }

    /**
     * Returns true only when the client is connected and unlock did not throw.
     */
    public static boolean unlockAchievement(String achievementID) {
        boolean result = false;

        GoogleApiClient apiClient = GmsAuthorization.getApiClient();
        if (apiClient != null && apiClient.isConnected()) {
            try {
                Games.Achievements.unlock(apiClient, achievementID);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, ExceptionUtils.getMessage(e));
            }
        }
        return result;
    }
}
