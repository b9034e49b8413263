package com.pelnenix.bearing.client.global.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One kind of row in a RecyclerViewListBindAdapter: creates and binds its own rows.
 */
public abstract class RecyclerViewDataBinder {

	protected final RecyclerViewListBindAdapter adapter;

	public RecyclerViewDataBinder(RecyclerViewListBindAdapter adapter) {
		this.adapter = adapter;
	}

	public abstract int getLayoutId();

	public abstract void bindView(View row, int position);

	public abstract int getItemCount();

	RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
		return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false)) {
		};
	}
}
