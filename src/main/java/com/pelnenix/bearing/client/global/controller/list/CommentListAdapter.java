/*
 * Shows comments in a ListView from a list the adapter owns. addComments appends in the order
 * given and notifies. getView fills a list_item_comment row with the author name, the body and
 * DateUtility's elapsed-time text of the published value. Rows are recycled through convertView,
 * so every field is set again on each call.
 */
package com.pelnenix.bearing.client.global.controller.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.eventguide.model.ShareComment;
import com.pelnenix.util.date.DateUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a post, oldest first: author, text and time since posting.
 */
public class CommentListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Only grows: nothing removes entries, and a comment passed twice to addComments appears
     * twice.
     */
    private final List<ShareComment> comments = new ArrayList<>();

    public CommentListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Appends the comments and tells the list. */
    public void addComments(List<ShareComment> newComments) {
        comments.addAll(newComments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public ShareComment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates with attachToRoot false, so the row takes the parent's layout params while the
        // ListView adds it itself.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.list_item_comment, parent, false);
        ShareComment comment = getItem(position);
        ((TextView) row.findViewById(R.id.comment_author_name)).setText(comment.getAuthorName());
        ((TextView) row.findViewById(R.id.comment_body)).setText(comment.getComment());
        ((TextView) row.findViewById(R.id.comment_time)).setText(DateUtility.getElapsedTimeInSmartFormat(comment.getPublished()));
        return row;
    }
}
