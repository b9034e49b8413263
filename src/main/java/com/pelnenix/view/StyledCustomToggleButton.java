package com.pelnenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button with a checked look: the checked state is shown as the selected state, so background
 * and text selectors can style it.
 */
public class StyledCustomToggleButton extends Button {

    public StyledCustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedState(boolean checked) {
        setSelected(checked);
    }
}
