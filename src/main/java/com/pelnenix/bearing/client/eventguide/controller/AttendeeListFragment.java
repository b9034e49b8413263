/*
 * Wires an AttendeeListModel for the selected event to a list adapter and a search box: each text
 * change sets the model's query, and a content observer on the event's attendees URI reloads the
 * model when that data changes. The observer is registered when the view is made and unregistered
 * when it is destroyed, so it lives exactly as long as the view.
 */
package com.pelnenix.bearing.client.eventguide.controller;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.eventguide.attendees.model.AttendeeListModel;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.util.db.EventContentProvider;
import com.pelnenix.bearing.client.util.resource.handler.GlideLoadableHandler;

/**
 * The nx://attendees screen: the active event's attendee directory with a search box. The list reloads
 * when attendee rows change; a search made meanwhile says the directory is still updating.
 */
public class AttendeeListFragment extends Fragment {

    private AttendeeListModel model;
    private ContentObserver observer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendee_list, container, false);
        // The event is read once here; the model keeps that oid for the life of the view.
        model = new AttendeeListModel(Event.getSelectedEventOid());
        AttendeeListAdapter adapter = new AttendeeListAdapter(getActivity(), new GlideLoadableHandler(getActivity()));
        adapter.setModel(model);
        ((ListView) view.findViewById(R.id.attendee_list)).setAdapter(adapter);
        ((EditText) view.findViewById(R.id.attendee_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke; setQuery filters the rows already loaded without
                // querying the store again.
                model.setQuery(s.toString());
            }
        });
        // The Handler is made on the main thread, so onChange and thus load() run there, where
        // AsyncTask must be started.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                model.load();
            }
        };
        // The true flag also delivers changes to URIs below the attendees URI.
        getActivity().getContentResolver().registerContentObserver(
                EventContentProvider.buildEntityUri(Event.getSelectedEvent(), "attendees").build(), true, observer);
        // Initial load; the observer only reports later changes.
        model.load();
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().getContentResolver().unregisterContentObserver(observer);
        super.onDestroyView();
    }
}
