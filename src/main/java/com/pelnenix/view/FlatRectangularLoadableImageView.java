package com.pelnenix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A loadable image drawn as a plain rectangle (post photos).
 */
public class FlatRectangularLoadableImageView extends LoadableImageView {

    public FlatRectangularLoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
