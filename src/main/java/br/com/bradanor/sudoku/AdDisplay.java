/*
 * Offers ad hooks for an activity (setup, back press, interstitial, banner), but every method body
 * is empty, so each call does nothing.
 */
package br.com.bradanor.sudoku;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

public class AdDisplay {

    public void initializeAds(Activity activity, Bundle savedInstanceState) {
    }

    public void onBackPressed(Context context) {
    }

    public void displayInterstitial(Context context) {
    }
    
    public void addBanner(Context context, LinearLayout linearLayout_main) {
    }
}
