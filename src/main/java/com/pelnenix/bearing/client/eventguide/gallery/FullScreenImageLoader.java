/*
 * Shows one image asset in a full-screen dialog, and each tap steps to the next of the assets
 * added earlier, in the order they were added. Every show call builds a new dialog, image view and
 * Glide-backed handler. The click listener keeps its own position in the shared asset list.
 */
package com.pelnenix.bearing.client.eventguide.gallery;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pelnenix.bearing.client.model.Asset;
import com.pelnenix.bearing.client.util.resource.handler.GlideLoadableHandler;
import com.pelnenix.bearing.client.util.resource.loadable.UrlLoadable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows image assets full screen in a dialog; a tap shows the next asset, and after the last one
 * closes the dialog.
 */
public class FullScreenImageLoader {
    private final Context context;
    private final List<Asset> assets = new ArrayList<>();

    public FullScreenImageLoader(Context context) {
        this.context = context;
    }

    public void addAsset(Asset asset) {
        assets.add(asset);
    }

    public void show(Asset asset) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final ImageView image = new ImageView(context);
        final GlideLoadableHandler handler = new GlideLoadableHandler(context);
        handler.load(new UrlLoadable(asset.getAssetUrl()), image);
        image.setOnClickListener(new View.OnClickListener() {
            // Starts at the shown asset's index, or -1 if that asset was never added.
            private int position = assets.indexOf(asset);

            @Override
            public void onClick(View v) {
                position++;
                // With three assets and the second one shown, position starts at 1: the first tap
                // loads index 2, and the second makes it 3 and closes the dialog. An asset that
                // was never added starts at -1, so the first tap gives 0, which fails position > 0
                // and closes the dialog.
                if (position > 0 && position < assets.size()) {
                    handler.load(new UrlLoadable(assets.get(position).getAssetUrl()), image);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(image);
        dialog.show();
    }
}
