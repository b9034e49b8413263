package com.pelnenix.bearing.client.eventguide.eventcompass;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.pelnenix.bearing.client.model.FeedItem;

/**
 * One social wall of the event compass: its argument "type" names a SocialWallModel.Type.
 */
public class SocialWallFragment extends ListFragment {
    private SocialWallAdapter adapter;

    public static Bundle arguments(SocialWallModel.Type type) {
        Bundle args = new Bundle();
        args.putString("type", type.value());
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialWallModel model = new SocialWallModel(SocialWallModel.Type.valueOf(getArguments().getString("type")));
        adapter = new SocialWallAdapter(model, getActivity());
        model.load();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(null);
        setListAdapter(adapter);
    }

    /** Merges a feed item changed elsewhere (e.g. on the comments screen) into this wall. */
    public void updateItem(FeedItem feedItem) {
        adapter.updateItem(feedItem);
    }
}
