/*
 * Turns the JSONObject rows of an IModel into list rows, driven by two parallel arrays: for each
 * index i, loadView writes item.optString(jsonKeys[i]) into the TextView found by viewIds[i].
 * getView either reuses the ViewHolder in a recycled row's tag or inflates rowLayoutId and binds a
 * new holder. It then has loadView fill the texts and the thumbnail. Subclasses can swap the
 * holder through the bindViewHolder methods or change the image through loadThumbnail, and the
 * parent class turns model changes into list refreshes.
 */
package com.pelnenix.bearing.client.global.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.global.model.list.IModel;
import com.pelnenix.bearing.client.global.model.list.RefreshingDataSourceAdapter;
import com.pelnenix.bearing.client.util.resource.loadable.UrlLoadable;
import com.pelnenix.view.LoadableImageView;
import com.pelnenix.view.RoundedLoadableImageView;

import org.json.JSONObject;

/**
 * List adapter over a model of JSONObject rows: the value of jsonKeys[i] goes into the TextView viewIds[i]
 * of the row layout, and the row's "avatar_url" into its thumbnail. Other items get an empty row.
 */
public abstract class JSONListAdapter extends RefreshingDataSourceAdapter {

    protected LayoutInflater inflater;
    private final int rowLayoutId;
    private final String[] jsonKeys;
    private final int[] viewIds;

    public JSONListAdapter(Activity activity, IModel model, int rowLayoutId, String[] jsonKeys, int[] viewIds) {
        // Passes no loading view, so the parent's show and hide steps do nothing.
        super(null);
        this.inflater = LayoutInflater.from(activity);
        this.rowLayoutId = rowLayoutId;
        this.jsonKeys = jsonKeys;
        this.viewIds = viewIds;
        // The parent's setModel calls setDelegate on the model without a null check, hence the
        // guard; a null model leaves the list empty.
        if (model != null) {
            setModel(model);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the ListView never hands a blank
        // View back as convertView for a JSON row.
        return 2;
    }

    /** 0 for a JSON row, 1 for any other item. */
    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof JSONObject ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (!(item instanceof JSONObject)) {
            // A non-JSON item gets a fresh empty View of view type 1.
            return new View(parent.getContext());
        }
        View view = convertView;
        ViewHolder holder;
        // A convertView whose tag is not a holder is replaced by a newly inflated row.
        if (view != null && view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(rowLayoutId, parent, false);
            holder = bindViewHolder(view);
            view.setTag(holder);
        }
        loadView(holder, (JSONObject) item, position);
        return view;
    }

    public void loadView(ViewHolder viewHolder, JSONObject item, int position) {
        // Loops over jsonKeys but indexes views, which has viewIds.length slots, so jsonKeys must
        // not be longer than viewIds. optString yields "" for a missing key, which clears a
        // recycled TextView.
        for (int i = 0; i < jsonKeys.length; i++) {
            if (viewHolder.views[i] != null) {
                viewHolder.views[i].setText(item.optString(jsonKeys[i]));
            }
        }
        loadThumbnail(viewHolder.getImageView(), item);
    }

    protected void loadThumbnail(LoadableImageView imageView, JSONObject item) {
        String url = item.optString("avatar_url");
        // A missing or empty avatar_url hands the image view null instead of a UrlLoadable,
        // replacing whatever the recycled row showed.
        if (imageView != null) {
            imageView.setLoadable(TextUtils.isEmpty(url) ? null : new UrlLoadable(url));
        }
    }

    protected ViewHolder bindViewHolder(View v) {
        // findViewById returns null when the layout has no list_item_async_image view, and
        // loadThumbnail then skips the image.
        ViewHolder holder = bindViewHolder(v, new ViewHolder());
        holder.setImageView((LoadableImageView) v.findViewById(R.id.list_item_async_image));
        return holder;
    }

    /** Finds the row's TextViews of viewIds and keeps them in the holder. */
    protected ViewHolder bindViewHolder(View v, ViewHolder holder) {
        // An id absent from the row layout leaves a null slot, which loadView skips.
        holder.views = new TextView[viewIds.length];
        for (int i = 0; i < viewIds.length; i++) {
            holder.views[i] = (TextView) v.findViewById(viewIds[i]);
        }
        return holder;
    }

    public static class ViewHolder {
        TextView[] views;
        private LoadableImageView imageView;

        public void setImageView(LoadableImageView imageView) {
            this.imageView = imageView;
        }

        public LoadableImageView getImageView() {
            return imageView;
        }
    }

    /** A holder whose thumbnail is a round avatar. */
    public static class RoundedViewHolder extends ViewHolder {
        @Override
        public RoundedLoadableImageView getImageView() {
            // The cast works only when the bound image view is a RoundedLoadableImageView.
            return (RoundedLoadableImageView) super.getImageView();
        }
    }
}
