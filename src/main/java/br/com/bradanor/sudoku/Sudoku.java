/*
 * Application subclass that builds one Google Analytics Tracker when the process starts and keeps
 * it in a static field for other code.
 */
package br.com.bradanor.sudoku;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class Sudoku extends Application {

    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXX-Y");
    }

    /**
     * Gives null until onCreate has assigned the field.
     */
    public static Tracker tracker() {
        return tracker;
    }
}
