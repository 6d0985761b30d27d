/*
 * Walks the legacy config's pages by index, rebuilding one code-made layout with each page's
 * content. A page's button runs its action and then moves on, except for a location page whose
 * permission is still missing; there the move waits for onRequestPermissionsResult. Skip, the
 * button and the permission answer all move on through nextPage, and showPage ends the screen once
 * the index passes the last page. The index is saved with the instance state, so recreating the
 * screen keeps its place.
 */
package com.belravel.nba.mobile.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.location.events.LocationPermissionGrantedEvent;
import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.RxBus;
import com.brooklynnets.android.R;

import java.util.ArrayList;

/**
 * The legacy onboarding: the pages of {@link LegacyOnboardingConfig} still to show, one at a time,
 * each with its image, title, text, a button that runs the page's action and a skip. After the
 * last page the onboarding is recorded as seen and the screen finishes with RESULT_OK.
 */
public class OnboardingActivity extends Activity {

    /**
     * Bundle key under which the current page index is saved.
     */
    private static final String STATE_INDEX = "page index";

    /**
     * Stays empty when there is no config, so showPage ends the onboarding at once.
     */
    private ArrayList<OnboardingPage> pages = new ArrayList<>();
    /**
     * The position in pages; once it reaches pages.size(), the onboarding is over.
     */
    private int index;

    private ImageView image;
    private TextView title;
    private TextView text;
    private Button button;

    public static Intent createIntent(Context context) {
        return new Intent(context, OnboardingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LegacyOnboardingConfig.getInstance() != null) {
            pages = LegacyOnboardingConfig.getInstance().getPagesToShow();
        }
        // A recreated screen resumes at its saved page, and a fresh start begins at the first.
        index = savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_INDEX);

        // The whole screen is built in code; the 24dp padding is also used above and below the
        // text.
        int padding = UiUtils.dpToPixels(24);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        image = new ImageView(this);
        image.setAdjustViewBounds(true);
        title = new TextView(this);
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, padding, 0, padding);
        button = new Button(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPageButton();
            }
        });
        Button skip = new Button(this);
        skip.setText(R.string.onboarding_skip);
        // Skip moves on without running the page's action.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
        layout.addView(image);
        layout.addView(title);
        layout.addView(text);
        layout.addView(button);
        layout.addView(skip);
        setContentView(layout);

        // showPage runs only after the views exist, because it fills them in.
        showPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_INDEX, index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made by the location and Gimbal actions moves the onboarding on.
        if (requestCode == DefaultOnboardingPageActionFactory.REQUEST_LOCATION) {
            // An empty result, which comes when the request is cancelled, counts as denied; the
            // answer is posted on RxBus, and the onboarding moves on whether or not permission was
            // granted.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            RxBus.getInstance().post(new LocationPermissionGrantedEvent(granted));
            nextPage();
        }
    }

    /** Runs the page's action; a location page moves on when the permission is answered. */
    private void onPageButton() {
        OnboardingPage page = pages.get(index);
        // The action comes from the config for the page's type and may be null.
        OnboardingPage.PageAction action = LegacyOnboardingConfig.getInstance().getAction(page.getType());
        // Worked out before the action runs: PUSH gives false, and a location or Gimbal page whose
        // permission is already held gives false, so the screen moves on now; a location or Gimbal
        // page without the permission gives true, and the move waits for
        // onRequestPermissionsResult.
        boolean asksLocation = page.getType() != null && page.getType() != OnboardingPage.PageActionType.PUSH
                && !new DefaultOnboardingSettingsChecker(getApplication()).isSettingDone(page.getType());
        if (action != null) {
            action.perform(this);
        }
        // A page without an action always moves on at once.
        if (action == null || !asksLocation) {
            nextPage();
        }
    }

    /**
     * Shared by skip, the button and the permission answer.
     */
    private void nextPage() {
        index++;
        showPage();
    }

    /** Shows the page at the index, or ends the onboarding after the last. */
    private void showPage() {
        // Past the last page: the config records the onboarding as shown, and the caller gets
        // RESULT_OK.
        if (index >= pages.size()) {
            if (LegacyOnboardingConfig.getInstance() != null) {
                LegacyOnboardingConfig.getInstance().setShown();
            }
            setResult(RESULT_OK);
            finish();
            return;
        }
        final OnboardingPage page = pages.get(index);
        title.setText(page.getTitle());
        text.setText(page.getText());
        // An empty button text falls back to the onboarding_continue string.
        button.setText(TextUtils.isEmpty(page.getButtonText()) ? getString(R.string.onboarding_continue) : page.getButtonText());
        // Clears the previous page's image, so it does not stay on screen while a new one loads,
        // nor on a page that has no image.
        image.setImageBitmap(null);
        if (!TextUtils.isEmpty(page.getImageUrl())) {
            if (ImageCache.containsImageForUrl(page.getImageUrl())) {
                image.setImageBitmap(ImageCache.cachedImageForUrl(page.getImageUrl()));
            } else {
                // The page is passed as the tag, and the listener shows the bitmap only if that
                // page is still the current one, so a late image from an earlier page is not drawn
                // over a later one. The index is clamped because it can equal pages.size() after
                // the end: with three pages and the index at 3, the tag is compared with
                // pages.get(2).
                ImageCache.retreiveImage(null, page.getImageUrl(), new ImageCache.ImageCacheListener() {
                    @Override
                    public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
                        if (tag == pages.get(Math.min(index, pages.size() - 1))) {
                            image.setImageBitmap(bitmap);
                        }
                    }
                }, page);
            }
        }
    }
}
