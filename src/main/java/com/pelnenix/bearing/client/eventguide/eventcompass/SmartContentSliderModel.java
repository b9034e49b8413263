/*
 * Loads the selected event's sessions that have not ended into JSON items for the slider and tells
 * two delegates about each load. load captures the event oid on the calling thread and builds the
 * items on the thread-pool executor. On the main thread it then swaps in the new list, sets
 * loaded, and notifies the delayed-load delegate before the adapter delegate. Until the first load
 * finishes, the list is empty and getCount is zero.
 */
package com.pelnenix.bearing.client.eventguide.eventcompass;

import android.os.AsyncTask;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.util.CCLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The slider's items: the active event's activities happening now, then the upcoming ones, as
 * JSON objects {header: "now"|"upcoming", name, startAndEndTime, location_name, oid}.
 */
public class SmartContentSliderModel {
    private static final String TAG = SmartContentSliderModel.class.getSimpleName();

    /**
     * Replaced whole, never changed in place, when a load finishes.
     */
    private List<JSONObject> items = new ArrayList<JSONObject>();
    private boolean loaded;
    /**
     * Told both when a load starts and when it ends, and cleared by whoever set it.
     */
    private ISmartContentSliderModelDelegate delayedLoadDelegate;
    /**
     * Told only when a load ends; nothing here calls its onStartLoad.
     */
    private ISmartContentSliderModelDelegate adapterDelegate;

    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** A delegate set after the load has finished is told at once. */
    public void setDelayedLoadDelegate(ISmartContentSliderModelDelegate delegate) {
        delayedLoadDelegate = delegate;
        if (loaded) {
            delegate.onDelayedLoad();
        }
    }

    public void clearDelayedLoadDelegate() {
        delayedLoadDelegate = null;
    }

    /** The pager adapter, told after the starting card. */
    public void setAdapterDelegate(ISmartContentSliderModelDelegate delegate) {
        adapterDelegate = delegate;
    }

    public void load() {
        // Cleared first so that a delegate set while the load runs is not told at once that it has
        // finished; it waits for onPostExecute.
        loaded = false;
        if (delayedLoadDelegate != null) delayedLoadDelegate.onStartLoad();
        // Read on the calling thread, so the items belong to the event selected when load was
        // called, even if the selection changes before the task runs.
        final String eventOid = Event.getSelectedEventOid();
        new AsyncTask<Void, Void, List<JSONObject>>() {
            @Override
            protected List<JSONObject> doInBackground(Void... params) {
                // The time is taken once, so the end-time filter and the now/upcoming split use
                // the same instant.
                return loadItems(eventOid, System.currentTimeMillis());
            }

            @Override
            protected void onPostExecute(List<JSONObject> result) {
                // The finished list replaces the old one in a single assignment on the main
                // thread, so getItem and getCount never see a list that is still being built.
                items = result;
                loaded = true;
                if (delayedLoadDelegate != null) delayedLoadDelegate.onDelayedLoad();
                if (adapterDelegate != null) adapterDelegate.onDelayedLoad();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static List<JSONObject> loadItems(String eventOid, long now) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        // With no selected event the list is empty, and the adapter then shows only its starting
        // card.
        if (eventOid == null || eventOid.isEmpty()) {
            return result;
        }
        // Only sessions whose end_time is after now, ordered by start_time; now is passed as a
        // string argument.
        List<Session> sessions = SyncObject.findAll(Session.class, "event_oid = ? AND end_time > ?",
                new String[]{eventOid, String.valueOf(now)}, "start_time");
        SimpleDateFormat day = new SimpleDateFormat("EEE d MMM, HH:mm", Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (Session session : sessions) {
            long start = session.getStartTime();
            try {
                JSONObject item = new JSONObject();
                // A session that started at or before now is "now", and a later one is "upcoming".
                // With now at 10:00, a session from 9:30 to 11:00 is "now" and one from 10:30 is
                // "upcoming".
                item.put("header", start <= now ? "now" : "upcoming");
                item.put("name", session.getName());
                // The start carries its day and month and the end only its time, e.g. "<day>,
                // 09:30 - 11:00".
                item.put("startAndEndTime", day.format(new Date(start)) + " - "
                        + time.format(new Date(session.getEndTime())));
                item.put("location_name", session.getLocationName());
                item.put("oid", session.getOid());
                result.add(item);
            } catch (JSONException e) {
                CCLogger.error(TAG, "loadItems", "Unable to build item", e);
            }
        }
        return result;
    }
}
