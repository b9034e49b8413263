/*
 * Binds a section header row that shows one fixed title in the detail_text view of the header
 * layout.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.view.View;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;

/**
 * A section title row, e.g. "Photos" or "Documents".
 */
public class SectionHeaderDataBinder extends RecyclerViewDataBinder {

	private final String title;

	public SectionHeaderDataBinder(RecyclerViewListBindAdapter adapter, String title) {
		super(adapter, R.layout.item_detail_section_header);
		this.title = title;
	}

	/**
	 * The position is ignored, so every bind shows the same title.
	 */
	@Override
	public void bindView(View row, int position) {
		((TextView) row.findViewById(R.id.detail_text)).setText(title);
	}
}
