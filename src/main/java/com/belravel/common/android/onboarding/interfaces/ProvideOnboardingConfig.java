package com.belravel.common.android.onboarding.interfaces;

/** Implemented by an application that has onboarding: it gives the onboarding in use. */
public interface ProvideOnboardingConfig {

    /** The onboarding in use, or null if it is not set up yet. */
    OnboardingConfig provideInstance();
}
