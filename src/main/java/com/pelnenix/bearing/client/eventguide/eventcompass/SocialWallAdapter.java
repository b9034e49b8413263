/*
 * Adapts a social-wall list of FeedItems to a ListView, with two fixed rows ahead of the feed:
 * position 0 is a padding header, position 1 is the empty-state row, and feed item i sits at
 * position i + 2. The row type of each position picks its layout, and post rows are bound through
 * a SocialPostViewHolder kept as the view's tag, which also decides whether a recycled view is
 * rebound or inflated afresh. updateItem copies comment and like data from an updated item into
 * the entry with the same oid and refreshes the list. The context is held only weakly.
 */
package com.pelnenix.bearing.client.eventguide.eventcompass;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.eventguide.model.CommentValuesModel;
import com.pelnenix.bearing.client.global.controller.list.ADataSourceAdapter;
import com.pelnenix.bearing.client.global.model.list.Model;
import com.pelnenix.bearing.client.model.FeedItem;
import com.pelnenix.bearing.client.socialsharing.SocialPostViewHolder;
import com.pelnenix.bearing.client.socialsharing.SocialSharingHandler;
import com.pelnenix.util.DebugConstants;

import java.lang.ref.WeakReference;
import java.util.List;

public class SocialWallAdapter extends ADataSourceAdapter {

    private static final String TAG = SocialWallAdapter.class.getSimpleName();
    private static final boolean DEBUG = DebugConstants.DEBUG_SMART_CONTENT;

    /**
     * A weak reference, so the adapter does not keep the activity alive once it is gone.
     */
    private WeakReference<Context> contextRef;

    public SocialWallAdapter(Model<List<FeedItem>> model, Context context) {
        setModel(model);
        setContext(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because the padding and empty-state rows at positions 0 and 1 cannot be selected.
        return false;
    }

    @Override
    public boolean isEnabled(int pos) {
        if (pos == 0 || pos == 1) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Positions are shifted by the two fixed rows: position 5 reads model item 3, and is an
        // image row only if that item's object exists and has an image.
        switch (position) {
            case 0:
                return RowType.PADDING_ITEM.ordinal();
            case 1:
                return RowType.EMPTY_ITEM.ordinal();
            default:
                FeedItem feedItem = (FeedItem) getItem(position - 2);
                if (feedItem.getObject() != null && feedItem.getObject().imageExist()) {
                    return RowType.IMAGE_ITEM.ordinal();
                } else {
                    return RowType.DEFAULT_ITEM.ordinal();
                }
        }
    }

    @Override
    public int getViewTypeCount() {
        // One view type per RowType constant, four in all, so the ListView recycles each layout
        // separately.
        return RowType.values().length;
    }

    @Override
    public int getCount() {
        // Adds the two fixed rows, so an empty model still gives a count of 2.
        return super.getCount() + 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (context == null) {
            return null;
        }

        // Converts the ordinal back into the enum so the switches below can use it.
        RowType rowType = RowType.typeFromOrdinal(getItemViewType(position));

        // A view without a holder (the padding row, or the fallback row below) is not reused.
        if (convertView == null || convertView.getTag() == null) {

            SocialPostViewHolder socialPostViewHolder;
            LayoutInflater inflater = LayoutInflater.from(context);

            switch (rowType) {
                case PADDING_ITEM:
                    return inflater.inflate(R.layout.list_header_padding, parent, false);
                case EMPTY_ITEM:
                    convertView = inflateEmptyView(parent);
                    return convertView;
                default:
                    FeedItem feedItem = (FeedItem) getItem(position - 2);
                    convertView = inflater.inflate(R.layout.social_post_item, parent, false);
                    if (convertView != null) {
                        // SocialPostViewHolder needs an AppCompatActivity; with any other context,
                        // or none, the row falls back to the empty-state view.
                        if (getContext() instanceof AppCompatActivity) {

                            socialPostViewHolder = new SocialPostViewHolder(
                                    (AppCompatActivity) getContext(),
                                    convertView,
                                    new CommentValuesModel(feedItem));

                        } else {
                            convertView = inflateEmptyView(parent);
                            return convertView;
                        }
                    } else {
                        return null;
                    }
                    break;
            }

            // The holder tag is what lets a later call reuse this view through the rebinding
            // branch.
            convertView.setTag(socialPostViewHolder);

            // The padding and empty-state cases have already returned above, so only the post-row
            // branch runs here.
            switch (rowType) {
                case PADDING_ITEM:
                    return convertView;
                case EMPTY_ITEM:
                    return inflateEmptyView(parent);
                default:
                    socialPostViewHolder.bindWidgets();
                    socialPostViewHolder.setCommentsNavigatable((FeedItem) getItem(position - 2), (SocialWallModel) getModel());
                    return convertView;
            }
        } else {
            // A tagged view is a recycled post row; its holder is kept and only its values model
            // is replaced for the new position.
            SocialPostViewHolder holder = (SocialPostViewHolder) convertView.getTag();

            if (RowType.IMAGE_ITEM.equals(rowType) || RowType.DEFAULT_ITEM.equals(rowType)) {
                FeedItem feedItem = (FeedItem) getItem(position - 2);
                holder.setValuesModel(new CommentValuesModel(feedItem));
            }

            convertView.setTag(holder);

            switch (rowType) {
                case PADDING_ITEM:
                    return convertView;
                case EMPTY_ITEM:
                    return inflateEmptyView(parent);
                default:
                    holder.bindWidgets();
                    holder.setCommentsNavigatable((FeedItem) getItem(position - 2), (SocialWallModel) getModel());
                    return convertView;
            }
        }
    }

    public void setContext(Context context) {
        // Each call replaces the weak reference; getContext returns null if none is set or the
        // context has been collected.
        contextRef = new WeakReference<Context>(context);
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    private enum RowType {
        IMAGE_ITEM, DEFAULT_ITEM, PADDING_ITEM, EMPTY_ITEM;

        /**
         * Any ordinal that matches no other constant falls back to DEFAULT_ITEM.
         */
        public static RowType typeFromOrdinal(int ordinal) {
            if (ordinal == PADDING_ITEM.ordinal()) {
                return PADDING_ITEM;
            } else if (ordinal == IMAGE_ITEM.ordinal()) {
                return IMAGE_ITEM;
            } else if (ordinal == EMPTY_ITEM.ordinal()) {
                return EMPTY_ITEM;
            }
            return DEFAULT_ITEM;
        }
    }

    /**
     * Indexes the model directly from 0, without the two-row shift, and updates every entry whose
     * object oid equals the updated one, notifying the list once per match. Entries with no object
     * are skipped, and an updated item with no object changes nothing.
     */
    public synchronized void updateItem(FeedItem updatedFeedItem) {
        for (int i = 0; i < _model.getCount(); i++) {
            FeedItem feedItem = (FeedItem) getItem(i);
            FeedItem.FeedItemObject itemObject = feedItem.getObject();
            if (itemObject != null) {
                FeedItem.FeedItemObject updatedItemObject = updatedFeedItem.getObject();
                if (updatedItemObject != null
                        && updatedItemObject.getOid().equals(itemObject.getOid())) {
                    feedItem.setCommentsCount(updatedItemObject.getCommentsTotalCount());
                    feedItem.setLikes(updatedItemObject.getLikesJson());
                    feedItem.setLikesCount(updatedItemObject.getLikesTotalCount());
                    feedItem.setLikesIncludesYou(updatedItemObject.getLikesIncludesYou());
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns null when there is no parent or context. An empty model gets a message that prefers,
     * in order, sharing disabled, then the filtered wall's no-posts text, then the all-activity
     * text; a non-empty model gets the row_null layout instead.
     */
    private View inflateEmptyView(ViewGroup parent) {
        if (parent == null || parent.getContext() == null) {
            return null;
        }

        Context context = parent.getContext();
        View row;

        LayoutInflater inflater = LayoutInflater.from(context);

        if (getModel().isEmpty()) {
            row = inflater.inflate(R.layout.one_message_empty_list_view, parent, false);
            if (row == null) {
                return null;
            }

            TextView textView = (TextView) row.findViewById(R.id.empty_view_text);
            if (textView != null) {
                if (SocialSharingHandler.isSharingDisabled()) {
                    textView.setText(com.pelnenix.bearing.R.string.social_sharing_not_enabled);
                } else if (((SocialWallModel) getModel()).getModelType() == SocialWallModel.Type.FILTERED) {
                    textView.setText(com.pelnenix.bearing.R.string.event_compass_my_compass_no_posts);
                } else {
                    textView.setText(com.pelnenix.bearing.R.string.event_compass_all_activity_no_posts);
                }
            }
        } else {
            row = inflater.inflate(R.layout.row_null, parent, false);
        }

        return row;
    }
}
