/*
 * Clips each draw of the loaded image to a circle.
 */
package com.pelnenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A loadable image cropped to a circle (avatars).
 */
public class RoundedLoadableImageView extends LoadableImageView {
    private final Path circle = new Path();

    public RoundedLoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused, so it is reset to keep earlier circles from piling up.
        circle.reset();
        // Half the shorter side is the radius: a 100x60 view clips to radius 30 centred at (50,
        // 30).
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
