/*
 * Holds a background color and an icon/label color, and derives from the background a contrasting
 * or matching color of either dark grey or white. setBackgroundColor records whether the color is
 * dark, and getBackgroundDependentColor, tintForBackground and setSelectorBackground all read that
 * state. The tint methods apply their color as a MULTIPLY color filter on a drawable. The setters
 * never call notifyListener, so callers must call it after changing colors.
 */
package com.pelnenix.bearing.client.view.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.util.RGBColor;

public class ColorSetter {

    public interface ColorSetterListener {
        void notifyColorsUpdated();
    }

    /**
     * Resolved once when the class is first loaded, so ApplicationDelegate's context must already
     * be available by then.
     */
    public static final int COLOR_DARK = ApplicationDelegate.getContext().getResources().getColor(R.color.cc_dark_grey);

    private int backgroundColor;
    private int iconLabelColor;
    private ColorSetterListener listener;

    /**
     * Set only by setBackgroundColor; the constructor assigns white directly, which leaves this at
     * its default false, matching a light background.
     */
    private boolean hasDarkBackground;

    public ColorSetter() {
        iconLabelColor = COLOR_DARK;
        backgroundColor = Color.WHITE;
    }

    public void setListener(ColorSetterListener listener) {
        this.listener = listener;
    }

    public void notifyListener() {
        if (listener != null)
            listener.notifyColorsUpdated();
    }

    public void setIconLabelColor(int color) {
        iconLabelColor = color;
    }

    public int getIconLabelColor() {
        return iconLabelColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        // Cached here so each later color lookup does not need to recompute darkness.
        hasDarkBackground = RGBColor.isDark(color);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void tintWithIconLabelColor(Drawable image) {
        if (image != null) {
            image.setColorFilter(iconLabelColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void tintForBackground(Drawable image) {
        if (image != null) {
            image.setColorFilter(getBackgroundDependentColor(), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * If we are going with a dark background, then we want a white icon.
     *
     * @return A color int suitable to use with the background.
     */
    public int getBackgroundDependentColor() {
        return getBackgroundDependentColor(true);
    }

    /**
     * With getContrasting true, a light background gives COLOR_DARK and a dark one gives white;
     * false returns the opposite, a color of the same tone as the background.
     */
    public int getBackgroundDependentColor(boolean getContrasting) {
        if (getContrasting) {
            if (!hasDarkBackground) {
                return COLOR_DARK;
            } else {
                return Color.WHITE;
            }
        } else  {
            if (hasDarkBackground) {
                return COLOR_DARK;
            } else {
                return Color.WHITE;
            }
        }
    }

    /**
     * Set the row's background color and ensures that a highlight color will be used
     * when the user selects it.
     *
     * @param view View to tint
     */
    public void setSelectorBackground(View view) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // A StateListDrawable uses the first entry whose states match, so the empty-state default
        // must be added last; added first, it would match every state and the highlight would
        // never show.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed},
            ApplicationDelegate.getContext().getResources().getDrawable(R.color.button_highlight));
        stateListDrawable.addState(new int[] {android.R.attr.state_focused},
                ApplicationDelegate.getContext().getResources().getDrawable(R.color.button_highlight));
        stateListDrawable.addState(new int[] {},
                new ColorDrawable(getBackgroundColor()));
        view.setBackground(stateListDrawable);
    }
}
