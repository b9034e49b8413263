/*
 * Applies a background colour and a text colour to every tab of a TabWidget, giving each tab its
 * own state-list background.
 */
package com.pelnenix.bearing.client.util;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * Colours a tab bar like the action bar; the selected tab is lightened with a quarter of the text
 * colour.
 */
public class TabManager {
    private final int backgroundColor;
    private final int textColor;

    public TabManager(int backgroundColor, int textColor, Resources resources) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public void theme(TabWidget widget) {
        widget.setBackgroundColor(backgroundColor);
        for (int i = 0; i < widget.getTabCount(); i++) {
            View tab = widget.getChildTabViewAt(i);
            StateListDrawable background = new StateListDrawable();
            // Keeps the RGB of the text colour and sets its alpha to 0x40. For example, white
            // 0xFFFFFFFF becomes 0x40FFFFFF, a light tint.
            background.addState(new int[] {android.R.attr.state_selected},
                    new ColorDrawable((textColor & 0x00FFFFFF) | 0x40000000));
            // The empty state set matches every state, so it must come after the selected state,
            // or it would match first and the selected colour would never show.
            background.addState(new int[] {}, new ColorDrawable(backgroundColor));
            tab.setBackground(background);
            TextView title = (TextView) tab.findViewById(android.R.id.title);
            // Tabs without a standard title view keep their own text colour.
            if (title != null) {
                title.setTextColor(textColor);
            }
        }
    }
}
