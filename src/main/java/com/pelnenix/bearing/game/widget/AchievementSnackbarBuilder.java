/*
 * Builds the styled text for an achievement and shows it in a snackbar anchored to a given view.
 * The snackbar stays up for the achievement's display time and has a DISMISS action. The points
 * part is coloured and bold, and the title and tip part is coloured only. getSnackbarText is also
 * used by AchievementCustomToast, so both presentations share this text.
 */
package com.pelnenix.bearing.game.widget;

import android.os.Build;
import android.support.design.widget.Snackbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.game.model.Achievement;

public class AchievementSnackbarBuilder {

    private Achievement achievement;
    /**
     * Kept as a field so the DISMISS listener, created inside the same statement that builds the
     * snackbar, can reach it.
     */
    private Snackbar snackbar;

    public AchievementSnackbarBuilder(Achievement achievement) {
        this.achievement = achievement;
    }

    public Snackbar show(View anchor) {

        SpannableStringBuilder text = getSnackbarText();

        snackbar = Snackbar.make(anchor, text, Snackbar.LENGTH_LONG).setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
            }
        });
        View sbView = snackbar.getView();
        TextView snackbarTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
        // Allows up to three lines so a long title and tip are not cut to the default line count.
        snackbarTextView.setMaxLines(3);
        sbView.setBackgroundColor(getColor(R.color.list_section_header_base));

        // The display time in ms is passed as a custom duration, replacing the LENGTH_LONG used at
        // creation.
        int duration = (int) achievement.getDisplayTime();

        snackbar.setActionTextColor(getColor(R.color.list_section_header_text));

        snackbar.setDuration(duration);

        snackbar.show();

        return snackbar;
    }

    /**
     * Produces "+2,000 <points label>   <title> <tip>", where the first segment is coloured and
     * bold and the second is coloured only.
     */
    public SpannableStringBuilder getSnackbarText() {
        SpannableStringBuilder text = new SpannableStringBuilder();

        // begin marks where each span starts; EXCLUSIVE_EXCLUSIVE keeps later appends from
        // widening an earlier span.
        int begin = text.length();
        text.append(achievement.getDisplayPoints());
        text.append(" ");
        text.append(ApplicationDelegate.getContext().getString(com.pelnenix.bearing.R.string.points));

        int color = getColor(R.color.list_section_header_text);
        text.setSpan(new ForegroundColorSpan(color), begin, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), begin, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        begin = text.length();
        text.append("   ");
        text.append(achievement.getTitle());
        text.append(" ");
        text.append(achievement.getTip());

        text.setSpan(new ForegroundColorSpan(color), begin, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return text;
    }

    private int getColor(int colorId) {
        // Context.getColor exists only from API 23; older versions fall back to
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ApplicationDelegate.getContext().getColor(colorId);
        } else {
            return ApplicationDelegate.getContext().getResources().getColor(colorId);
        }
    }
}
