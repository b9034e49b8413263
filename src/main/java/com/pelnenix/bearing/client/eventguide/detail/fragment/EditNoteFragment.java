/*
 * Edits the note attached to one item, which the "table" and "oid" arguments identify.
 * onCreateView loads any existing note on a background thread and keeps it in the volatile note
 * field. The save button's click reads the typed text and, on a background thread, updates that
 * note or creates a new one and saves it. It then pops the back stack if the fragment is still
 * added.
 */
package com.pelnenix.bearing.client.eventguide.detail.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.model.CompassItem;
import com.pelnenix.bearing.client.model.Event;

import java.util.UUID;

/**
 * Edits the note of one item (arguments "table" and "oid"); Save stores it and goes back.
 */
public class EditNoteFragment extends Fragment implements View.OnClickListener {

	private EditText text;
	private volatile CompassItem note;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_note, container, false);
		text = (EditText) view.findViewById(R.id.edit_note_text);
		view.findViewById(R.id.edit_note_save_button).setOnClickListener(this);
		new AsyncTask<Void, Void, CompassItem>() {
			@Override
			protected CompassItem doInBackground(Void... params) {
				return CompassItem.NoteFactory.findWithEntityTableNameAndEntityOid(getArguments().getString("table"),
						getArguments().getString("oid"));
			}

			@Override
			protected void onPostExecute(CompassItem found) {
				note = found;
				// after recreation the box keeps what was typed
				if (found != null && savedInstanceState == null)
					text.setText(found.getNote());
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Disabling the button stops a second tap from starting another save while this one is
		// still running.
		v.setEnabled(false);
		final String value = text.getText().toString();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				CompassItem item = note;
				// When note is still null, because none was found or the load has not finished, a
				// new note is built with a random UUID oid, the selected event and this item's
				// table and oid.
				if (item == null) {
					item = new CompassItem();
					item.put("oid", UUID.randomUUID().toString());
					item.put("event_oid", Event.getSelectedEventOid());
					item.put("entity_table_name", getArguments().getString("table"));
					item.put("entity_oid", getArguments().getString("oid"));
				}
				item.put("note", value);
				item.save();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (isAdded())
					getFragmentManager().popBackStack();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
