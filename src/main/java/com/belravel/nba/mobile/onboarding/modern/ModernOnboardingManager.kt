/*
 * Declares an empty class with no members, state or behavior.
 */
package com.belravel.nba.mobile.onboarding.modern

class ModernOnboardingManager
