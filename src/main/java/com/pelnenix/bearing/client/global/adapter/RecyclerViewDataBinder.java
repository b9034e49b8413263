/*
 * Base for one section of a RecyclerViewListBindAdapter. It inflates its layout for new rows, and
 * subclasses fill each row in bindView with a position counted from the section's own start.
 */
package com.pelnenix.bearing.client.global.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One kind of row in a RecyclerViewListBindAdapter (one row unless getItemCount says otherwise).
 */
public abstract class RecyclerViewDataBinder {

	private final int layoutId;

	public RecyclerViewDataBinder(RecyclerViewListBindAdapter adapter, int layoutId) {
		this.layoutId = layoutId;
	}

	public abstract void bindView(View row, int position);

	public int getItemCount() {
		return 1;
	}

	RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
		// The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
		return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false)) {
		};
	}
}
