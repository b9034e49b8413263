/*
 * Scans the contacts model's rows in the background and records, in row order, the first position
 * of each distinct first character of a contact's name, then copies that index into the adapter
 * and refreshes it on the main thread.
 */
package com.pelnenix.bearing.client.eventguide.contacts;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelnenix.bearing.client.eventguide.contacts.item.ContactItem;
import com.pelnenix.bearing.client.eventguide.contacts.item.IContactItem;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds the fast-scroll index of the contacts list: each first letter of a name (as
 * ContactsDataSourceAdapter.getSectionForPosition takes it) and the position of its first row.
 */
class SectionsQueryTask extends AsyncTask<Void, Void, LinkedHashMap<String, Integer>> {
    private final ContactsDataSourceAdapter adapter;
    private final List<IContactItem> items;

    SectionsQueryTask(ContactsDataSourceAdapter adapter, ContactsModel model) {
        this.adapter = adapter;
        // Taken at construction; a later load replaces the model's list, so this task keeps
        // scanning the list it was given.
        this.items = model.getItems();
    }

    @Override
    protected LinkedHashMap<String, Integer> doInBackground(Void... params) {
        LinkedHashMap<String, Integer> sections = new LinkedHashMap<String, Integer>();
        for (int position = 0; position < items.size(); position++) {
            // The pending header gets no section but still counts as a position: with a header,
            // the first contact sits at position 1.
            if (items.get(position) instanceof ContactItem) {
                String name = ((ContactItem) items.get(position)).getContact().fullNameWithSuffix();
                // Keys are single characters compared with case, so "adam" and "Adam" give
                // separate sections "a" and "A"; an empty name gets none.
                if (!TextUtils.isEmpty(name) && !sections.containsKey(name.substring(0, 1))) {
                    sections.put(name.substring(0, 1), position);
                }
            }
        }
        return sections;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, Integer> sections) {
        adapter.sections = sections;
        adapter.sectionsList.clear();
        adapter.sectionsList.addAll(sections.keySet());
        adapter.sectionToItemMap.clear();
        adapter.sectionToItemMap.putAll(sections);
        adapter.notifyDataSetChanged();
    }
}
