/*
 * Checks ColorSetter's two colour rules. The contrasting colour it returns depends on the
 * background that has been set, and the boolean overload returns the other colour. The selector it
 * puts on a view shows the highlight colour while pressed or focused and the background colour
 * otherwise.
 */
package com.pelnenix.bearing.client.view.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelnenix.appL8Ge7vJrvd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorSetterTest {
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void contrastingColourFollowsTheBackground() {
        int dark = resources.getColor(R.color.cc_dark_grey);
        ColorSetter setter = new ColorSetter();
        // Before any background is set, the no-argument call gives dark grey and false gives
        // white; after a black background the two swap.
        assertEquals(dark, setter.getBackgroundDependentColor());
        assertEquals(Color.WHITE, setter.getBackgroundDependentColor(false));

        setter.setBackgroundColor(Color.BLACK);
        assertEquals(Color.WHITE, setter.getBackgroundDependentColor());
        assertEquals(dark, setter.getBackgroundDependentColor(false));
    }

    @Test
    public void selectorHighlightsPressedAndFocusedRows() {
        ColorSetter setter = new ColorSetter();
        setter.setBackgroundColor(0xFF336699);
        View row = new View(RuntimeEnvironment.getApplication());
        setter.setSelectorBackground(row);
        Drawable background = row.getBackground();
        int highlight = resources.getColor(R.color.button_highlight);

        // setState picks the matching item of the state-list drawable, and getCurrent returns that
        // item, which the test expects to be a ColorDrawable.
        background.setState(new int[] {android.R.attr.state_pressed});
        assertEquals(highlight, ((ColorDrawable) background.getCurrent()).getColor());
        background.setState(new int[] {android.R.attr.state_focused});
        assertEquals(highlight, ((ColorDrawable) background.getCurrent()).getColor());
        // An empty state set matches neither the pressed nor the focused item, so the fallback
        // item with the background colour 0xFF336699 becomes current.
        background.setState(new int[0]);
        assertEquals(0xFF336699, ((ColorDrawable) background.getCurrent()).getColor());
    }
}
