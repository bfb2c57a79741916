/*
 * Extends MainActivityAnnotations so that its view fields and view lists are bound automatically
 * whenever the content view is set. onCreate installs this activity's own OnViewChangedNotifier,
 * then init_ registers the activity as a listener and creates the three view lists. Each
 * setContentView override then fires onViewChanged, which looks up views by id, refills the lists,
 * wires the easy/medium/hard click handlers to startGame and finally calls updateUi. The nested
 * IntentBuilder_ builds intents that start this activity from a Context or a support Fragment.
 */
package br.com.bradanor.sudoku;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivityAnnotations_ extends MainActivityAnnotations
    implements HasViews, OnViewChangedListener {

    /**
     * Per-activity notifier; onViewChanged reaches this activity only through notifications sent
     * on this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current one and returns the previous one, so the
        // listener registration in init_ lands here rather than elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the lists exist if super.onCreate sets the content
        // view, since onViewChanged clears them straight away.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations by other components do not attach
        // to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The lists are created only here; onViewChanged clears and refills them, so they must
        // exist before the first notification.
        rl_buttons = new ArrayList<RelativeLayout>();
        tv_counts = new ArrayList<TextView>();
        tvForTypeFace = new ArrayList<TextView>();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies registered listeners (this activity), which rebinds every view field against
        // the new layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainActivityAnnotations_.IntentBuilder_ intent(Context context) {
        return new MainActivityAnnotations_.IntentBuilder_(context);
    }

    public static MainActivityAnnotations_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MainActivityAnnotations_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before SDK level 5 the framework does not route the back key to onBackPressed, so the
        // first, non-repeated back press calls it here; the event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Clearing first keeps repeated setContentView calls from piling up duplicate or stale
        // views.
        rl_buttons.clear();
        tv_counts.clear();
        tvForTypeFace.clear();
        // A field becomes null when its id is not in the current layout; later code must tolerate
        // that.
        rl_game = ((RelativeLayout) hasViews.findViewById(R.id.rl_game));
        ib_mode = ((ImageButton) hasViews.findViewById(R.id.ib_mode));
        rl_medium = ((RelativeLayout) hasViews.findViewById(R.id.rl_medium));
        btn_menu_help = ((Button) hasViews.findViewById(R.id.btn_menu_help));
        rl_draft = ((RelativeLayout) hasViews.findViewById(R.id.rl_draft));
        btn_menu_leaderboards = ((Button) hasViews.findViewById(R.id.btn_menu_leaderboards));
        rl_eraser = ((RelativeLayout) hasViews.findViewById(R.id.rl_eraser));
        iv_title = ((ImageView) hasViews.findViewById(R.id.iv_title));
        rl_hard = ((RelativeLayout) hasViews.findViewById(R.id.rl_hard));
        ll_menu = ((LinearLayout) hasViews.findViewById(R.id.ll_menu));
        rl_easy = ((RelativeLayout) hasViews.findViewById(R.id.rl_easy));
        chronometer = ((Chronometer) hasViews.findViewById(R.id.chronometer));
        btn_menu_login_logout = ((Button) hasViews.findViewById(R.id.btn_menu_login_logout));
        {
            // Views are appended in id order rl1..rl9, and missing ones are skipped, so an index
            // matches its number only when all nine are present; for example, without rl3, index 2
            // holds rl4.
            View view = hasViews.findViewById(R.id.rl1);
            if (view!= null) {
                rl_buttons.add(((RelativeLayout) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl2);
            if (view!= null) {
                rl_buttons.add(((RelativeLayout) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl3);
            if (view!= null) {
                rl_buttons.add(((RelativeLayout) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl4);
            if (view!= null) {
                rl_buttons.add(((RelativeLayout) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl5);
            if (view!= null) {
                rl_buttons.add(((RelativeLayout) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl6);
            if (view!= null) {
                rl_buttons.add(((RelativeLayout) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl7);
            if (view!= null) {
                rl_buttons.add(((RelativeLayout) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl8);
            if (view!= null) {
                rl_buttons.add(((RelativeLayout) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl9);
            if (view!= null) {
                rl_buttons.add(((RelativeLayout) view));
            }
        }
        {
            // Same order-preserving, skip-if-missing rule for count_1..count_9, so tv_counts can
            // be shorter than nine.
            View view = hasViews.findViewById(R.id.count_1);
            if (view!= null) {
                tv_counts.add(((TextView) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.count_2);
            if (view!= null) {
                tv_counts.add(((TextView) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.count_3);
            if (view!= null) {
                tv_counts.add(((TextView) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.count_4);
            if (view!= null) {
                tv_counts.add(((TextView) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.count_5);
            if (view!= null) {
                tv_counts.add(((TextView) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.count_6);
            if (view!= null) {
                tv_counts.add(((TextView) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.count_7);
            if (view!= null) {
                tv_counts.add(((TextView) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.count_8);
            if (view!= null) {
                tv_counts.add(((TextView) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.count_9);
            if (view!= null) {
                tv_counts.add(((TextView) view));
            }
        }
        {
            // Collected in easy, medium, hard order; absent ids are skipped.
            View view = hasViews.findViewById(R.id.tv_easy);
            if (view!= null) {
                tvForTypeFace.add(((TextView) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_medium);
            if (view!= null) {
                tvForTypeFace.add(((TextView) view));
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_hard);
            if (view!= null) {
                tvForTypeFace.add(((TextView) view));
            }
        }
        // All three difficulty handlers call the same startGame with the clicked view, so
        // startGame must tell the levels apart from that view; no handler is set when the view is
        // missing.
        if (rl_easy!= null) {
            rl_easy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivityAnnotations_.this.startGame(view);
                }

            }
            );
        }
        if (rl_medium!= null) {
            rl_medium.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivityAnnotations_.this.startGame(view);
                }

            }
            );
        }
        if (rl_hard!= null) {
            rl_hard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivityAnnotations_.this.startGame(view);
                }

            }
            );
        }
        // Runs only after every field and list has been rebound, so updateUi sees the current
        // layout.
        updateUi();
    }

    /**
     * Intent builder targeting this activity; startForResult picks its launch path from how the
     * builder was built.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivityAnnotations_.IntentBuilder_> {

        /**
         * Non-null only for the Fragment constructor; this is what routes results back to the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivityAnnotations_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for the intent.
            super(fragment.getActivity(), MainActivityAnnotations_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through the fragment delivers the result to the fragment rather than to
                // the host activity.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // With an Activity context, the request code and any stored options are passed
                    // on through ActivityCompat.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive results, so the activity starts
                    // plainly and requestCode is ignored.
                    context.startActivity(intent);
                }
            }
        }

    }

}
