/*
 * Shows one banner at a time in a strip that starts hidden. onStart binds BannerService, and on
 * connection this fragment becomes the service's delegate and asks it to reload. Each
 * bannerTimerFired call pulls the next banner and shows its name and, when it has one, its image
 * through Glide. onStop clears the delegate before unbinding.
 */
package com.pelnenix.bearing.client.eventguide.banner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.appL8Ge7vJrvd.R;
import com.pelnenix.bearing.client.model.Banner;
import com.pelnenix.bearing.client.util.resource.handler.GlideLoadableHandler;
import com.pelnenix.bearing.client.util.resource.handler.ILoadableHandler;
import com.pelnenix.bearing.client.util.resource.loadable.UrlLoadable;

/**
 * The banner strip under GuideActivity's screens: binds BannerService while started and shows the
 * banner the service hands on each tick; hidden while there is none.
 */
public class BannerFragment extends Fragment implements IBannerServiceDelegate {

    /**
     * Set in onServiceConnected, cleared in onStop or onServiceDisconnected.
     */
    BannerService service;
    private TextView nameView;
    private ImageView imageView;
    private ILoadableHandler loadableHandler;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only our own service's binder can be used (test runners may hand another one).
            if (binder instanceof BannerService.BannerServiceBinder) {
                service = ((BannerService.BannerServiceBinder) binder).getService();
                service.setDelegate(BannerFragment.this);
                // Asked only after the delegate is set, so the reloaded list can be handed on to
                // this fragment.
                service.reloadBanners(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        nameView = (TextView) view.findViewById(R.id.banner_name);
        imageView = (ImageView) view.findViewById(R.id.banner_image);
        loadableHandler = new GlideLoadableHandler(getActivity());
        // Stays hidden until bannerTimerFired finds a banner.
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().bindService(new Intent(getActivity(), BannerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        if (service != null) {
            // Cleared first; BannerLoadTask checks the delegate for null, so a reload finishing
            // later does not call into this stopped fragment.
            service.setDelegate(null);
            service = null;
        }
        // Unbinds even when no connection was made, matching the bind in onStart.
        getActivity().unbindService(connection);
        super.onStop();
    }

    @Override
    public void bannerTimerFired() {
        Banner banner = service.getNextBanner();
        // No banner hides the whole strip, not just its image and name.
        if (banner == null) {
            getView().setVisibility(View.GONE);
            return;
        }
        getView().setVisibility(View.VISIBLE);
        nameView.setText(banner.getName());
        String url = banner.getImageUrl();
        // A banner without an image URL shows only its name, and the image view is hidden rather
        // than left showing an earlier banner's picture.
        imageView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            loadableHandler.load(new UrlLoadable(url), imageView);
        }
    }
}
