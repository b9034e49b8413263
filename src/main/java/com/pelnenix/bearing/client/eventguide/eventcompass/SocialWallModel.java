package com.pelnenix.bearing.client.eventguide.eventcompass;

import android.os.AsyncTask;

import com.pelnenix.bearing.client.global.model.list.Model;
import com.pelnenix.bearing.client.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed items of one social wall (all activity or my compass), newest first.
 */
public class SocialWallModel extends Model<List<FeedItem>> {

    public enum Type {
        ALL, FILTERED;

        /** The form carried in intents ("model_type"); Type.valueOf reads it back. */
        public String value() {
            return name();
        }
    }

    private final Type type;

    public SocialWallModel(Type type) {
        this.type = type;
        data = new ArrayList<FeedItem>();
    }

    public Type getModelType() {
        return type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /** Reads the wall's stored items in the background. */
    public void load() {
        new AsyncTask<Void, Void, List<FeedItem>>() {
            @Override
            protected List<FeedItem> doInBackground(Void... params) {
                return FeedItem.findAllForType(type);
            }

            @Override
            protected void onPostExecute(List<FeedItem> items) {
                setData(items);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
