/*
 * Hosts the modern onboarding's pages one fragment at a time in a code-made container, moving by
 * page id along the links the page fragments report through OnboardingPageInteractionListener.
 * Actions run through the action factory; when one of them opens a location permission request,
 * the next page id is kept in pendingPageId and shown once onRequestPermissionsResult arrives. A
 * null page, or a missing manager, ends the onboarding. The pending id is saved with the instance
 * state, while the page fragment on screen is restored by the fragment manager.
 */
package com.belravel.nba.mobile.onboarding.modern;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.location.events.LocationPermissionGrantedEvent;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.onboarding.modern.Page;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingPageActionFactory;
import com.belravel.nba.mobile.onboarding.modern.listener.OnboardingPageInteractionListener;
import com.brooklynnets.android.R;

import java.util.List;

/**
 * Shows the modern onboarding's pages ({@link ModernOnboardingManager}) one at a time, each an
 * OnboardingPageFragment, from the first page along the pages' skip and button links.
 * Actions run through {@link DefaultOnboardingPageActionFactory}; when one asks for the location
 * permission, the next page follows the user's answer. At the end the onboarding is recorded as
 * seen and the screen finishes with RESULT_OK.
 */
public class ModernOnboardingActivity extends FragmentActivity implements OnboardingPageInteractionListener {

    /**
     * Bundle key under which pendingPageId is saved.
     */
    private static final String STATE_PENDING_PAGE = "pending page";

    /**
     * Creates a new action object for each type every time actions run.
     */
    private final DefaultOnboardingPageActionFactory actionFactory = new DefaultOnboardingPageActionFactory();

    /** The page to show once the permission asked for is answered. */
    private String pendingPageId;

    public static Intent createIntent(Context context) {
        return new Intent(context, ModernOnboardingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container gets a fixed resource id so fragment transactions can target it and the
        // fragment manager can restore the shown page into it after recreation.
        container.setId(R.id.onboarding_page_container);
        setContentView(container);

        // After recreation the fragment manager restores the page on screen, so only the pending
        // id is read back; showing the first page here would throw away the user's progress.
        if (savedInstanceState != null) {
            pendingPageId = savedInstanceState.getString(STATE_PENDING_PAGE);
            return;
        }
        // Without a manager, first is null and showPage ends the onboarding at once.
        Page first = ModernOnboardingManager.getInstance() == null ? null : ModernOnboardingManager.getInstance().getFirstPage();
        showPage(first);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PENDING_PAGE, pendingPageId);
    }

    /** Page actions run as the page opens; the next page follows only a permission's answer. */
    @Override
    public void onLaunchActions(String nextPageId, List<OnboardingPage.PageActionType> actions) {
        // Without a permission prompt the current page stays on screen; with one, the answer leads
        // to nextPageId.
        if (runActions(actions)) {
            pendingPageId = nextPageId;
        }
    }

    @Override
    public void onSkipClick(String nextPageId) {
        // Skip runs no actions.
        showPage(nextPageId);
    }

    @Override
    public void onButtonClick(String targetPageId, List<OnboardingPage.PageActionType> actions) {
        // When a prompt is open, the target page waits for the answer; otherwise it is shown at
        // once.
        if (runActions(actions)) {
            pendingPageId = targetPageId;
        } else {
            showPage(targetPageId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left alone.
        if (requestCode != DefaultOnboardingPageActionFactory.REQUEST_LOCATION) {
            return;
        }
        // An empty result, as from a cancelled request, counts as denied; either way the answer is
        // posted on RxBus and the pending page is shown.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        RxBus.getInstance().post(new LocationPermissionGrantedEvent(granted));
        // The pending id is cleared before it is shown, so a later answer cannot reuse it; a null
        // id ends the onboarding.
        String next = pendingPageId;
        pendingPageId = null;
        showPage(next);
    }

    /** Runs the actions; true when one of them is asking the user for the location permission. */
    private boolean runActions(List<OnboardingPage.PageActionType> actions) {
        // A null list runs nothing and reports no prompt.
        if (actions == null) {
            return false;
        }
        boolean asking = false;
        for (OnboardingPage.PageActionType type : actions) {
            OnboardingPage.PageAction action = actionFactory.createAction(type);
            if (action == null) {
                continue;
            }
            // LOCATION and GIMBAL ask for the same permission, so only the first of them that
            // would prompt is run. For [LOCATION, GIMBAL, PUSH] without the permission, LOCATION
            // prompts, GIMBAL is skipped, PUSH runs and the result is true; with the permission
            // held, all three run and the result is false.
            boolean asksLocation = (type == OnboardingPage.PageActionType.LOCATION || type == OnboardingPage.PageActionType.GIMBAL)
                    && !YinzLocationManager.hasPermission(this);
            if (asksLocation && asking) {
                continue;
            }
            action.perform(this);
            // Once one action prompts, the result stays true for the rest of the list.
            asking |= asksLocation;
        }
        return asking;
    }

    private void showPage(String pageId) {
        // Looks the page up by id; a null id ends the onboarding.
        showPage(pageId == null ? null : ModernOnboardingManager.getInstance().getPage(pageId));
    }

    /** Shows the page, or ends the onboarding when there is none. */
    private void showPage(Page page) {
        if (page == null) {
            if (ModernOnboardingManager.getInstance() != null) {
                ModernOnboardingManager.getInstance().setShown();
            }
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Replacing keeps a single page fragment in the container. commitAllowingStateLoss lets
        // the switch go through even after the state has been saved, as can happen when the
        // permission answer arrives; a plain commit would throw there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.onboarding_page_container, OnboardingPageFragment.Companion.newInstance(page))
                .commitAllowingStateLoss();
    }
}
