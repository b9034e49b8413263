/*
 * Builds the contacts list: a ContactsModel feeds a ContactsDataSourceAdapter that loads images
 * through Glide and routes accept and ignore taps to a ContactShareClickListener with this
 * fragment as its callback. The first load starts when the view is made, and each successful
 * answer to a pending contact starts another, so the header count and statuses refresh.
 */
package com.pelnenix.bearing.client.eventguide.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.global.controller.list.binder.ImageBinder;
import com.pelnenix.bearing.client.model.Contact;
import com.pelnenix.bearing.client.util.resource.handler.GlideLoadableHandler;

/**
 * The nx://contacts screen: the user's contacts with accept/ignore on pending ones and a fast-scroll
 * index; the list reloads after each accept or ignore.
 */
public class MyContactsFragment extends Fragment implements ContactShareClickListener.ContactShareListenerCallback {

    private ContactsModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_contacts, container, false);
        ContactsDataSourceAdapter adapter = new ContactsDataSourceAdapter(new ImageBinder(),
                view.findViewById(R.id.my_contacts_loading), new ContactShareClickListener(this));
        adapter.setHandler(new GlideLoadableHandler(getActivity()));
        model = new ContactsModel();
        adapter.setModel(model);
        ListView list = (ListView) view.findViewById(R.id.my_contacts_list);
        // Fast scroll works from the adapter's section index, which SectionsQueryTask fills.
        list.setFastScrollEnabled(true);
        list.setAdapter(adapter);
        model.load();
        return view;
    }

    @Override
    public void onPendingContactClick(Contact contact, int clickedButtonId) {
        // Reached only after the hub call succeeded, per ContactShareTask; the whole list reloads
        // rather than patching the one row.
        model.load();
    }
}
