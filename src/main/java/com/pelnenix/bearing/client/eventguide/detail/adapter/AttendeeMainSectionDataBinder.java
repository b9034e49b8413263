/*
 * Fills the attendee profile's main row from an AttendeeDetailMainSection and passes taps on its
 * note and message buttons to the section's callback. bindView reuses PageMainSectionDataBinder's
 * setText and loadImage, which hide a view whose text or URL is empty. It registers this binder as
 * the click listener of both buttons, and onClick turns the tapped view into a button number.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.AttendeeDetailMainSection;

/**
 * The attendee profile's main row: avatar or initials, name, job, company, note and message buttons.
 */
public class AttendeeMainSectionDataBinder extends RecyclerViewDataBinder implements View.OnClickListener {

	private final AttendeeDetailMainSection data;

	public AttendeeMainSectionDataBinder(RecyclerViewListBindAdapter adapter, AttendeeDetailMainSection data) {
		super(adapter, R.layout.item_detail_attendee_main);
		this.data = data;
	}

	public AttendeeDetailMainSection getData() {
		return data;
	}

	@Override
	public void bindView(View row, int position) {
		boolean hasImage = !TextUtils.isEmpty(data.imageUrl);
		PageMainSectionDataBinder.setText(row, R.id.detail_attendee_name, data.name);
		PageMainSectionDataBinder.setText(row, R.id.detail_attendee_job, data.jobTitle);
		PageMainSectionDataBinder.setText(row, R.id.detail_attendee_company, data.company);
		// Initials show only when there is no image URL. Passing null makes setText hide the
		// initials view, so the avatar and the initials are never shown together.
		PageMainSectionDataBinder.setText(row, R.id.detail_attendee_initials, hasImage ? null : data.initials);
		PageMainSectionDataBinder.loadImage((ImageView) row.findViewById(R.id.detail_attendee_image), data.imageUrl);

		View note = row.findViewById(R.id.detail_attendee_note_button);
		note.setSelected(data.fillNoteButton);
		note.setOnClickListener(this);
		View message = row.findViewById(R.id.detail_attendee_message_button);
		message.setVisibility(data.addMessagingIcon ? View.VISIBLE : View.GONE);
		message.setSelected(data.fillMessagingIcon);
		message.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the note button, here the message button, maps to 1. With no
		// callback set, the tap does nothing.
		if (data.callback != null)
			data.callback.bottomButtonClicked(v.getId() == R.id.detail_attendee_note_button ? 0 : 1);
	}
}
