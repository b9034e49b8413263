package com.pelnenix.bearing.client.util.resource.handler;

import android.widget.ImageView;

import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;

/**
 * Downloads, caches and shows the image of an ILoadable.
 */
public interface ILoadableHandler {
    void load(ILoadable loadable, ImageView view);
}
