/*
 * Connects a BaseAdapter to an IModel as its delegate. setModel shows the optional loading view
 * and refreshes, modelDidFinishLoad hides it and refreshes, and modelDidChange only refreshes.
 * Counts and items come straight from the model, and each item's id is its position.
 */
package com.pelnenix.bearing.client.global.model.list;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * An adapter over an IModel: shows the loading view until the model's first load finishes and
 * refreshes the list whenever the model changes.
 */
public abstract class RefreshingDataSourceAdapter extends BaseAdapter implements IModel.Delegate {

    private final View loadingView;
    private IModel model;

    public RefreshingDataSourceAdapter(View loadingView) {
        this.loadingView = loadingView;
    }

    public IModel getModel() {
        return model;
    }

    public void setModel(IModel model) {
        this.model = model;
        // The model must not be null here. The loading view is shown again on each call until the
        // model reports its first load.
        model.setDelegate(this);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return model == null ? 0 : model.getCount();
    }

    @Override
    public Object getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void modelDidFinishLoad(IModel model) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    @Override
    public void modelDidChange(IModel model) {
        notifyDataSetChanged();
    }
}
