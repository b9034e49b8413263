/*
 * Lists tags as text rows, and tapping a row opens that tag's screen. bindView fills the tag's oid
 * into nxUrlFormat with String.format and turns the resulting nx URL into an intent through
 * IntentBuilder. It then hands that intent to DocsDataBinder's shared OPEN listener through the
 * row tag.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.view.View;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.Tag;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;

import java.util.List;

/**
 * One row per tag; a tap opens the nx URL made from the format and the tag's oid.
 */
public class TagDataBinder extends RecyclerViewDataBinder {

	private final List<Tag> tags;
	private final String nxUrlFormat;

	public TagDataBinder(RecyclerViewListBindAdapter adapter, List<Tag> tags, String nxUrlFormat, String entityType) {
		super(adapter, R.layout.item_detail_text);
		this.tags = tags;
		this.nxUrlFormat = nxUrlFormat;
	}

	@Override
	public int getItemCount() {
		return tags.size();
	}

	@Override
	public void bindView(View row, int position) {
		Tag tag = tags.get(position);
		((TextView) row.findViewById(R.id.detail_text)).setText(tag.getName());
		// The format needs exactly one placeholder that accepts a string, such as %s for the oid.
		// A format with a second or incompatible placeholder makes String.format throw during the
		// bind.
		row.setTag(new IntentBuilder().buildBaseActivityIntentFromNxUrl(row.getContext(), String.format(nxUrlFormat, tag.getOid())));
		row.setOnClickListener(DocsDataBinder.OPEN);
	}
}
