/*
 * Turns an attendee list model into list rows of two kinds. Integer items become single message
 * rows: the search result limit was exceeded, results are shown while syncing continues, or there
 * are no results while syncing continues. All other items are bound by the parent JSONListAdapter,
 * which fills the views in IDS from the matching keys in VALUES. Message rows get one extra view
 * type, numbered just past the parent's types, and are disabled. For attendee rows, getView lets
 * the parent build the row and then shows one of two name views. loadView then loads the rounded
 * avatar from the Attendee that the model holds at the same position.
 */
package com.pelnenix.bearing.client.eventguide.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.eventguide.attendees.model.AttendeeListModel;
import com.pelnenix.bearing.client.global.controller.list.JSONListAdapter;
import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.util.resource.handler.ILoadableHandler;
import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;
import com.pelnenix.view.LoadableImageView;
import com.pelnenix.view.RoundedLoadableImageView;
import com.pelnenix.view.StyledTextView;

import org.json.JSONObject;

public class AttendeeListAdapter extends JSONListAdapter {
    /**
     * VALUES and IDS are parallel arrays: the key at index i fills the view at index i. That is
     * why "ordered_display_name" appears twice, once for the normal name view and once for the
     * centered one. The two arrays must keep the same length and order.
     */
    private static String[] VALUES = { "ordered_display_name", "ordered_display_name", "job_title", "organization_name" };
    private static int[] IDS = { R.id.cc_my_contact_contact_name, R.id.cc_my_contact_contact_name_centered ,R.id.cc_my_contact_title, R.id.cc_my_contact_organization };

    private ILoadableHandler listBitmapHandler;
    private int searchViewModeMessageViewType;

    /**
     * Constructor
     * @param activity The owning activity
     * @param listBitmapHandler ILoadableHandler to handle the downloading of images bitmap for the
     *                          ListView
     */
    public AttendeeListAdapter(Activity activity, ILoadableHandler listBitmapHandler) {
        super(activity, null, R.layout.list_item_attendee_list, VALUES, IDS);

        this.listBitmapHandler = listBitmapHandler;

        // super.getViewTypeCount() returns the parent's own count N, whose types are 0 to N-1, so
        // N is the first free type. For example, if the parent reports 1, message rows use type 1
        // and getViewTypeCount reports 2.
        searchViewModeMessageViewType = super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Integer items have their own type, so ListView never passes a recycled attendee row to a
        // message row or the other way round.
        if(getItem(position) instanceof Integer){
            return searchViewModeMessageViewType;
        }
        else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, which lets message rows be
        // unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);
        return !(item instanceof Integer) &&
                super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object objectFromPosition = getItem(position);

        // A value of 0 means no message. An Integer other than 0, 1 or 2 leaves it 0, and the item
        // then falls through to super.getView.
        int placeHolderStringRes = 0;
        // Integer items are message placeholders shown instead of attendee rows
        if(objectFromPosition instanceof Integer){
            switch ((Integer)objectFromPosition){
                case 0:{
                    placeHolderStringRes = com.pelnenix.bearing.R.string.attendee_directory_exceed_limit_search_result;
                }break;

                case 1:{
                    placeHolderStringRes = com.pelnenix.bearing.R.string.attendee_directory_search_result_still_sync;
                }break;

                case 2:{
                    placeHolderStringRes = com.pelnenix.bearing.R.string.attendee_directory_no_search_result_still_sync;
                }break;
            }

            if(placeHolderStringRes != 0){
                // Message rows are inflated fresh each time, and convertView is not reused for
                // them.
                View message = inflater.inflate(R.layout.search_view_limit_exceed_message_view, parent, false);
                TextView textMessage = (TextView)message.findViewById(R.id.text_message);
                textMessage.setText(placeHolderStringRes);
                return message;
            }
        }

        View view = super.getView(position, convertView, parent);
        if(view != null){
            // The row's position becomes its content description, so row 3 gets "3".
            view.setContentDescription(String.valueOf(position));
            alignNameWithAvatar(position, view);
        }

        return view;
    }

    /**
     * Acts only when the row contains both name views. If the model reports that this position has
     * only a name, the centered view is shown; otherwise the normal view is shown and the centered
     * one is removed from layout.
     */
    private void alignNameWithAvatar(int position, View view) {
        StyledTextView firstAndLastName = (StyledTextView)view.findViewById(R.id.cc_my_contact_contact_name);

        if(firstAndLastName != null) {
            StyledTextView firstAndLastNameWithoutCompany = (StyledTextView) view.findViewById(R.id.cc_my_contact_contact_name_centered);
            if(firstAndLastNameWithoutCompany != null) {
                AttendeeListModel attendeeListModel = (AttendeeListModel) getModel();
                if (!attendeeListModel.hasNameOnly(position)) {
                    firstAndLastName.setVisibility(View.VISIBLE);
                    firstAndLastNameWithoutCompany.setVisibility(View.GONE);
                }

                else {
                    // Only a name is shown, so use the centered name view
                    firstAndLastName.setVisibility(View.GONE);
                    firstAndLastNameWithoutCompany.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Empty override, so the parent's JSON-based thumbnail loading does nothing. The avatar comes
     * from the Attendee in loadView instead.
     */
    @Override
    protected void loadThumbnail(LoadableImageView imageView, JSONObject item) {}

    @Override
    public void loadView(ViewHolder viewHolder, JSONObject item, int position) {
        super.loadView(viewHolder, item, position);

        AttendeeListModel attendeeListModel = (AttendeeListModel) getModel();
        // The model's attendee at the same position as the JSON item. loadThumbnail does nothing
        // if it is null.
        Attendee attendee = attendeeListModel.getAttendee(position);

        if (viewHolder != null) {
            loadThumbnail((RoundedLoadableImageView) viewHolder.getImageView(), attendee);
        }
    }

    @Override
    protected ViewHolder bindViewHolder(View v) {
        // Passing a RoundedViewHolder lets the row hold a RoundedLoadableImageView, which the cast
        // in loadView depends on. The shared bitmap handler is attached each time a row's holder
        // is bound.
        ViewHolder viewHolder = super.bindViewHolder(v, new RoundedViewHolder());
        viewHolder.setImageView((RoundedLoadableImageView) v.findViewById(R.id.list_item_async_image));
        viewHolder.getImageView().setBitmapHandler(listBitmapHandler);
        return viewHolder;
    }

    protected void loadThumbnail(RoundedLoadableImageView imageView, Attendee item) {
        if (item != null && imageView != null) {
            ILoadable loadable = item.getIcon();
            
            // Hide the image when the attendee has no icon
            if(loadable != null){
                imageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the image's space in the layout, so the name
                // views stay in the same place whether or not there is an avatar.
                imageView.setVisibility(View.INVISIBLE);
            }

            imageView.setLoadable(loadable);
            imageView.load(loadable);
        }
    }

}
