/*
 * Binds one image row for each planner-created photo of a DetailPhotosModel, loading each photo's
 * asset URL into the row itself.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.DetailPhotosModel;

/**
 * One row per planner photo of the item.
 */
public class PhotoDataBinder extends RecyclerViewDataBinder {

	private final DetailPhotosModel photos;

	public PhotoDataBinder(RecyclerViewListBindAdapter adapter, DetailPhotosModel photos, String entityType, String oid,
			FragmentActivity activity) {
		super(adapter, R.layout.item_detail_photo);
		this.photos = photos;
	}

	@Override
	public int getItemCount() {
		return photos.plannerPhotosCount();
	}

	@Override
	public void bindView(View row, int position) {
		// The row view is itself the ImageView, and an empty asset URL hides it through loadImage.
		// Positions run from 0 to plannerPhotosCount() minus one, so that count must not exceed
		// the size of getPlannerCreatedPhotos().
		PageMainSectionDataBinder.loadImage((ImageView) row, photos.getPlannerCreatedPhotos().get(position).getAssetUrl());
	}
}
