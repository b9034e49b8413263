package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.PageDetailMainSection;
import com.pelnenix.bearing.client.util.resource.handler.GlideLoadableHandler;
import com.pelnenix.bearing.client.util.resource.loadable.UrlLoadable;

/**
 * The page's main row: image, name and description.
 */
public class PageMainSectionDataBinder extends RecyclerViewDataBinder {

	private final PageDetailMainSection data;

	public PageMainSectionDataBinder(RecyclerViewListBindAdapter adapter, PageDetailMainSection data) {
		super(adapter, R.layout.item_detail_page_main);
		this.data = data;
	}

	@Override
	public void bindView(View row, int position) {
		setText(row, R.id.detail_page_name, data.name);
		setText(row, R.id.detail_page_description, data.description);
		loadImage((ImageView) row.findViewById(R.id.detail_page_image), data.imageUrl);
	}

	/** Shows the text, or hides the view when there is none. */
	static void setText(View row, int id, String text) {
		TextView view = (TextView) row.findViewById(id);
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/** Loads the image at the URL, or hides the view when there is none. */
	static void loadImage(ImageView view, String url) {
		view.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(url)) {
			new GlideLoadableHandler().load(new UrlLoadable(url), view);
		}
	}
}
