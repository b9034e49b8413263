package com.pelnenix.bearing.widget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.model.Attendee;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;

/**
 * A screen that shows a full-screen spinner while it loads: once the subclass's onCreate is done,
 * onPreExecute runs on the main thread, doInBackground on a worker thread and onPostExecute on the
 * main thread again.
 */
public abstract class FullScreenLoadingActivity<T> extends GuideActivity {
    private ViewGroup container;
    private View loadingView;
    private View content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        container = (ViewGroup) findViewById(R.id.container);
        loadingView = new ProgressBar(this);
        container.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPreExecute();
        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                return FullScreenLoadingActivity.this.doInBackground();
            }

            @Override
            protected void onPostExecute(T result) {
                if (!isDestroyed()) {
                    FullScreenLoadingActivity.this.onPostExecute(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public abstract void onPreExecute();

    public abstract T doInBackground();

    public abstract void onPostExecute(T result);

    /** Puts the content in place, hidden until showContent. */
    protected void setContent(View view) {
        content = view;
        content.setVisibility(View.INVISIBLE);
        container.addView(content);
    }

    protected void showContent() {
        loadingView.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    /** The signed-in user's own attendee, or null. Reads the database. */
    public Attendee getAttendee() {
        return NavigationAccessController.getUserAttendee();
    }
}
