/* Stand-in for Google's BaseGameUtils sample helper (not served here): shows the given message in a dialog. */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    /**
     * This always returns false; the sample helper returns true once it starts the result's
     * resolution.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, String fallbackErrorMessage) {
        new AlertDialog.Builder(activity).setMessage(fallbackErrorMessage).setNeutralButton(android.R.string.ok, null).show();
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int actualResponseCode, int errorDescription) {
        new AlertDialog.Builder(activity).setMessage(errorDescription).setNeutralButton(android.R.string.ok, null).show();
    }
}
