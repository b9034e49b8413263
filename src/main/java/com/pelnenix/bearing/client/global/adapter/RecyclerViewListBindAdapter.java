/*
 * Lays its binders end to end, so the adapter's positions run through the first binder's rows,
 * then the next binder's. getItemViewType, onBindViewHolder and notifyBinderItemChanged each walk
 * the list to turn a global position into a binder index and a local position, or the reverse.
 */
package com.pelnenix.bearing.client.global.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over an ordered list of binders; the view type is the binder's index.
 */
public class RecyclerViewListBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final List<RecyclerViewDataBinder> binders = new ArrayList<RecyclerViewDataBinder>();

	public void addAllBinder(List<RecyclerViewDataBinder> list) {
		binders.addAll(list);
		notifyDataSetChanged();
	}

	public List<RecyclerViewDataBinder> getBinderList() {
		return binders;
	}

	public void notifyBinderItemChanged(RecyclerViewDataBinder binder, int positionInBinder) {
		int start = 0;
		for (RecyclerViewDataBinder b : binders) {
			if (b == binder) {
				notifyItemChanged(start + positionInBinder);
				return;
			}
			// Adds up the row counts of earlier binders to find where this one starts; a binder
			// not in the list gets no notification.
			start += b.getItemCount();
		}
	}

	@Override
	public int getItemCount() {
		int count = 0;
		for (RecyclerViewDataBinder b : binders)
			count += b.getItemCount();
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		for (int i = 0; i < binders.size(); i++) {
			// With binders of 2, 3 and 1 rows, position 4 passes the first binder's 2 rows and
			// lands in binder 1 at local position 2.
			if (position < binders.get(i).getItemCount())
				return i;
			position -= binders.get(i).getItemCount();
		}
		// -1 for a position beyond the last binder's rows.
		return -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return binders.get(viewType).newViewHolder(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		// Subtracts the rows of every earlier binder, giving the same local position that
		// getItemViewType found.
		for (int i = 0; i < type; i++)
			position -= binders.get(i).getItemCount();
		binders.get(type).bindView(holder.itemView, position);
	}
}
