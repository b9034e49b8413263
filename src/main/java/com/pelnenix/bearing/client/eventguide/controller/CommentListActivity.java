/*
 * Shows the comments of one feed item and lets the user post new ones. onCreate reads the item URI
 * from the intent or from saved state and builds a CommentValuesModel from the intent. It also
 * restores or creates an AccessHandler on a background thread. The FullScreenLoadingActivity hooks
 * then do the loading: onPreExecute inflates the layout and binds the views through the nested
 * ViewHolder, doInBackground fetches and parses the comments, and onPostExecute adds them to the
 * adapter. Focusing, typing or posting in the comment field first asks the AccessHandler whether
 * the action is redirected, and the action is dropped if it is. On back, the updated comment count
 * goes back to the caller in the result intent.
 */
package com.pelnenix.bearing.client.eventguide.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.eventguide.detail.SyncableAction;
import com.pelnenix.bearing.client.eventguide.dialog.SpinningProgressDialog;
import com.pelnenix.bearing.client.eventguide.model.CommentValuesModel;
import com.pelnenix.bearing.client.eventguide.model.ShareComment;
import com.pelnenix.bearing.client.global.controller.list.CommentListAdapter;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.OpenedEvent;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.bearing.client.socialsharing.SocialPostViewHolder;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.CompassHttpResult;
import com.pelnenix.bearing.widget.FullScreenLoadingActivity;
import com.pelnenix.net.response.Result;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterMap;
import com.pelnenix.util.analytics.TrackedParameterType;
import com.pelnenix.util.analytics.TrackedParameterValue;
import com.pelnenix.view.StyledEditText;
import com.pelnenix.view.StyledMaterialButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends FullScreenLoadingActivity<List<ShareComment>>{

    final static String TAG = CommentListActivity.class.getSimpleName();
    private static final String SAVED_STATE_URI = "saved_data";

    private CommentListAdapter commentAdapter;
    /**
     * Static, so one value is shared by every instance of this activity and outlives any single
     * instance. Each onCreate overwrites it.
     */
    private static Uri data;
    private View view;
    private ViewHolder viewHolder;
    private Bundle bundle;

    CommentValuesModel valuesModel;
    AccessHandler accessHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the later analytics page-view call and for access handling, both of which take
        // the saved bundle.
        this.bundle = savedInstanceState;

        if(savedInstanceState == null) {
            // On first launch the URI comes from the intent. After recreation it comes from saved
            // state, which holds it only if data was non-null when the state was saved.
            data = getIntent().getData();
        } else {
            data = savedInstanceState.getParcelable(SAVED_STATE_URI);
        }

        if(getIntent() != null) {
            this.valuesModel = new CommentValuesModel(getIntent());
        }

        // Runs asynchronously, so accessHandler can still be null when onCreate returns. Until it
        // is set, handleAccess lets every action proceed.
        restoreAccessHandlerReference(savedInstanceState);

        setTitle(getString(R.string.activity_feed_comments_title));
    }

    @Override
    protected void onStart(){
        super.onStart();
        logMetricPageViewed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(data != null) {
            outState.putParcelable(SAVED_STATE_URI, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The URI is replaced only when the new intent carries a different one. Comments already
        // loaded are not reloaded here.
        if(!isSameIntent(intent)) {
            data = intent.getData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    @Override
    public void onBackPressed() {
        // This local Intent hides the static data field inside this method.
        Intent data = new Intent();
        //Because it's possible that the view was never bound, we need to verify it was instantiated
        if(viewHolder!=null) {
            getValuesModel().getFeedItem().setCommentsCount(commentAdapter.getCount());
            data.putExtra("feed_item", getValuesModel().getFeedItem());
        }
        // A result is always set with the same fixed code, whether or not the feed item extra was
        // added.
        setResult(4632, data);
        finish();
    }

    @Override
    public void onPreExecute() {
        View contentView = getLayoutInflater().inflate(com.pelnenix.appL8Ge7vJrvd.R.layout.activity_comments, null);
        setContent(contentView);

        // The order of these calls matters. bindList must set commentList before initCommentList
        // reads it. bindHeader must set commentText and commentButton before bindCommentEntry
        // configures them. The last call scrolls to the bottom after an 800 ms delay.
        viewHolder = new ViewHolder(this);

        viewHolder.bindList();
        initCommentList();
        viewHolder.bindHeader();
        viewHolder.bindCommentEntry();
        viewHolder.scrollToBottom(800);
    }

    @Override
    public List<ShareComment> doInBackground() {
        // Uses the variant that refuses the main thread. If this is ever called on the main
        // thread, the result is an empty list.
        return fetchComments();
    }

    @Override
    public void onPostExecute(List<ShareComment> newComments) {
        viewHolder.loadComments(newComments);
        showContent();
    }

    private List<ShareComment> fetchComments(){
        return fetchComments(false);
    }

    /**
     * Fetch comments from the server.
     * @param allowMainThread if true, allows fetching on the main thread
     * @return the list of comments found on the server; empty if there's an error
     */
    private List<ShareComment> fetchComments(boolean allowMainThread){
        // For a response of {"data":[{...},{...}]}, this returns two ShareComments in server
        // order. With no "data" key it returns an empty list. If a JSONException occurs partway
        // through, the comments parsed before it are kept and the rest are dropped.
        List<ShareComment> comments = new ArrayList<>();
        // Refuses to run on the main thread unless allowMainThread is set. In that case, or with no model,
        // feed item, object or URL, the list comes back empty.
        if (valuesModel != null
                && valuesModel.getFeedItem() != null
                && valuesModel.getFeedItem().getObject() != null
                && (allowMainThread || Looper.myLooper() != Looper.getMainLooper())) {
            String commentUrl = valuesModel.getFeedItem().getObject().getCommentUrl();
            if (!TextUtils.isEmpty(commentUrl)) {
                CompassHttpClient client = CompassHttpClient.getInstance();
                // A blocking request, which is why the main-thread check above exists.
                CompassHttpResult response = client.synchronousGet(commentUrl);

                if (response != null) {
                    Result result = response.getResult();
                    if (response.getError() == null && result != null) {
                        try {
                            JSONObject json = new JSONObject(result.toString());
                            if (json.has("data")) {
                                JSONArray jsonArray = json.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonComment = jsonArray.getJSONObject(i);
                                    ShareComment comment = new ShareComment(jsonComment);
                                    comments.add(comment);
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }
                }
            }
        }
        return comments;
    }

    public View getView() {
        if(view == null) {
            // Cached on first call. The ViewHolder constructor calls this, which also sets the
            // view field that the progress dialog later uses as its anchor.
            view = findViewById(android.R.id.content).getRootView();
        }
        return view;
    }


    private boolean isSameIntent(Intent intent) {
        // Returns false when data is null, so any new intent then replaces it.
        return data != null && data.equals(intent.getData());
    }

    protected void initCommentList() {
        commentAdapter = new CommentListAdapter(this);
        ListView commentList = viewHolder.commentList;
        // addHeaderView is called before setAdapter, which older Android versions require.
        View header = getLayoutInflater().inflate(com.pelnenix.appL8Ge7vJrvd.R.layout.list_comment_header, null, false);
        commentList.addHeaderView(header);
        commentList.setHeaderDividersEnabled(false);
        commentList.setAdapter(commentAdapter);
    }

     public void logMetricPageViewed (){
        TrackedParameterMap metricsStringValues = new TrackedParameterMap();

        metricsStringValues.put(TrackedParameterType.VIEW_TITLE, getString(R.string.activity_feed_comments_title));

        OpenedEvent openedEvent = new OpenedEvent();
        metricsStringValues.put(TrackedParameterType.EVENT_OID, openedEvent.getOid());

        // The entity table name and record OID are logged only when the feed item's OID is known.
        if(valuesModel.getFeedItemOid() != null) {
            metricsStringValues.put(TrackedParameterType.ENTITY_TABLE_NAME, valuesModel.getTableName());
            metricsStringValues.put(TrackedParameterType.ENTITY_RECORD_OID, valuesModel.getFeedItemOid());
        }

        AnalyticsEngine.pageViewed(TrackedActionType.EVENT_PAGE_VIEWED, TrackedParameterType.VIEW_TYPE_LIST, null,
        			bundle, metricsStringValues);
    }


	protected boolean actionRedirected(SyncableAction action) {
		// Anything other than PROCEED_TO_CONTENT means the AccessHandler sent the user elsewhere.
		// Callers then drop the action they were about to perform.
		return this.handleAccess(action) != NavigationAccessController.AuthenticationAction.PROCEED_TO_CONTENT;
	}

	private NavigationAccessController.AuthenticationAction handleAccess(SyncableAction syncableAction) {
		AccessHandler accessHandler = this.getAccessHandler();
		// When no handler is set yet, because the restore is still pending, access is granted.
		return accessHandler != null?accessHandler.handleAccess(syncableAction, null, "nx://eventCompass", this.bundle):NavigationAccessController.AuthenticationAction.PROCEED_TO_CONTENT;
	}

	protected AccessHandler getAccessHandler() {
		return this.accessHandler;
	}

	private void restoreAccessHandlerReference(Bundle savedInstanceState) {
		(new AsyncTask<Void, Void, AccessHandler>() {
			protected AccessHandler doInBackground(Void... params) {
				return AccessHandler.restoreInstance(CommentListActivity.this.getAttendee(), savedInstanceState);
			}

			// If nothing could be restored, a new handler is built for the active event and
			// attendee, with this activity as its host.
			protected void onPostExecute(AccessHandler result) {
				CommentListActivity.this.accessHandler = result;
				if(result == null) {
					CommentListActivity.this.accessHandler = AccessHandler.getInstance(CommentListActivity.this.getActiveEvent(), CommentListActivity.this.getAttendee(), CommentListActivity.this);
					CommentListActivity.this.accessHandler.setHost(CommentListActivity.this);
				}

			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public CommentValuesModel getValuesModel() {
		return valuesModel;
	}

    final Event getActiveEvent() {
        OpenedEvent openedEvent = new OpenedEvent();
        String oid = openedEvent.getOid();
        // No opened event OID gives a null event, which is passed as is to
        // AccessHandler.getInstance.
        return oid == null?null:Event.findFirstByOid(Event.class, oid);
    }

    /**
     * Binds and drives the comment screen's views and holds the activity only through a weak
     * reference. getActivity can therefore return null once the activity has been collected.
     */
    public static class ViewHolder {

        SocialPostViewHolder socialPostViewHolder;
        StyledMaterialButton commentButton;
        StyledEditText commentText;
        SpinningProgressDialog dialog;
        private ListView commentList;
        /**
         * When false, no progress dialog is shown, the error texts are empty and the button is not
         * toggled during posting.
         */
        public boolean spinnersEnabled = true;

        private final WeakReference<CommentListActivity> activity;

        public ViewHolder(CommentListActivity activity) {
            this.activity = new WeakReference<>(activity);

            this.socialPostViewHolder = new SocialPostViewHolder(
                    activity,
                    activity.getView(), activity.getValuesModel());
        }

        public void bindList() {
            commentList = (ListView) getActivity().findViewById(android.R.id.list);
        }

        public void bindHeader() {
            socialPostViewHolder.bindWidgets();
            commentButton = (StyledMaterialButton)getActivity().findViewById(com.pelnenix.appL8Ge7vJrvd.R.id.comment_submit_button);
            commentText = (StyledEditText)getActivity().findViewById(com.pelnenix.appL8Ge7vJrvd.R.id.comment_text);
        }

        public void bindCommentEntry(){
            configureCommentText();
            configureCommentButton();
        }

        public void configureCommentText() {
            // Sets the button's starting state from the field's current text. For example, text
            // that is already present keeps the button enabled.
            if(commentText.getText()!=null &&
                    commentText.getText().toString().length()>0) {
                commentButton.setEnabled(true);
            } else {
                commentButton.setEnabled(false);
            }

            commentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Scrolls to the bottom on every focus change. When focus is gained and access
                    // redirects, focus is removed again.
                    scrollToBottom();

                    if(hasFocus && getActivity().actionRedirected(SyncableAction.ACTIVITY_FEED)){
                        v.clearFocus();
                    }
                }
            });

            commentText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s!=null && s.length()>0) {
                        commentButton.setEnabled(true);
                    } else {
                        commentButton.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text typed while access handling redirects is cleared; the cleared field
                    // fires this watcher once more, and an empty field is left alone.
                    if(s.length() > 0 && getActivity().actionRedirected(SyncableAction.ACTIVITY_FEED)){
                        commentText.setText("");
                        commentText.clearFocus();
                    }
                }
            });
        }


        private void configureCommentButton() {
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment is submitted only when the access check lets the user proceed.
                    if(!getActivity().actionRedirected(SyncableAction.ACTIVITY_FEED)) {
                        submitComment();
                    }
                }
            });
        }

        private void loadComments(List<ShareComment> comments) {
            CommentListActivity activity = getActivity();

            if (activity != null) {
                activity.commentAdapter.addComments(comments);
            }
        }

        private void submitComment() {

            new AsyncTask<Void, Void, CompassHttpResult>() {

                // A new object for each submit task. It is filled in doInBackground and then
                // reused in onPostExecute to build the appended ShareComment, so the list shows
                // the text that was actually sent.
                private final JSONObject comment = new JSONObject();
                // Read on the main thread in onPreExecute; doInBackground must not touch the view.
                private String text;

                protected void onPreExecute () {
                    text = commentText.getText().toString();

                    String errorDialogMessage;
                    String errorDialogTitle;
                    if(spinnersEnabled) {
                        errorDialogTitle = getActivity().getResources()
                                .getString(R.string.response_poll_submit_error_title);
                        errorDialogMessage = getActivity().getResources()
                                .getString(R.string.response_poll_submit_error_message);
                    } else {
                        errorDialogTitle = "";
                        errorDialogMessage = "";
                    }

                    String message = getActivity().getResources()
                            .getString(R.string.comment_posting);
                    // The dialog is always created, but shown only when spinners are enabled.
                    // Because it is a field, the dismiss and fail calls in onPostExecute act on
                    // the dialog from the most recent submit.
                    dialog = new SpinningProgressDialog(getActivity().view,
                            errorDialogTitle, errorDialogMessage,
                            message, true, false, true);
                    if(spinnersEnabled) {
                        commentButton.setEnabled(false);
                        dialog.show();
                    }
                }

                @Override
                protected CompassHttpResult doInBackground(Void... params) {
                    try {
                        comment.put("comment", text);
                    } catch (Exception e) {
                        // Putting a plain string value does not fail
                    }

                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    ByteArrayEntity uploadEntity = new ByteArrayEntity(comment.toString().getBytes());
                    uploadEntity.setContentType("application/json");

                    // The post URL is read from the values model on the background thread.
                    String postUrl = getActivity().getValuesModel().getCommentPostUrl();
                    CompassHttpClient client = CompassHttpClient.getInstance();
                    return client.synchronousPostOrPut(postUrl, uploadEntity, "application/json");
                }

                @Override
                protected void onPostExecute (CompassHttpResult result) {
                    if(spinnersEnabled) {
                        commentButton.setEnabled(true);
                        dialog.dismiss();
                    }

                    // There are three outcomes: success appends the comment, a server failure
                    // shows the server's message, and a missing result shows a generic posting
                    // error.
                    if (result != null && result.getResult() != null) {
                        Result serverResult = result.getResult();
                        if (serverResult.isSuccess()) {
                            // Stays null when the response has no data.oid. The comment is still
                            // appended, and analytics then leaves out the record OID.
                            String commentOid = null;
                            try {
                                JSONObject jsonOid = serverResult.getJsonData()
                                        .getJSONObject("data");
                                commentOid = jsonOid.getString("oid");
                            } catch (JSONException e) {
                                //don't report error on this, null goes as oid.
                            }
                            //append the comment to the list
                            commentText.setText("");
                            scrollToBottom();
                            commentText.requestFocus();

                            // The comment is appended locally instead of refetching the whole
                            // list.
                            appendComment(new ShareComment(comment, commentOid));
                            logCommentPosted(commentOid);

                        } else {
                            if(spinnersEnabled) {
                                dialog.setText(serverResult.getMessage().getMessage());
                                dialog.failAfterDelay();
                            }
                        }

                    } else {
                        if(spinnersEnabled) {
                            dialog.setText(
                                    getActivity().getResources().getString(
                                            R.string.comment_posting_error));
                            dialog.failAfterDelay();
                        }
                    }

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        }

        public void logCommentPosted(String commentOid) {
        	
            TrackedParameterMap metricsStringValues = new TrackedParameterMap();

            metricsStringValues.put(TrackedParameterType.ACTION, TrackedParameterValue.EVENT_SOCIAL_ACTION_SHARE);
            metricsStringValues.put(TrackedParameterType.VIEW_TITLE, getActivity().getString(R.string.activity_feed_comments_title));

            OpenedEvent openedEvent = new OpenedEvent();
            metricsStringValues.put(TrackedParameterType.EVENT_OID, openedEvent.getOid());
            // The entity record OID is logged only when the server returned an OID for the
            // comment.
            if(commentOid != null){
                metricsStringValues.put(TrackedParameterType.ENTITY_RECORD_OID, commentOid);
            }

            AnalyticsEngine.logAction(TrackedActionType.EVENT_SOCIAL_ACTION, metricsStringValues);

        }

        /**
         * Add comment to the adapter.
         * @param comment to append
         */
        public void appendComment(ShareComment comment) {
            // The adapter takes lists, so the single comment is wrapped in a one-item list, and
            // the list is then told to redraw.
            List<ShareComment> append = new ArrayList<>();
            append.add(comment);
            getActivity().commentAdapter.addComments(append);
            getActivity().commentAdapter.notifyDataSetChanged();
        }

        public CommentListActivity getActivity() {
            return activity.get();
        }

        final void scrollToBottom() {
            scrollToBottom(0);
        }

        /**
         * new Handler() binds to the calling thread's looper, so this must be called on a thread
         * that has one. The target position is the list's full count, which includes the header,
         * and any exception during the scroll is ignored.
         */
        private void scrollToBottom(long delay) {
            // Scroll to the bottom of the list
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        commentList.smoothScrollToPosition(commentList.getCount());
                    } catch (Exception ignored) {

                    }
                }
            }, delay);
        }
    }
}
