package com.pelnenix.bearing.client.util.resource.handler;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;

/**
 * Loads images with Glide, tied to the given context's life cycle (or else the view's context).
 */
public class GlideLoadableHandler implements ILoadableHandler {
    private final Context context;

    public GlideLoadableHandler() {
        this(null);
    }

    public GlideLoadableHandler(Context context) {
        this.context = context;
    }

    @Override
    public void load(ILoadable loadable, ImageView view) {
        Glide.with(context != null ? context : view.getContext()).load(loadable.getUrl()).into(view);
    }
}
