/*
 * Bound Android service that rotates through a list of banners on a six-second timer, calling the
 * delegate's bannerTimerFired on each tick, while getNextBanner hands out banners in wrap-around
 * order. Reloads are started on the thread pool through BannerLoadTask. They are triggered by
 * changes under the active event's banner or group-restriction content URIs, or by a local
 * "com.pelnenix.userUpdated" broadcast. The rotation index is restored from preferences in
 * onCreate and saved in onDestroy, keyed by the opened event's oid. Clients bind, obtain the
 * instance through BannerServiceBinder, then set a delegate.
 */
package com.pelnenix.bearing.client.eventguide.banner;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.pelnenix.bearing.client.eventguide.helper.ActiveEventHelper;
import com.pelnenix.bearing.client.global.helper.PreferencesHelper;
import com.pelnenix.bearing.client.model.Banner;
import com.pelnenix.bearing.client.model.OpenedEvent;
import com.pelnenix.bearing.client.util.db.EventContentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class BannerService extends Service {
    private static final String TAG = BannerService.class.getSimpleName();

    private BannerTimerTask task;
    private Handler handler;
    private int currentBannerIndex;

    private BroadcastReceiver receiver;
    private BannerContentObserver contentObserver;

    List<Banner> banners = new ArrayList<Banner>();
    private OpenedEvent openedEvent;
    IBannerServiceDelegate bannerServiceDelegate;

    private IBinder binder = new BannerServiceBinder();

    public BannerService() {
        handler = new Handler();
        openedEvent = new OpenedEvent();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Restores the rotation position only when the opened event has an oid; otherwise the
        // index starts at zero.
        if (openedEvent.getOid() != null) {
            currentBannerIndex = PreferencesHelper.getCurrentBannerIndexForEvent(openedEvent.getOid());
        }

        registerDataUpdateEvent();
        task = new BannerTimerTask();
        // Clears anything already queued on this handler so that only one timer chain is pending;
        // the first tick fires six seconds after creation.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(task, 6000L);
    }

    @Override
    public void onDestroy() {
        // Persists the index so that a later instance of the service for the same event resumes
        // rotation where this one stopped.
        if (openedEvent.getOid() != null) {
            PreferencesHelper.setCurrentBannerIndexForEvent(openedEvent.getOid(), currentBannerIndex);
        }

        unregisterDataUpdateEvent();
        // Stops the self-reposting timer; without this the task would keep rescheduling itself
        // after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Gives bound clients in the same process a direct reference to this service, so they can call
     * setDelegate and getNextBanner. getService is package-private.
     */
    public class BannerServiceBinder extends Binder {
        BannerService getService() {
            return BannerService.this;
        }
    }

    public void setDelegate(IBannerServiceDelegate delegate) {
        this.bannerServiceDelegate = delegate;
    }

    public void reloadBanners(boolean jumpToNextPage) {
        BannerLoadTask task = new BannerLoadTask(this, jumpToNextPage);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns null when the list is empty. The index is wrapped with modulo before use, so it
     * stays valid after the list shrinks or a restored index exceeds the size. For example, index
     * 5 with 3 banners reads banner 2 and leaves the index at 3, which wraps to 0 on the next
     * call.
     */
    public Banner getNextBanner() {

        Banner banner = null;
        if (!banners.isEmpty()) {
            currentBannerIndex %= banners.size();
            banner = banners.get(currentBannerIndex);
            currentBannerIndex++;
        }

        return banner;
    }

    /**
     * Used only as a Runnable posted on the Handler, never scheduled on a Timer. Each run re-posts
     * itself six seconds later, and rescheduling continues even while no delegate is set.
     */
    private class BannerTimerTask extends TimerTask {

        @Override
        public void run() {
            if (bannerServiceDelegate != null)
                bannerServiceDelegate.bannerTimerFired();
            handler.postDelayed(this, 6000L);
        }
    }

    private void registerDataUpdateEvent() {
        // Reload banners whenever banner or group restriction data changes, or the user is updated
        contentObserver = new BannerContentObserver(handler);
        // Both URIs are built from the event that is active when onCreate registers them. Passing
        // true also reports changes to descendant URIs.
        Uri uri = EventContentProvider.buildEntityUri(ActiveEventHelper.getActiveEvent(this), "banners").build();
        getContentResolver().registerContentObserver(uri, true, contentObserver);
        uri = EventContentProvider.buildEntityUri(ActiveEventHelper.getActiveEvent(this), "group-restrictions").build();
        getContentResolver().registerContentObserver(uri, true, contentObserver);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadBanners(false);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.pelnenix.userUpdated"));
    }

    private void unregisterDataUpdateEvent() {
        getContentResolver().unregisterContentObserver(contentObserver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Callbacks are delivered on the service's handler, and both onChange variants end in a reload
     * that does not jump to the next page.
     */
    private class BannerContentObserver extends ContentObserver {

        public BannerContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            reloadBanners(false);
        }
    }
}
