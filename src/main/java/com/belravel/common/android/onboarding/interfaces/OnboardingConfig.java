package com.belravel.common.android.onboarding.interfaces;

import com.belravel.common.android.onboarding.OnboardingPage;

/** The onboarding an app shows on first start: its pages, and whether any are still to be seen. */
public interface OnboardingConfig {

    /** True when onboarding has pages the user has not been through yet. */
    boolean hasOnBoardingPagesToShow();

    /** True when onboarding has a page that asks for this setting (the home screen then leaves it). */
    boolean hasPage(OnboardingPage.PageActionType type);
}
