/*
 * Shows every mode from ModeManager as a tappable logo image inside a container and makes the
 * tapped mode current. The fragment subscribes to the mode update bus in onCreate and drops that
 * subscription in onDestroy. Each bus event rebuilds the images only if they are not yet loaded,
 * which covers a view created before the mode list arrived. onCreateView and the bus callback both
 * go through generateViews, and the contentsLoaded flag stops it from filling the container twice.
 */
package com.belravel.common.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.bus.events.ModeUpdateRxEvent;
import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.RxBus;

import rx.Subscription;
import rx.functions.Action1;

@Deprecated
@SuppressWarnings("unused")
public class ModeSwitcherFragment extends YinzSupportFragment implements View.OnClickListener, Action1<ModeUpdateRxEvent> {
    private static final String TAG = ModeSwitcherFragment.class.getSimpleName();

    /**
     * Layout resource ids are assigned from outside before the fragment inflates anything; as
     * static ints they hold 0 until then.
     */
    public static int RESOURCE_LAYOUT_ID_MODE_SWITCHER_LAYOUT,
            RESOURCE_LAYOUT_ID_MODE_SWITCHER_ITEM_LAYOUT,
            RESOURCE_LAYOUT_ID_MODE_SWITCHER_INSIDE_CONTAINER_LAYOUT;

    private boolean contentsLoaded;
    private Subscription modeUpdateSubscription;
    public static ModeSwitcherFragment newInstance() {
        return new ModeSwitcherFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);
        // Registering here rather than in onCreateView keeps events arriving while the view is
        // torn down and recreated; the matching unsubscribe is in onDestroy.
        modeUpdateSubscription = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(ModeUpdateRxEvent.class, this);
    }

    @Override
    public void onDestroy() {
        modeUpdateSubscription.unsubscribe();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(RESOURCE_LAYOUT_ID_MODE_SWITCHER_LAYOUT, container, false);
        // A freshly inflated root has an empty container, so the flag is reset and the images are
        // built again.
        contentsLoaded = false;
        generateViews(rootView);
        return rootView;
    }

    /**
     * Does nothing unless a view exists, the host is a YinzMenuActivity, the fragment is attached
     * and the container has not already been filled.
     */
    private synchronized void generateViews(View rootView) {
        if(rootView != null && getLifecycleActivity() != null && getLifecycleActivity() instanceof YinzMenuActivity) {

            YinzMenuActivity hostActivity = (YinzMenuActivity)getLifecycleActivity();
            ViewGroup modeContentsContainer = rootView.findViewById(RESOURCE_LAYOUT_ID_MODE_SWITCHER_INSIDE_CONTAINER_LAYOUT);
            LayoutInflater inflater = LayoutInflater.from(getLifecycleActivity());

            if(isAdded() && modeContentsContainer != null && !contentsLoaded) {
                modeContentsContainer.removeAllViews();

                // Load all our modes into the container as image views
                for(Mode m : ModeManager.getModes()) {
                    // Set inside the loop so it becomes true only when at least one mode exists;
                    // an empty list leaves it false and a later bus event tries again.
                    contentsLoaded = true;
                    ImageView modeImageView = (ImageView)inflater.inflate(RESOURCE_LAYOUT_ID_MODE_SWITCHER_ITEM_LAYOUT, modeContentsContainer, false);
                    Picasso.get().load(m.getTitlebarLogoUrl()).into(modeImageView);
                    // View.generateViewId exists only from API 17, so older devices fall back to
                    // the hash of the mode id string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        modeImageView.setId(View.generateViewId());
                    } else {
                        modeImageView.setId(m.getId().hashCode());
                    }
                    // The tag carries the Mode itself so onClick can read it back without a
                    // lookup.
                    modeImageView.setTag(m);
                    modeImageView.setOnClickListener(this);
                    modeContentsContainer.addView(modeImageView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() != null) {
            // setCurrentMode ignores a mode whose id matches the current one, so tapping the
            // active logo changes nothing.
            ModeManager.setCurrentMode((Mode) v.getTag());
        }
    }

    @Override
    public void call(ModeUpdateRxEvent modeUpdateRxEvent) {
        Log.d(TAG, "rxCall received");
        // Once the images have been built, later events are ignored, so the image list is not
        // refreshed when the mode list changes.
        if(!contentsLoaded) {
            generateViews(getView());
        }
    }
}
