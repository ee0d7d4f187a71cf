/*
 * Stand-in for Play Games (a game service, not rebuilt): the calls log what they receive, and each
 * screen's Intent names the screen it opens.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;

public class Games
{
    public static final String API = "Games.API";
    public static final PlayersApi Players = new PlayersApi();
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final QuestsApi Quests = new QuestsApi();

    public static void signOut(GoogleApiClient client)
    {
        Log.d(GoogleApiClient.TAG, "signOut");
        GoogleApiClient.signIn(null);
    }

    public static class GamesOptions
    {
        private final boolean showConnectingPopup;

        private GamesOptions(boolean showConnectingPopup)
        {
            this.showConnectingPopup = showConnectingPopup;
        }

        public static Builder builder()
        {
            return new Builder();
        }

        @Override
        public String toString()
        {
            return "GamesOptions{showConnectingPopup=" + showConnectingPopup + "}";
        }

        public static class Builder
        {
            private boolean showConnectingPopup = true;

            public Builder setShowConnectingPopup(boolean show)
            {
                showConnectingPopup = show;
                return this;
            }

            public GamesOptions build()
            {
                return new GamesOptions(showConnectingPopup);
            }
        }
    }

    public static class PlayersApi
    {
        public Player getCurrentPlayer(GoogleApiClient client)
        {
            return client.isConnected() ? GoogleApiClient.getSignedInPlayer() : null;
        }
    }

    public static class AchievementsApi
    {
        /**
         * This stub only logs; Play Games unlocks the achievement for the signed-in player.
         */
        public void unlock(GoogleApiClient client, String id)
        {
            Log.d(GoogleApiClient.TAG, "achievement unlock " + id);
        }

        /**
         * Only logs; Play Games sets the achievement's completed steps to at least this number.
         */
        public void setSteps(GoogleApiClient client, String id, int steps)
        {
            Log.d(GoogleApiClient.TAG, "achievement setSteps " + id + " " + steps);
        }

        public Intent getAchievementsIntent(GoogleApiClient client)
        {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }
    }

    public static class LeaderboardsApi
    {
        /**
         * Only logs; Play Games submits the score to the leaderboard for the signed-in player.
         */
        public void submitScore(GoogleApiClient client, String leaderboardId, long score)
        {
            Log.d(GoogleApiClient.TAG, "leaderboard submitScore " + leaderboardId + " " + score);
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client)
        {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }
    }

    public static class QuestsApi
    {
        public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors)
        {
            Log.d(GoogleApiClient.TAG, "getQuestsIntent " + Arrays.toString(questSelectors));
            return new Intent("com.google.android.gms.games.SHOW_QUESTS");
        }
    }
}
