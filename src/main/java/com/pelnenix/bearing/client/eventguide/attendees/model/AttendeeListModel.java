/*
 * Holds one event's attendees, read from the local store in the background, and rebuilds the
 * visible rows from them whenever the query or the data changes. load() runs the query on the
 * thread pool, and onPostExecute swaps in the result, rebuilds and reports through
 * IModel.loadFinished. setQuery() rebuilds at once on the calling thread and tells the delegate.
 * rebuild() clears and fills items and itemAttendees together, so one position indexes both lists.
 */
package com.pelnenix.bearing.client.eventguide.attendees.model;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelnenix.bearing.client.global.model.list.IModel;
import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.model.SyncObject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The attendee directory of one event: a JSONObject row per attendee (ordered_display_name, job_title,
 * organization_name, oid). While a search is set, a message row (an Integer) leads the rows:
 * 0 = more than SEARCH_LIMIT match, 1 = matches but the list is still loading, 2 = no match yet, still loading.
 */
public class AttendeeListModel implements IModel {
    /**
     * The scan stops at the first match beyond this many, and the message row then becomes 0.
     */
    static final int SEARCH_LIMIT = 50;
    private static final String[] ROW_KEYS = {"ordered_display_name", "job_title", "organization_name"};

    private final String eventOid;
    private List<Attendee> attendees = new ArrayList<Attendee>();
    private final List<Object> items = new ArrayList<Object>();
    /** The attendee of each item, null for a message row. */
    private final List<Attendee> itemAttendees = new ArrayList<Attendee>();
    private String query = "";
    /**
     * Number of load() calls whose background query has not yet returned; while it is above zero,
     * a search shows a still-loading message row.
     */
    private int loadsRunning;
    /**
     * False until the first load returns, so only that result is reported to loadFinished as the
     * first.
     */
    private boolean loaded;
    private Delegate delegate;

    public AttendeeListModel(String eventOid) {
        // A null oid becomes "" so the selection argument passed to findAll is never null.
        this.eventOid = eventOid == null ? "" : eventOid;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public Attendee getAttendee(int position) {
        return itemAttendees.get(position);
    }

    /** True when the attendee has neither job title nor organization. */
    public boolean hasNameOnly(int position) {
        Attendee attendee = itemAttendees.get(position);
        return attendee != null && TextUtils.isEmpty(attendee.getJobTitle())
                && TextUtils.isEmpty(attendee.getOrganizationName());
    }

    @Override
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Filters by name, title or organization (ignoring case); empty shows everyone. */
    public void setQuery(String query) {
        // The query must not be null; lowering the case here lets matches() compare with a plain
        // contains().
        this.query = query.trim().toLowerCase(Locale.getDefault());
        rebuild();
        if (delegate != null) {
            delegate.modelDidChange(this);
        }
    }

    @Override
    public void load() {
        // Counted before setQuery below so that rebuild already sees this load as running and adds
        // the loading message.
        loadsRunning++;
        if (!query.isEmpty()) {
            // A search shows at once that the list is updating.
            setQuery(query);
        }
        new AsyncTask<Void, Void, List<Attendee>>() {
            @Override
            protected List<Attendee> doInBackground(Void... params) {
                return SyncObject.findAll(Attendee.class, "event_oid = ?", new String[]{eventOid},
                        "ordered_display_name COLLATE NOCASE");
            }

            @Override
            protected void onPostExecute(List<Attendee> result) {
                // Decremented before the rebuild, so the loading message goes away once the last
                // running load has returned.
                loadsRunning--;
                // Replaced whole; with two overlapping loads, the list from whichever returns last
                // stays.
                attendees = result;
                rebuild();
                boolean first = !loaded;
                loaded = true;
                IModel.loadFinished(AttendeeListModel.this, delegate, first);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void rebuild() {
        items.clear();
        itemAttendees.clear();
        boolean searching = !query.isEmpty();
        boolean overLimit = false;
        for (Attendee attendee : attendees) {
            if (searching && !matches(attendee)) {
                continue;
            }
            // Checked only after a match, so the limit is passed only when a 51st match exists:
            // exactly 50 matches show all 50 with no message unless a load is running.
            if (searching && itemAttendees.size() == SEARCH_LIMIT) {
                overLimit = true;
                break;
            }
            Map<String, String> row = new HashMap<String, String>();
            row.put("oid", attendee.getOid());
            for (String key : ROW_KEYS) {
                String value = attendee.getString(key);
                row.put(key, value == null ? "" : value);
            }
            items.add(new JSONObject(row));
            itemAttendees.add(attendee);
        }
        if (searching && (overLimit || loadsRunning > 0)) {
            // Example: query "ann" with 12 matches while a load runs makes row 0 the value 1 and
            // puts the matches at positions 1 to 12; no match while loading gives 2.
            items.add(0, overLimit ? 0 : itemAttendees.isEmpty() ? 2 : 1);
            itemAttendees.add(0, null);
        }
    }

    private boolean matches(Attendee attendee) {
        for (String key : ROW_KEYS) {
            String value = attendee.getString(key);
            // A match in any one of the three fields is enough; the oid is never searched.
            if (value != null && value.toLowerCase(Locale.getDefault()).contains(query)) {
                return true;
            }
        }
        return false;
    }
}
