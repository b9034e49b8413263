package com.pelnenix.bearing.client.eventguide.banner;

import android.os.AsyncTask;

import com.pelnenix.bearing.client.model.Banner;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.model.User;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads the active event's banners that the user may see (no group, or a group the user's attendee
 * belongs to) in position order, and hands them to the service on the main thread.
 */
class BannerLoadTask extends AsyncTask<Void, Void, List<Banner>> {
    private static final String SELECTION = "event_oid = ? AND (IFNULL(group_oid, '') = '' OR group_oid IN "
            + "(SELECT group_oid FROM group_restrictions WHERE event_oid = ? AND attendee_oid = ?))";

    private final WeakReference<BannerService> serviceReference;
    private final boolean jumpToNextPage;

    BannerLoadTask(BannerService service, boolean jumpToNextPage) {
        this.serviceReference = new WeakReference<BannerService>(service);
        this.jumpToNextPage = jumpToNextPage;
    }

    @Override
    protected List<Banner> doInBackground(Void... params) {
        String eventOid = Event.getSelectedEventOid() == null ? "" : Event.getSelectedEventOid();
        return SyncObject.findAll(Banner.class, SELECTION,
                new String[]{eventOid, eventOid, User.getInstance().getOid()}, "position");
    }

    @Override
    protected void onPostExecute(List<Banner> banners) {
        BannerService service = serviceReference.get();
        if (service == null) {
            return;
        }
        service.banners = banners;
        if (jumpToNextPage && service.bannerServiceDelegate != null) {
            service.bannerServiceDelegate.bannerTimerFired();
        }
    }
}
