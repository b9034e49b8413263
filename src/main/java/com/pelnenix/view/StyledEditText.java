package com.pelnenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText, named in layouts so styles can target it.
 */
public class StyledEditText extends EditText {

    public StyledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
