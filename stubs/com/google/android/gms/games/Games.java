/*
 * Stand-in for Google Play Games (not served here; its servers are not rebuilt).
 * Scores are logged instead of sent; the leaderboards screen is an intent that nothing here answers.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "games";

    private static final String TAG = "Games";

    public static void signOut(GoogleApiClient client) {
        Log.i(TAG, "signOut");
    }

    public static final class Leaderboards {

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("br.com.bradanor.sudoku.SHOW_LEADERBOARDS");
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i(TAG, "submitScore " + leaderboardId + " " + score);
        }
    }
}
