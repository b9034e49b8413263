package com.pelnenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelnenix.bearing.client.util.resource.handler.ILoadableHandler;
import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;

/**
 * An ImageView that gets its image from an ILoadable through its handler.
 */
public class LoadableImageView extends ImageView {
    private ILoadableHandler handler;

    public LoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapHandler(ILoadableHandler handler) {
        this.handler = handler;
    }

    public void setLoadable(ILoadable loadable) {
        load(loadable);
    }

    /**
     * Loads the image; without a loadable or a handler the view is cleared.
     */
    public void load(ILoadable loadable) {
        if (loadable == null || handler == null) {
            setImageDrawable(null);
        } else {
            handler.load(loadable, this);
        }
    }
}
