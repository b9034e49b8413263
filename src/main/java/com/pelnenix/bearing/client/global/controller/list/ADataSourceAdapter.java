/*
 * Binds a BaseAdapter to a Model. setModel registers the adapter as the model's delegate, and each
 * later modelDidChange calls notifyDataSetChanged, so the list asks getCount and getItem again.
 */
package com.pelnenix.bearing.client.global.controller.list;

import android.widget.BaseAdapter;

import com.pelnenix.bearing.client.global.model.list.Model;

/**
 * An adapter over a Model: rows are the model's items, and it redraws when the model changes.
 */
public abstract class ADataSourceAdapter extends BaseAdapter implements Model.Delegate {

    protected Model _model;

    public void setModel(Model model) {
        _model = model;
        if (model != null) {
            model.setDelegate(this);
        }
        // Notifies even for a null model, so the list empties at once because getCount then
        // returns 0.
        notifyDataSetChanged();
    }

    public Model getModel() {
        return _model;
    }

    @Override
    public int getCount() {
        return _model != null ? _model.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return _model.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void modelDidChange(Model<?> model) {
        notifyDataSetChanged();
    }
}
