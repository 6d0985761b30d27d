package com.belravel.nba.mobile.onboarding.modern.listener;

import com.belravel.common.android.onboarding.OnboardingPage;

import java.util.List;

/**
 * Implemented by the screen hosting the onboarding pages: an OnboardingPageFragment tells it what
 * the user does on a page.
 */
public interface OnboardingPageInteractionListener {

    /** A page with actions has opened; nextPageId is the page after it (null for the end). */
    void onLaunchActions(String nextPageId, List<OnboardingPage.PageActionType> actions);

    /** The page's skip was tapped; nextPageId is the page after it (null for the end). */
    void onSkipClick(String nextPageId);

    /** A button was tapped: its actions (null for none) and the page it leads to (null for the end). */
    void onButtonClick(String targetPageId, List<OnboardingPage.PageActionType> actions);
}
