/*
 * Binds one social feed card view to the FeedItem held by a CommentValuesModel, and wires up its
 * click, like and comment actions. The constructor only stores the activity (weakly) and the root
 * view; bindWidgets must run next to look up every child widget. It fills in the name, avatar,
 * time, text and photo, and lets setPostContext choose between the social wall and event post
 * layouts. Liking flips the item locally, sends a POST or DELETE through CompassHubHandler, saves
 * the item on a background thread and redraws the button, while failed like requests are queued
 * for a later upsync. setCommentsNavigatable is a separate call that makes the comment button open
 * the comment list.
 */
package com.pelnenix.bearing.client.socialsharing;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.detail.SyncableAction;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.eventguide.eventcompass.ParsedEntity;
import com.pelnenix.bearing.client.eventguide.eventcompass.SocialWallModel;
import com.pelnenix.bearing.client.eventguide.gallery.FullScreenImageLoader;
import com.pelnenix.bearing.client.eventguide.helper.ActiveEventHelper;
import com.pelnenix.bearing.client.eventguide.model.CommentValuesModel;
import com.pelnenix.bearing.client.eventguide.sync.SynchronizationClient;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.global.service.HubResource;
import com.pelnenix.bearing.client.model.Asset;
import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.model.CompassItem;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.FeedItem;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.navigation.access.NullIntentException;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.bearing.net.queue.CompassHubHandler;
import com.pelnenix.bearing.net.queue.QueuedShareItem;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.date.DateUtility;
import com.pelnenix.view.FlatRectangularLoadableImageView;
import com.pelnenix.view.StyledCustomToggleButton;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialPostViewHolder {
    static final String TAG = SocialPostViewHolder.class.getSimpleName();


    /* UI components */
    public LinearLayout container;

    public TextView attendeeName;
    public ImageView attendeeAvatar;
    public TextView attendeeTime;

    public TextView postText;
    public TextView sharedFrom;
    public FlatRectangularLoadableImageView photo;
    public ImageView photoType;

    public Button feedCommentButton;
    public StyledCustomToggleButton likeButton;


    /**
     * Held weakly so this holder does not keep the activity alive; getActivity returns null once
     * the activity has been collected.
     */
    private final WeakReference<AppCompatActivity> activity;
    private final View view;

    /**
     * The session, attendee, photo, social and like listeners read this when tapped rather than
     * capturing it, so replacing it through setValuesModel changes what later taps act on.
     */
    CommentValuesModel valuesModel;

    public SocialPostViewHolder(final AppCompatActivity activity, final View view, final CommentValuesModel valuesModel) {
        this.activity = new WeakReference<>(activity);
        this.valuesModel = valuesModel;
        this.view = view;
    }

    /**
     * Swaps the item source without rebinding, so the texts and images already shown stay until
     * bindWidgets runs again.
     */
    public void setValuesModel(CommentValuesModel valuesModel) {
        this.valuesModel = valuesModel;
    }

    /**
     * Must run before any other method that touches the widget fields, because this is where they
     * are assigned. Visibility is reset first (time and like button shown, shared-from line and
     * photo hidden), so every bind starts from the same state whatever the view showed before.
     */
    public void bindWidgets() {
        View nestedContainer = getView();

        // Each lookup is cast without a check, so the layout must supply these ids with these
        // widget types.
        this.container = (LinearLayout) nestedContainer.findViewById(R.id.cc_social_feed_bottom_card);

        this.attendeeName = (TextView) nestedContainer.findViewById(R.id.cc_social_feed_attendee_name);
        this.attendeeAvatar = (ImageView) nestedContainer.findViewById(R.id.cc_social_feed_attendee_thumbnail);
        this.attendeeTime = (TextView) nestedContainer.findViewById(R.id.cc_social_feed_time_elapsed);
        this.attendeeTime.setVisibility(View.VISIBLE);

        this.postText = (TextView) nestedContainer.findViewById(R.id.cc_social_feed_caption);
        this.sharedFrom = (TextView) nestedContainer.findViewById(R.id.cc_social_feed_shared_from_session);
        this.sharedFrom.setVisibility(View.GONE);

        this.photo = (FlatRectangularLoadableImageView) nestedContainer.findViewById(R.id.cc_social_feed_photo);
        this.photo.setVisibility(View.GONE);
        this.photoType = (ImageView) nestedContainer.findViewById(R.id.cc_social_feed_photo_type);

        this.feedCommentButton = (Button) nestedContainer.findViewById(R.id.cc_social_feed_comment_button);
        this.likeButton = (StyledCustomToggleButton) nestedContainer.findViewById(R.id.cc_social_feed_like_button);
        this.likeButton.setVisibility(View.VISIBLE);

        // Assumes both valuesModel and its feed item are non-null; only the actor and the object
        // are null-checked below.
        FeedItem feedItem = valuesModel.getFeedItem();
        FeedItem.Actor feedActor = feedItem.getActor();
        FeedItem.FeedItemObject feedItemObject = feedItem.getObject();

        /* LIKE BUTTON */
        loadLikeButton(likeButton, feedItem);

        /* UI Components */
        if (null != feedActor) {

            this.attendeeName.setText(feedActor.getDisplayName());

            // The avatar skips the memory cache but keeps the source data on disk, so each bind
            // decodes it again from the disk cache.
            Glide.with(getActivity())
                    .load(feedActor.getRemoteImage())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(attendeeAvatar);
        }

        // Runs after the like button has been made visible, so the GONE that social wall items set
        // here wins.
        setPostContext();

        // The published time is shown relative to now in the format DateUtility chooses.
        this.attendeeTime.setText(DateUtility.getElapsedTimeInSmartFormat(feedItem.getPublished()));

        if (null != feedItemObject) {
            /* USING OBJECT JUST FOR SOCIAL FEED ITEMS */


            /* Update comment count */
            updateCommentCount(this.feedCommentButton, feedItemObject.getCommentsTotalCount());

            /* Attach the content of the item */
            this.postText.setText(feedItemObject.getContent());

            // A null or empty image URL keeps the photo hidden. Otherwise Glide loads it
            // center-cropped with a placeholder and a cross-fade.
            if (TextUtils.isEmpty(feedItemObject.getRemoteImage())) {
                this.photo.setVisibility(View.GONE);
            } else {
                /* Attach the image of the gallery item */
                try {
                    Glide.with(getActivity())
                            .load(feedItemObject.getRemoteImage())
                            .centerCrop()
                            .placeholder(com.pelnenix.bearing.R.drawable.pre_load)
                            .crossFade()
                            .into(this.photo);
                } catch (final IllegalArgumentException e) {
                    // The IllegalArgumentException from the load is only logged, and the photo
                    // view is still made visible just below.
                    CCLogger.warn(TAG, "loadSocialWallView: " + e.getMessage());
                }
                this.photo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Social wall layout: name, avatar and photo open the post's external link, and the like and
     * comment buttons are hidden. A small icon marks which network the post came from, and an
     * object type matching none of the three checked here hides that icon. The method returns
     * before binding anything when the item or its object is null.
     */
    private void setSocialWallContext() {
        FeedItem feedItem = valuesModel.getFeedItem();

        if (feedItem == null || feedItem.getObject() == null) {
            return;
        }


        bindSocialClick(attendeeName);
        bindSocialClick(attendeeAvatar);

        this.likeButton.setVisibility(View.GONE);
        this.feedCommentButton.setVisibility(View.GONE);

        this.photoType.setVisibility(View.VISIBLE);
        if (FeedItem.ObjectType.TWEET == feedItem.getObject().getObjectType()) {
            this.photoType.setImageResource(com.pelnenix.bearing.R.drawable.twitter);

            // The tint goes on the drawable the ImageView holds after setImageResource; MULTIPLY
            // blends the colour into the icon's own pixels.
            Drawable twitterFilter = this.photoType.getDrawable();
            twitterFilter.setColorFilter(getActivity().getResources().getColor(R.color.twitter_blue), PorterDuff.Mode.MULTIPLY);
        } else if (FeedItem.ObjectType.INSTAGRAM == feedItem.getObject().getObjectType()) {
            this.photoType.setImageResource(com.pelnenix.bearing.R.drawable.instagram);

            Drawable instagramFilter = this.photoType.getDrawable();
            instagramFilter.setColorFilter(getActivity().getResources().getColor(R.color.subtitle_override), PorterDuff.Mode.MULTIPLY);
        } else if (FeedItem.ObjectType.FLICKR == feedItem.getObject().getObjectType()) {
            this.photoType.setImageResource(com.pelnenix.bearing.R.drawable.flickr);

            Drawable flickrFilter = this.photoType.getDrawable();
            flickrFilter.setColorFilter(getActivity().getResources().getColor(R.color.subtitle_override), PorterDuff.Mode.MULTIPLY);
        } else {
            this.photoType.setVisibility(View.GONE);
        }

        bindSocialClick(this.photo);
    }
    /**
     * Event post layout: the photo opens full screen only when a remote image exists, the whole
     * card opens the target's detail page, and the name and avatar open the attendee. The comment
     * button needs both a commentable item and the activity_feed_comments feature flag.
     */
    private void setEventPostContext() {
        FeedItem feedItem = valuesModel.getFeedItem();

        // if something happened that no object is available, cancel Here!
        if (feedItem == null || feedItem.getObject() == null) {
            return;
        }


        /* Get the RowType for item */
        final SocialPostViewHolder.RowType rowType;
        // The early return already guarantees a non-null object. The row type only decides which
        // caption prefix is used below.
        if (feedItem.getObject() != null && feedItem.getObject().imageExist()) {
            rowType = SocialPostViewHolder.RowType.IMAGE_ITEM;
        } else {
            rowType = SocialPostViewHolder.RowType.DEFAULT_ITEM;
        }

        this.photoType.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(feedItem.getObject().getRemoteImage())) {
            bindPhotoClick(this.photo);
        }
        bindSessionClick(this.container);
        bindAttendeeClick(this.attendeeName);
        bindAttendeeClick(this.attendeeAvatar);

        this.attendeeName.setEnabled(true);
        this.attendeeAvatar.setEnabled(true);

        this.likeButton.setVisibility(View.VISIBLE);

        if (feedItem.isCommentable() &&
                ApplicationSettings.isFeatureEnabled("activity_feed_comments")) {
            this.feedCommentButton.setVisibility(View.VISIBLE);
        } else {
            this.feedCommentButton.setVisibility(View.GONE);
        }


        //prepare entity for display
        final FeedItem.Target target = feedItem.getTarget();
        // Without a target the shared-from line stays hidden, as setPostContext left it.
        if (null != target) {
            final String objectType = target.getObjectType();
            final String oid = target.getOid();

            ParsedEntity entity = new ParsedEntity(objectType, oid);

            final String entityName;
            String name = entity.getName();
            Event event = ActiveEventHelper.getActiveEvent(getActivity());
            // A null name, or one equal to the localized unknown string, falls back to the active
            // event's name. With no active event the entity name is null and no caption is shown.
            if ((null != name) && !getActivity().getString(com.pelnenix.bearing.R.string.unknown).equals(name)) {
                entityName = name;
            } else {
                //default to the event name
                entityName = event != null ? event.getName() : null;
            }


            if (!TextUtils.isEmpty(entityName)) {
                // Image rows use the taken-at prefix and return early; every other row type falls
                // out of the switch to the shared-from caption below.
                switch (rowType) {
                    case IMAGE_ITEM:
                        this.photoType.setVisibility(View.GONE);
                        final String imageSource = getActivity().getString(com.pelnenix.bearing.R.string.social_feed_taken_at);
                        // Example: a prefix of length n followed by the entity name, with
                        // characters 0 to n-1 coloured subtitle_override. Only the prefix is
                        // tinted, and the name keeps the default text colour.
                        SpannableStringBuilder imageString =
                                new SpannableStringBuilder(imageSource + entityName);
                        imageString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.subtitle_override)),
                                0, imageSource.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        this.sharedFrom.setText(imageString);
                        this.sharedFrom.setVisibility(View.VISIBLE);
                        return;

                }
                // Same layout as the image caption, with the shared-from prefix; the exclusive
                // span keeps text added later from picking up the colour.
                final String source = getActivity().getString(com.pelnenix.bearing.R.string.social_feed_shared_from);
                SpannableStringBuilder spanned =
                        new SpannableStringBuilder(source + entityName);
                spanned.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.subtitle_override)),
                        0, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.sharedFrom.setText(spanned);
                this.sharedFrom.setVisibility(View.VISIBLE);

            }

        }
    }


    /**
     * Chooses the layout by the item's kind; social wall is tested first, so it wins if both flags
     * are true. The shared-from line is hidden up front, so a caption from an earlier bind never
     * lingers when no branch sets a new one.
     */
    private void setPostContext() {

        this.sharedFrom.setVisibility(View.GONE);

        FeedItem feedItem = valuesModel.getFeedItem();

        if (feedItem == null || feedItem.getObject() == null) {
            return;
        }
        if (feedItem.isSocialWallItem()) {

            setSocialWallContext();

        } else if (feedItem.isEventPostItem()) {

            setEventPostContext();
        } else {
            this.sharedFrom.setVisibility(View.GONE);
        }

    }

    /**
     * For social wall items this opens the post's link. http and https links go through
     * buildIntentFromUrl, and a NullIntentException there is dropped so the tap does nothing. Any
     * other link is treated as an in-app nx URL. For event posts it opens the detail screen for
     * the target's table, named in plural form, and its oid.
     */
    public void bindSessionClick(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedItem feedItem = valuesModel.getFeedItem();
                if (feedItem != null) {
                    if (feedItem.isSocialWallItem()) {
                        /* Send the user to the social media feed */
                        FeedItem.FeedItemObject item = feedItem.getObject();
                        if (item != null) {
                            final String fullUrl = item.getLink();
                            if (!TextUtils.isEmpty(fullUrl)) {
                                IntentBuilder intentBuilder = new IntentBuilder();
                                if (URLUtil.isHttpUrl(fullUrl) || URLUtil.isHttpsUrl(fullUrl)) {
                                    Intent intent = null;
                                    try {
                                        intent = intentBuilder.buildIntentFromUrl(getActivity(), fullUrl);
                                        getActivity().startActivity(intent);
                                    } catch (NullIntentException e) {

                                    }
                                } else {
                                    final Intent intent = intentBuilder.buildBaseActivityIntentFromNxUrl(getActivity(), fullUrl);
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                    } else if (feedItem.isEventPostItem()) {
                        /* Send the user to the detail page of the post's target */
                        final FeedItem.Target target = feedItem.getTarget();


                        if (target != null) {
                            final String objectType = target.getObjectType();
                            final String oid = target.getOid();

                            // A null provider or a null nx URL ends the tap without navigating.
                            CompassItem.TableNameProvider tableNameProvider = CompassItem.TableNameProvider.providerFor(objectType);
                            if (null != tableNameProvider) {
                                String nxUrl = SocialSharingHandler.getNxUrlForContext(tableNameProvider.getPluralForm(), oid);
                                if (nxUrl != null) {
                                    IntentBuilder intentBuilder = new IntentBuilder();
                                    Intent detailIntent = intentBuilder.buildBaseActivityIntentFromNxUrl(
                                            getActivity(), nxUrl);
                                    getActivity().startActivity(detailIntent);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public void bindAttendeeClick(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The feed item is read when the tap happens, so it follows the latest
                // setValuesModel.
                navigateToAttendee(valuesModel.getFeedItem(), getActivity());
            }
        });
    }

    public void bindPhotoClick(final View button) {
        // Enabled here because bindWidgets never enables the photo; only a view bound through this
        // method gets a working tap.
        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPhoto(valuesModel.getFeedItem(), getActivity());
            }
        });
    }

    public void bindSocialClick(final View button) {
        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSocial(valuesModel.getFeedItem(), getActivity());
            }
        });
    }

    /**
     * Builds the callback for one like request. A String response is parsed on the thread pool
     * into a FeedItem with the transport Gson and saved, so the local copy takes on the server's
     * version. Results that are not Strings are ignored.
     */
    final HttpClientResultCallback getLikeResultCallback(final FeedItem feedItem,
                                                         final SocialWallModel.Type modelType,
                                                         final QueuedShareItem queuedShareItem) {
        return new HttpClientResultCallback() {
            @Override
            public void didStartRequest() {
            }

            @Override
            public void didFinishRequest(int statusCode, HttpHeaders headers, Object result) {
                /* Persist the item to the database */
                if (result instanceof String) {
                    // Parse the API response and sync with user's device
                    AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {
                        @Override
                        protected Void doInBackground(Object... params) {
                            // Only a non-null String first parameter is parsed; anything else
                            // returns without saving.
                            if ((null != params) && (0 < params.length) &&
                                    (null != params[0]) && (params[0] instanceof String)) {
                                String result = (String) params[0];
                                try {

                                /* Persist successfully upvoted feed items to the database */
                                    JSONObject jsonObject = new JSONObject(result);
                                    Gson gson = HubResource.generateTransportGson();
                                    FeedItem feedItem = gson.fromJson(jsonObject.toString(), FeedItem.class);
                                    FeedItem.saveOrUpdate(feedItem);
                                } catch (JSONException e) {
                                    //Catch Error parsing feedItem JSON
                                }
                            }

                            return null;
                        }
                    };
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);

                }
            }

            @Override
            public void didFinishWithError(HubError error) {
                // Retry later unless the feed item no longer exists on the server
                if (error == null || HubError.HubErrorCode.ITEM_NOT_FOUND != error.getStatusCode()) {
                    // The queued item carries the same method, URL, oid and table as the failed
                    // request, so the sync client can replay it.
                    SynchronizationClient.getInstance().enqueueUpsyncItem(queuedShareItem);
                }
            }
        };
    }

    /**
     * An unauthenticated tap inside a FragmentActivity goes to the access handler tagged
     * access_handler as a LIKE action, and every other tap goes on to like or unlike. An item that
     * is already liked gets a DELETE with the token in the query string; otherwise a POST carries
     * the token in a JSON body. The count and flag change locally before the server answers.
     */
    public void bindLike(final View button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AuthenticationHelper.isAuthenticated() && (v.getContext() instanceof FragmentActivity)) {
                    AccessHandler accessHandler = (AccessHandler) ((FragmentActivity) v.getContext()).getSupportFragmentManager().findFragmentByTag("access_handler");
                    accessHandler.handleAccess(SyncableAction.LIKE, null, null, null);
                } else {
                    final StyledCustomToggleButton toggleButton = (StyledCustomToggleButton) v;

                    final FeedItem feedItem = valuesModel.getFeedItem();

                    if (null != feedItem) {
                        final SocialWallModel.Type modelType = valuesModel.getModelType();
                        final FeedItem.FeedItemObject feedItemObject = feedItem.getObject();

                        if (null != feedItemObject) {
                            final String likeUrl;
                            final QueuedShareItem queuedShareItem;

                            // Both branches use the same likes URL and differ only in the HTTP
                            // method, matching the request sent below.
                            if (feedItemObject.getLikesIncludesYou()) {
                                likeUrl = feedItemObject.getLikesUrl();
                                queuedShareItem = new QueuedShareItem(QueuedShareItem.Method.DELETE,
                                        likeUrl,
                                        feedItem.getOid(),
                                        FeedItem.tableNameForType(modelType));
                            } else {
                                likeUrl = feedItemObject.getLikesUrl();
                                queuedShareItem = new QueuedShareItem(QueuedShareItem.Method.POST,
                                        likeUrl,
                                        feedItem.getOid(),
                                        FeedItem.tableNameForType(modelType));
                            }

                            HttpClientResultCallback saveDelegate = getLikeResultCallback(feedItem, modelType, queuedShareItem);

                            if (feedItemObject.getLikesIncludesYou()) {
                                // Example: a liked item with 5 likes sends DELETE and sets the
                                // count to 4, while an unliked item with 5 likes sends POST and
                                // sets it to 6.
                                new CompassHubHandler().doDelete(likeUrl + String.format("?%s=%s", "access_token", AuthenticationHelper.getLocalAccessToken()), saveDelegate);
                                feedItem.setLikesCount(feedItemObject.getLikesTotalCount() - 1);
                            } else {
                                JSONObject dataToSend = new JSONObject();
                                try {
                                    dataToSend.put("access_token", AuthenticationHelper.getLocalAccessToken());
                                    new CompassHubHandler().doCreate(likeUrl, dataToSend, saveDelegate);
                                } catch (JSONException e) {
                                    //Should never get here since were just putting hardcoded keys
                                }

                                feedItem.setLikesCount(feedItemObject.getLikesTotalCount() + 1);
                            }

                            // Flipped last, because both branches above test the value from before
                            // this tap.
                            feedItem.setLikesIncludesYou(!feedItemObject.getLikesIncludesYou());

                        }

                        // Runs even when the object was null, in which case it saves the unchanged
                        // item and redraws the button. onPostExecute runs on the main thread, so
                        // the button update there is allowed to touch the view.
                        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                feedItem.save();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                updateLikeButton(toggleButton, feedItem);
                            }
                        };
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });
    }


    public void updateCommentCount(final Button actionButton, final int commentCount) {
        // The plural form is picked from the count and the count is formatted into it, so 1 and 3
        // can use different strings.
        final String commentTitle = getActivity().getResources().getQuantityString(R.plurals.event_post_comment_count, commentCount, commentCount);
        actionButton.setText(commentTitle);
    }

    /**
     * Draws the current like state before attaching the tap handler.
     */
    private void loadLikeButton(final StyledCustomToggleButton likeButton, final FeedItem feedItem) {
        updateLikeButton(likeButton, feedItem);
        bindLike(likeButton);
    }

    /**
     * setBackground(Drawable) needs API 16, hence the target annotation. Without an object the
     * count falls back to 0 and the item counts as not liked. The heart icon and the checked state
     * both follow getLikesIncludesYou.
     */
    @TargetApi(16)
    final void updateLikeButton(final StyledCustomToggleButton likeButton, final FeedItem feedItem) {
        final FeedItem.FeedItemObject feedItemObject = feedItem.getObject();

        int likesCount = 0;
        if (null != feedItemObject) {
            likesCount = feedItemObject.getLikesTotalCount();
        }

        updateLikeCount(likeButton, likesCount);

        likeButton.setBackground(getActivity().getResources().getDrawable(com.pelnenix.bearing.R.drawable.event_post_like_button_shape));

        // Set up the Like button based on True/False
        if ((null != feedItemObject) && (feedItemObject.getLikesIncludesYou())) {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(com.pelnenix.bearing.R.drawable.heart_active, 0, 0, 0);
            likeButton.setCheckedState(true);
        } else {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(com.pelnenix.bearing.R.drawable.heart_inactive, 0, 0, 0);
            likeButton.setCheckedState(false);
        }
    }

    private void updateLikeCount(StyledCustomToggleButton likeButton, int likeCount) {
        final String likeTitle;
        // Zero or negative counts show the plain like label; for example 0 shows the label, and 2
        // shows the plural string formatted with 2.
        if (likeCount <= 0) {
            likeTitle = getActivity().getResources().getString(com.pelnenix.bearing.R.string.event_post_like);
        } else {
            likeTitle = getActivity().getResources().getQuantityString(R.plurals.event_post_like_count, likeCount, likeCount);
        }
        likeButton.setText(likeTitle);
    }

    public AppCompatActivity getActivity() {
        return activity.get();
    }

    public View getView() {
        return view;
    }

    /**
     * Must be called apart from bindWidgets, which attaches no comment listener itself. This
     * listener captures the given feedItem and model instead of reading valuesModel at tap time.
     */
    public void setCommentsNavigatable(final FeedItem feedItem, final SocialWallModel model) {
        feedCommentButton.setOnClickListener(getCommentClickListener(feedItem, model));
    }

    private View.OnClickListener getCommentClickListener(final FeedItem feedItem, final SocialWallModel model) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final FeedItem.FeedItemObject feedItemObject = feedItem.getObject();
                if (null != feedItemObject) {
                    if (null != getActivity()) {
                        Intent intent;

                        final AppCompatActivity activity = getActivity();
                        final CompassUriBuilder target = new CompassUriBuilder("nx://commentList");

                        intent = new IntentBuilder().buildBaseActivityIntentFromNxUrl(activity, target.toString())
                                .putExtra("table_name", FeedItem.tableNameForType(model.getModelType()))
                                .putExtra("feed_item_oid", feedItemObject.getOid())
                                .putExtra("comment_create_url", getCommentPostUrl(feedItemObject.getOid()).toString());

                        if (intent != null) {
                            //Keep a reference to the feed item for use on the activity screen
                            intent.putExtra("feed_item", feedItem);
                            intent.putExtra("model_type", model.getModelType().value());
                            if (feedItem.getObject() != null && !TextUtils.isEmpty(feedItem.getObject().getRemoteImage())) {
                                intent.putExtra("photo_url", feedItem.getObject().getRemoteImage());
                            }

                            // Started for result with request code 4632, so the activity's
                            // onActivityResult can tell this screen's answer apart.
                            activity.startActivityForResult(intent, 4632);
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds the comment endpoint as base/oid/comments with access_token as a query parameter. For
     * example, oid abc gives a path ending in abc/comments followed by the local token.
     */
    public Uri getCommentPostUrl(String feedItemOid) {
        final CompassUriBuilder builder = new CompassUriBuilder(CompassUriBuilder.UrlType.V3_SOCIAL_FEED_COMMENT_POST);
        builder.appendPath(feedItemOid);
        builder.appendPath("comments");
        builder.appendQueryParameter("access_token", AuthenticationHelper.getLocalAccessToken());
        return builder.build();
    }

    //Looks up the attendee matching the actor's ident and opens their details page.
    //Invite-only events show the invite/request access dialog to users not on the attendee list,
    //and guests are offered the join attendee list dialog first.
    private void navigateToAttendee(final FeedItem feedItem, final Context context) {
        final FeedItem.Actor actor = feedItem.getActor();

        if ((actor != null) && (context instanceof FragmentActivity)) {
            // If user is not a part of the attendee list
            if (!NavigationAccessController.isUserOnAttendeeList() && (NavigationAccessController.isEventInviteOnly())) {
                AccessHandler accessHandler = (AccessHandler) ((FragmentActivity)context).getSupportFragmentManager().findFragmentByTag("access_handler");
                accessHandler.showIWasInvitedOrRequestAccessDialog();
            } else {
                String attendeeOid = "";
                // An unmatched ident leaves the oid empty and the URL is still built from it;
                // navigation stops only when getNxUrlForContext returns a null or empty string.
                Attendee attendeeMatch = Attendee.findFirstByField(Attendee.class, "ident", actor.getIdent());
                if (attendeeMatch != null) {
                    attendeeOid = attendeeMatch.getOid();
                }

                final String nxUrl = SocialSharingHandler.getNxUrlForContext("attendees", attendeeOid);

                if (!TextUtils.isEmpty(nxUrl)) {

                    // if guest
                    if (!AuthenticationHelper.isAuthenticated()) {
                        AccessHandler accessHandler = (AccessHandler) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("access_handler");

                        // The positive answer sends the guest to login, passing the attendee URL
                        // along; the negative answer opens the attendee page anyway.
                        AlertDialogFragment.DialogOnClickListener delegate = new AlertDialogFragment.DialogOnClickListener() {
                            @Override
                            public void doPositiveClick(AlertDialogFragment dialog) {
                                accessHandler.redirectToLoginPage(true, null, nxUrl, null);
                            }

                            @Override
                            public void doNegativeClick(AlertDialogFragment dialog) {
                                IntentBuilder intentBuilder = new IntentBuilder();
                                context.startActivity(intentBuilder.buildBaseActivityIntentFromNxUrl(context, nxUrl));
                            }
                        };
                        Bundle args = new Bundle();
                        // The same URL goes into both the dialog's arguments and its call, under
                        // the key destination_url.
                        args.putString("destination_url", nxUrl);
                        accessHandler.showJoinAttendeeListDialog(nxUrl, args, delegate);
                    } else {
                        // if user
                        IntentBuilder intentBuilder = new IntentBuilder();
                        context.startActivity(intentBuilder.buildBaseActivityIntentFromNxUrl(context, nxUrl));
                    }
                }
            }
        }
    }

    /**
     * Routes links the same way as the social branch of bindSessionClick, but starts the intent
     * from the given context while building it with the holder's activity.
     */
    private void navigateToSocial(final FeedItem feedItem, final Context context) {
        FeedItem.FeedItemObject item = feedItem.getObject();
        if (item != null) {
            final String fullUrl = item.getLink();
            if (!TextUtils.isEmpty(fullUrl)) {
                IntentBuilder intentBuilder = new IntentBuilder();
                if (URLUtil.isHttpUrl(fullUrl) || URLUtil.isHttpsUrl(fullUrl)) {
                    Intent intent = null;
                    try {
                        intent = intentBuilder.buildIntentFromUrl(getActivity(), fullUrl);
                        context.startActivity(intent);
                    } catch (NullIntentException e) {
                    }

                } else {
                    final Intent intent = intentBuilder.buildBaseActivityIntentFromNxUrl(getActivity(), fullUrl);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens a full screen viewer holding this one image. The asset path is the part of the URL
     * that starts at the selected event's oid: for example, a URL ending in /uploads/E1/img.jpg
     * with oid E1 gives the path E1/img.jpg. If the oid is empty or is not found after the first
     * character, the path stays empty.
     */
    private void navigateToPhoto(final FeedItem feedItem, final Context context) {
        final FeedItem.FeedItemObject item = feedItem.getObject();

        if (item != null) {
            String imagePath = "";
            String imageUrl = item.getRemoteImage();

            String eventOid = Event.getSelectedEventOid();
            if (!TextUtils.isEmpty(eventOid)) {
                int eventPosition = imageUrl.indexOf(eventOid);
                if (eventPosition > 0) {
                    imagePath = imageUrl.substring(eventPosition);
                }
            }

            FullScreenImageLoader loader = new FullScreenImageLoader(context);
            Asset asset = new Asset();
            asset.setAssetType("IMAGE_USER");
            asset.setAssetPath(imagePath);
            asset.setAssetUrl(imageUrl);

            // The asset is added to the loader before show is called with it, so it is already in
            // the loader's list when shown.
            loader.addAsset(asset);
            loader.show(asset);
        }
    }

    /**
     * setEventPostContext picks IMAGE_ITEM when the object reports an image and DEFAULT_ITEM
     * otherwise.
     */
    private enum RowType {
        IMAGE_ITEM,
        DEFAULT_ITEM,
        PADDING_ITEM,
        EMPTY_ITEM,
    }
}
