/*
 * Shows an achievement as a toast that stays up for the achievement's full display time. It
 * re-shows itself every half second until a CountDownTimer finishes, since a single show lasts
 * only the standard toast length. Its text comes from AchievementSnackbarBuilder, so toast and
 * snackbar read the same.
 */
package com.pelnenix.bearing.game.widget;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.game.model.Achievement;

/**
 * A toast showing an achievement for its full display time by
 * re-showing itself every half second.
 */
public class AchievementCustomToast extends Toast {

    private Achievement achievement;
    private CountDownTimer timer;

    public AchievementCustomToast(Achievement achievement) {
        super(ApplicationDelegate.getContext());

        this.achievement = achievement;

        initView();
    }

    private void initView() {
        TextView textView = (TextView) LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.achievement_toast_layout, null, false);

        populate(textView);

        // On tablets the toast keeps its own width at the bottom; on phones it stretches across
        // the screen.
        if (ApplicationDelegate.isTablet()) {
            setGravity(Gravity.BOTTOM, 0, 0);
        } else {
            setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        }

        setView(textView);
    }

    /**
     * The first show covers roughly the first 2 seconds. The timer covers the rest, at least 500
     * ms: a 3000 ms display time runs the timer for 1000 ms, and 7000 ms runs it for 5000 ms.
     */
    public Toast showForDuration() {

        // Get the display time
        long duration = achievement.getDisplayTime();

        // Show for the first 2 seconds
        show();

        // count remaining time and show every .5 seconds.
        timer = new CountDownTimer(Math.max(duration - 2000, 500), 500L) {

            @Override
            public void onTick(long millisUntilFinished) {
                show();
            }

            @Override
            public void onFinish() {
                // Calls the overridden cancel, which also stops the timer.
                AchievementCustomToast.this.cancel();
            }
        }.start();

        return this;
    }

    @Override
    public void cancel() {
        // Stops the timer first so no pending tick re-shows the toast after it is cancelled; the
        // null check covers a cancel before showForDuration.
        if (timer != null) {
            timer.cancel();
        }
        super.cancel();
    }

    private void populate(TextView textView) {
        AchievementSnackbarBuilder builder = new AchievementSnackbarBuilder(achievement);
        textView.setText(builder.getSnackbarText());
    }
}
