/*
 * Builds one page of the Event Compass card slider. Position 0 shows a starting card that reads
 * "event over", "loading" or "loaded"; every other position shows an item card filled from a JSON
 * item in a slider model that all pages share through a static field on ActivityFeedFragment.
 * newInstance stores the position and width as arguments, onCreate reads them back, and
 * onCreateView inflates or reuses the card view and applies the width. While started, the
 * position-0 fragment is the model's delayed-load delegate, so onStartLoad and onDelayedLoad
 * switch its card between loading and loaded until onStop clears the delegate. Tapping an item
 * card opens that activity's detail screen.
 */
package com.pelnenix.bearing.client.eventguide.eventcompass;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.eventguide.controller.ActivityFeedFragment;
import com.pelnenix.bearing.client.eventguide.controller.theme.ThemeUpdateableFragment;
import com.pelnenix.bearing.client.global.controller.AViewController;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.navigation.NavigatorUrl;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.DebugConstants;
import com.pelnenix.util.StringUtility;
import com.pelnenix.view.StyledLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Smart Content Slider Item Fragment is responsible for taking care of the card views used in
 * the slider in Event Compass. The position of the fragment in the slider determines which card is
 * shown and the data pulled from the Slider Data model.
 */
public class SmartContentSliderItemFragment extends ThemeUpdateableFragment implements ISmartContentSliderModelDelegate {
    private final static String TAG = SmartContentSliderItemFragment.class.getSimpleName();
    /**
     * Gates only the verbose CCLogger.log calls; warnings and errors are logged regardless.
     */
    private static boolean DEBUG = DebugConstants.DEBUG_SMART_CONTENT;

    /**
     * Slider index: 0 means the starting card, and any n > 0 shows model item n - 1.
     */
    int position;

    /**
     * Kept across onCreateView calls so a recreated view reuses the same inflated card and tinted
     * background, which every starting-card message is drawn with.
     */
    StyledLinearLayout startingCard;
    Drawable background;

    /**
     * Kept across onCreateView calls, like startingCard, so the inflated item layout is reused.
     */
    StyledLinearLayout itemCard;
    /**
     * Written into the root view's layout params by setWidth each time the view is created.
     */
    int width;

    /**
     * The model is shared and may be null, so the callers here that use it check for null first.
     */
    private SmartContentSliderModel getModel() {
        return ActivityFeedFragment.sliderModel;
    }

    /**
     * The "pos" and "width" keys must match the ones read in onCreate.
     */
    static SmartContentSliderItemFragment newInstance(int position, int width) {
        SmartContentSliderItemFragment fragment = new SmartContentSliderItemFragment();

        Bundle args = new Bundle();
        args.putInt("pos", position);
        args.putInt("width", width);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) CCLogger.log(TAG, "onCreate", "Creating fragment.");

        // Without arguments, position and width stay 0, so the fragment behaves as the starting
        // card and is given width 0.
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("pos");
            width = args.getInt("width");
            if (DEBUG) CCLogger.log(TAG, "onCreate", "position = " + position + ", width = " + width);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        if (DEBUG) CCLogger.log(TAG, "onCreateView", "Creating view.");
        View view;

        if (position == 0) {
            if (startingCard == null) {
                startingCard = (StyledLinearLayout) inflater.inflate(R.layout.list_item_smart_content_starting_card, container, false);
                // Built only when the starting card is first inflated; the alpha of 100 out of 255
                // keeps the tint drawn over the white card translucent.
                background = startingCard.getResources().getDrawable(com.pelnenix.bearing.R.drawable.white_card);
                background.setColorFilter(Color.argb(100, 253, 252, 200), PorterDuff.Mode.SRC_ATOP);

            } else {
                // A reused card may still be attached to its old container, and Android refuses to
                // add a view that already has a parent, so it is detached before being returned.
                ViewGroup parent = (ViewGroup) startingCard.getParent();
                if (parent != null) {
                    parent.removeView(startingCard);
                }
            }
            // If the event is over, show that, otherwise show loading
            if (!showEventOverStartingCard() && getModel() != null) {
                showLoadingStartingCard();
            }
            view = startingCard;

            if (DEBUG) CCLogger.log(TAG, "onCreateView", "Created starting card.");
        } else {
            if (itemCard == null) {
                itemCard = (StyledLinearLayout) inflater.inflate(R.layout.list_item_smart_content, container, false);
            } else {
                ViewGroup parent = (ViewGroup) itemCard.getParent();
                if (parent != null) {
                    parent.removeView(itemCard);
                }
            }
            showItemCard();
            view = itemCard;
            if (DEBUG) CCLogger.log(TAG, "onCreateView", "Created item card.");
        }

        // Views inflated with a null container carry no layout params, in which case setWidth only
        // logs a warning.
        setWidth(view, width);

        return view;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Changes the existing params in place and reassigns them so the new width is laid out.
     */
    private void setWidth(View convertView, int width) {
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        if (params == null) {
            CCLogger.warn(TAG, "setWidth", "Unable to set width. No params set.");
        } else {
            if (DEBUG) CCLogger.log(TAG, "setWidth", "Setting width to " + width);
            params.width = width;
            convertView.setLayoutParams(params);
        }
    }

    private void showProgressBar(boolean show) {
        if (startingCard != null) {
            View progress = startingCard.findViewById(R.id.smart_content_progress);
            if (progress != null) {
                // GONE rather than INVISIBLE, so the hidden spinner takes no space in the card.
                progress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Writes the message and background into the starting card; setBackground needs API 16, which
     * the lint suppression covers.
     */
    @SuppressLint("NewApi")
    private void showStartingCard(String message, Drawable background) {
        if (startingCard == null) {
            CCLogger.warn(TAG, "showStartingCard", "Unable to show starting card. Starting card not initialized.");
            return;
        }

        TextView text = (TextView) startingCard.findViewById(R.id.smart_content_text);
        if (text != null) {
            text.setVisibility(View.VISIBLE);
            text.setText(message);
        } else {
            CCLogger.warn(TAG, "showStartingCard", "Unable to show starting card. TextView could not be found.");
        }
        View card = startingCard.findViewById(R.id.smart_content_card);
        if (card != null) {
            card.setBackground(background);
        }

    }

    private void showLoadingStartingCard() {
        // The event-over check both decides and draws, so an ended event always wins over the
        // loading text.
        if (!showEventOverStartingCard()) {
            if (DEBUG) CCLogger.log(TAG, "showLoadingStartingCard", "Showing loading card");
            String message = getResources().getString(com.pelnenix.bearing.R.string.smart_content_loading_text);
            showStartingCard(message, background);
            showProgressBar(true);
        }
    }

    private void showLoadedStartingCard() {
        // As with loading, the loaded text is shown only if the event-over card was not drawn
        // instead.
        if (!showEventOverStartingCard()) {
            if (DEBUG) CCLogger.log(TAG, "showLoadedStartingCard", "Showing loaded card");
            String message = getResources().getString(com.pelnenix.bearing.R.string.smart_content_loaded_text);
            showStartingCard(message, background);
            showProgressBar(false);
        }
    }

    /**
     * Returns true after drawing the event-over text only when a selected event exists and has
     * ended; with no selected event, or one still running, it changes nothing and returns false.
     */
    private boolean showEventOverStartingCard() {
        boolean showingEventOver = false;
        Event event = Event.getSelectedEvent();
        if (event != null) {
            if (event.hasEnded()) {
                String message = getResources().getString(com.pelnenix.bearing.R.string.smart_content_event_over_text);
                showStartingCard(message, background);
                showProgressBar(false);
                showingEventOver = true;
            }
        }
        return showingEventOver;
    }

    /**
     * A null item or key, or a missing key, leaves the view exactly as it was, unlike an empty
     * value, which hides it.
     */
    private void setText(TextView textView, JSONObject item, String key) {
        if (item != null && key != null && item.has(key)) {
            try {
                String value = item.getString(key);
                if (DEBUG) CCLogger.log(TAG, "setText", "Setting text to " + value + " for " + key);
                setText(textView, value);
            } catch (JSONException e) {
                CCLogger.error(TAG, "Unable to set text for " + key + " - " + e.getMessage());
            }
        }
    }

    /**
     * A null view or value does nothing, an empty string hides the view, and any other text shows
     * it.
     */
    private void setText(TextView textView, String value) {
        if (textView != null && value != null) {
            if (!StringUtility.isNullOrEmpty(value)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(value);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("NewApi")
    private void showItemCard() {
        // Without the model or the inflated card nothing is bound and no click listener is set.
        if (getModel() == null || itemCard == null) {
            CCLogger.warn(TAG, "showItemCard", "Unable to show item card. Cannot access model or itemCard.");
            return;
        }

        // For example, the page at position 3 shows model item 2.
        final int itemNum = position - 1;
        if (DEBUG) CCLogger.log(TAG, "showItemCard", "Showing item card " + itemNum);
        Object object = getModel().getItem(itemNum);
        // An item that is not a JSONObject, null included, leaves the card as it is.
        if (object instanceof JSONObject) {
            JSONObject item = (JSONObject) object;
            try {
                String header = item.getString("header");
                String headerText;
                // Only the header value "now" gives the happening-now label; any other value gives
                // the upcoming one. A missing header throws, which skips the header but still
                // fills title, date and location below.
                if (header != null && header.equals("now")) {
                    headerText = getResources().getString(com.pelnenix.bearing.R.string.smart_content_happening_now);
                } else {
                    headerText = getResources().getString(com.pelnenix.bearing.R.string.smart_content_upcoming);
                }

                // Recolours the header view before its text is set.
                updateTheme();

                TextView headerView = (TextView) itemCard.findViewById(R.id.smart_content_header);
                setText(headerView, headerText);
            } catch (JSONException e) {
                CCLogger.warn(TAG, "showItemCard", "Unable to set header - " + e.getMessage());
            }
            TextView title = (TextView) itemCard.findViewById(R.id.smart_content_title);
            setText(title, item, "name");

            TextView date = (TextView) itemCard.findViewById(R.id.smart_content_date);
            setText(date, item, "startAndEndTime");

            TextView location = (TextView) itemCard.findViewById(R.id.smart_content_location);
            setText(location, item, "location_name");

            // The listener captures itemNum only; the item is looked up again at click time, so it
            // reflects the model as it is then.
            itemCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmartContentSliderItemFragment.this.redirectToActivityDetail(itemNum);
                }
            });
        }
    }

    /**
     * Re-reads the item from the model and opens the detail URL for the "activities" table with
     * its oid; optString means a missing oid does not throw.
     */
    private synchronized void redirectToActivityDetail(int itemNum) {
        if (getModel() != null && !getModel().isEmpty()) {
            Object item = getModel().getItem(itemNum);
            if (item instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) item;
                String urlToNavigateTo = NavigatorUrl.detailUrlWithTableNameAndOid("activities", jsonObject.optString("oid"));
                IntentBuilder intentBuilder = new IntentBuilder();
                startActivity(intentBuilder.buildBaseActivityIntentFromNxUrl(getActivity(), urlToNavigateTo));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (DEBUG) CCLogger.log(TAG, "onStart", "starting for position " + position);
        // Only the starting card needs load callbacks; registering here and clearing in onStop
        // limits them to while the fragment is started.
        if (getModel() != null && position == 0) {
            if (DEBUG) CCLogger.log(TAG, "onStart", "Setting delayed load delegate");
            getModel().setDelayedLoadDelegate(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (DEBUG) CCLogger.log(TAG, "onStop", "stopping for position " + position);
        if (getModel() != null && position == 0) {
            if (DEBUG) CCLogger.log(TAG, "onStop", "Clearing delayed load delegate");
            getModel().clearDelayedLoadDelegate();
        }
    }

    @Override
    public void onDelayedLoad() {
        if (DEBUG) CCLogger.log(TAG, "onDelayedLoad", "delayed load");
        showLoadedStartingCard();
    }

    @Override
    public void onStartLoad() {
        if (DEBUG) CCLogger.log(TAG, "onStartLoad", "start delayed load");
        // Delegate callback for a new load: shows the loading text and progress bar, unless the
        // event has ended.
        showLoadingStartingCard();
    }

    @Override
    protected void updateTheme() {
        // Takes the header colour from the hosting activity, which must be an AViewController, and
        // draws it at 95% opacity.
        if (itemCard != null) {
            TextView header = (TextView) itemCard.findViewById(R.id.smart_content_header);
            header.setTextColor(((AViewController) getActivity()).getActionBarTitleColor());
            header.setAlpha(0.95f);
        }
    }
}
