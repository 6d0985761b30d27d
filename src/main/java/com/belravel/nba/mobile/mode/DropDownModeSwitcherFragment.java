/*
 * Fills a container with one logo image per Mode from ModeManager. Tapping a logo makes that mode
 * current and reports it to the hosting context through its OnModeSwitchListener callback. Views
 * are built in onCreateView and, if that built nothing, again when a ModeUpdateRxEvent arrives on
 * the named mode bus. contentsLoaded stops a second build. The bus subscription lasts from
 * onCreate to onDestroy.
 */
package com.belravel.nba.mobile.mode;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.bus.events.ModeUpdateRxEvent;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Separate fragment loaded underneath the dropdown that lets the user switch between Modes
 */
public class DropDownModeSwitcherFragment extends YinzSupportFragment implements View.OnClickListener, Action1<ModeUpdateRxEvent> {

    private final static String TAG = "DropDownModeSwitcherFragment";

    /**
     * True once at least one mode view has been added; it is reset in onCreateView so a fresh
     * layout gets filled.
     */
    private boolean contentsLoaded;
    private Subscription modeUpdateSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUserVisibleHint(false);
        // listen for mode updates on the RxBus
        modeUpdateSubscription = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(ModeUpdateRxEvent.class, this);
    }

    @Override
    public void onDestroy() {
        // Ends the bus registration made in onCreate so events stop reaching this fragment after
        // it is destroyed.
        modeUpdateSubscription.unsubscribe();
        super.onDestroy();
    }

    public static DropDownModeSwitcherFragment newInstance() {
        return new DropDownModeSwitcherFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        View v = getView();
        // Reapplies the configured primary color to the container on every show or hide.
        v.findViewById(R.id.mode_container_frame).setBackgroundColor(Color.parseColor(BaseConfig.getPrimaryColor()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dropdown_mode_switcher_fragment, container, false);

        this.contentsLoaded = false;

        // inflate views from list of Modes
        this.generateViews(v);

        return v;
    }

    /**
     * Synchronized so builds started from onCreateView and from the bus callback cannot interleave
     * on the same container.
     */
    private synchronized void generateViews(View view) {
        // Builds nothing unless the host is a YinzMenuActivity; a later mode update event can
        // retry.
        if (view == null || getLifecycleActivity() == null || !(getLifecycleActivity() instanceof YinzMenuActivity)) return;

        ViewGroup rootView = (ViewGroup) view.findViewById(R.id.mode_container_frame);
        LayoutInflater inflater = LayoutInflater.from(getLifecycleActivity());

        if (isAdded() && rootView != null && !contentsLoaded) {
            rootView.removeAllViews();

            for (Mode mode : ModeManager.getModes()) {
                Log.d(TAG, "mode switcher views generated, mode titlebar url: " + mode.getTitlebarLogoUrl());
                // Set inside the loop, so an empty mode list leaves the flag false and the next
                // bus event tries again.
                this.contentsLoaded = true;

                ImageView modeView = (ImageView) inflater.inflate(R.layout.mode_item, rootView, false);

                if (!TextUtils.isEmpty(mode.getTitlebarLogoUrl())) {
                    Picasso.get().load(mode.getTitlebarLogoUrl()).into(modeView);
                }

                // generateViewId exists from API 17; older devices use the hash of the mode id
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    modeView.setId(View.generateViewId());
                } else {
                    modeView.setId(mode.getId().hashCode());
                }
                // The Mode is kept in the tag so onClick can recover it directly from the tapped
                // view.
                modeView.setTag(mode);
                modeView.setOnClickListener(this);

                rootView.addView(modeView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            Mode mode = (Mode) view.getTag();

            ModeManager.setCurrentMode(mode);
            ((ModeManager.OnModeSwitchListener) getContext()).onModeSwitched(mode);
        }
    }

    @Override
    public void call(ModeUpdateRxEvent event) {
        Log.d(TAG, "rxCall received");
        // Skips rebuilding once views exist, so repeated update events do not duplicate the logos.
        if (!this.contentsLoaded) {
            generateViews(getView());
        }
    }
}
