package com.pelnenix.bearing.client.navigation.access;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelnenix.bearing.client.eventguide.contacts.MyContactsFragment;
import com.pelnenix.bearing.client.eventguide.controller.ActivityFeedFragment;
import com.pelnenix.bearing.client.eventguide.controller.AttendeeListFragment;
import com.pelnenix.bearing.client.eventguide.controller.CommentListActivity;
import com.pelnenix.bearing.client.eventguide.detail.DetailActivity;
import com.pelnenix.bearing.game.GameActivity;
import com.pelnenix.bearing.widget.GuideActivity;

/**
 * Maps nx:// URLs to the app's screens. Screens that are fragments are hosted by GuideActivity,
 * which reads the fragment's class name from the "fragment" extra.
 */
public class IntentBuilder {

    public Intent buildBaseActivityIntentFromNxUrl(Context context, String nxUrl) {
        Uri uri = Uri.parse(nxUrl);
        String screen = uri.getHost();
        Intent intent;
        if ("eventCompass".equals(screen)) {
            intent = fragmentIntent(context, ActivityFeedFragment.class.getName());
        } else if ("attendees".equals(screen)) {
            intent = fragmentIntent(context, AttendeeListFragment.class.getName());
        } else if ("contacts".equals(screen)) {
            intent = fragmentIntent(context, MyContactsFragment.class.getName());
        } else if ("commentList".equals(screen)) {
            intent = new Intent(context, CommentListActivity.class);
        } else if ("detail".equals(screen)) {
            intent = new Intent(context, DetailActivity.class);
        } else if ("game".equals(screen)) {
            intent = new Intent(context, GameActivity.class);
        } else {
            // Unknown hosts are handed to the system as a VIEW of the URI, which already carries
            // the URI as data.
            return new Intent(Intent.ACTION_VIEW, uri);
        }
        // The whole URI is attached, so the target screen can read the path segments after the
        // host.
        return intent.setData(uri);
    }

    /** A VIEW intent for an absolute (web) URL. */
    public Intent buildIntentFromUrl(Context context, String url) throws NullIntentException {
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        // Null or empty input, or input without a scheme such as "pages/p1", has no target, so it
        // throws.
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            throw new NullIntentException(url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private Intent fragmentIntent(Context context, String fragmentClassName) {
        return new Intent(context, GuideActivity.class).putExtra(GuideActivity.EXTRA_FRAGMENT, fragmentClassName);
    }
}
