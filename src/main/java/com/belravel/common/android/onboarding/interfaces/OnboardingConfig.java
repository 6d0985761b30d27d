package com.belravel.common.android.onboarding.interfaces;

/** The onboarding an app shows on first start: its pages, and whether any are still to be seen. */
public interface OnboardingConfig {

    /** True when onboarding has pages the user has not been through yet. */
    boolean hasOnBoardingPagesToShow();
}
