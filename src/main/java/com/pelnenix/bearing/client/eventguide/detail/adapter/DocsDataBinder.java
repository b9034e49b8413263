/*
 * Lists documents as text rows, and tapping a row opens that document's URL with a view intent.
 * bindView stores the intent in the row's tag and attaches the shared OPEN listener, which
 * TagDataBinder also uses. Any row bound to OPEN must therefore hold an Intent in its tag.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.Asset;
import com.pelnenix.util.CCLogger;

import java.util.List;

/**
 * One row per document; a tap opens the document's URL.
 */
public class DocsDataBinder extends RecyclerViewDataBinder {

	/** Starts the intent held in the tapped row's tag. */
	static final View.OnClickListener OPEN = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// When no installed app can handle the intent, the tap is logged as a warning and
				// dropped rather than crashing.
				v.getContext().startActivity((Intent) v.getTag());
			} catch (ActivityNotFoundException e) {
				CCLogger.warn("DocsDataBinder", "onClick", "nothing opens " + v.getTag());
			}
		}
	};

	private final List<Asset> docs;

	public DocsDataBinder(RecyclerViewListBindAdapter adapter, List<Asset> docs) {
		super(adapter, R.layout.item_detail_text);
		this.docs = docs;
	}

	@Override
	public int getItemCount() {
		return docs.size();
	}

	@Override
	public void bindView(View row, int position) {
		Asset doc = docs.get(position);
		((TextView) row.findViewById(R.id.detail_text)).setText(TextUtils.isEmpty(doc.getName()) ? doc.getAssetUrl() : doc.getName());
		row.setTag(new Intent(Intent.ACTION_VIEW, Uri.parse(doc.getAssetUrl())));
		row.setOnClickListener(OPEN);
	}
}
