/*
 * Reads the legacy onboarding's pages once, when init runs, from the config that ConfigLoader
 * holds, and keeps them in a static instance that the app reaches through getInstance. Which pages
 * show is decided on each call: info pages always, and setting pages only while the
 * SettingsChecker reports the setting missing. Whether the onboarding appears at all also needs
 * the enabled flag and no shown mark in a private preferences file, which setShown writes. Calling
 * init again replaces the instance and rereads the config.
 */
package com.belravel.common.android.onboarding;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The legacy onboarding: pages read from the "onboarding" config that ConfigLoader fetched from
 * the config server at start ({@code <Onboarding><Page .../>...</Onboarding>}, see
 * {@link OnboardingPage}). It is shown once; a page whose setting the app already has (the
 * {@link SettingsChecker} says so) is left out.
 */
public class LegacyOnboardingConfig implements OnboardingConfig {

    /** Tells whether the app already has the setting a page type asks for. */
    public interface SettingsChecker {
        boolean isSettingDone(OnboardingPage.PageActionType type);
    }

    /** Gives the action of a page type's button. */
    public interface PageActionFactory {
        OnboardingPage.PageAction createAction(OnboardingPage.PageActionType type);
    }

    private static final String CONFIG_NAME = "onboarding";
    private static final String PREFS = "Legacy Onboarding Prefs";
    private static final String PREF_SHOWN = "Onboarding shown";

    private static LegacyOnboardingConfig instance;

    private final Context context;
    private final boolean enabled;
    private final ArrayList<OnboardingPage> pages = new ArrayList<>();
    private final SettingsChecker settingsChecker;
    private final PageActionFactory actionFactory;

    private LegacyOnboardingConfig(Context context, boolean enabled, String configBaseUrl,
            SettingsChecker settingsChecker, PageActionFactory actionFactory) {
        // Keeps the application context, so the instance, which lives in a static, holds no
        // activity.
        this.context = context.getApplicationContext();
        this.enabled = enabled;
        this.settingsChecker = settingsChecker;
        this.actionFactory = actionFactory;
        // Pages keep the config's order. A config changed later is not seen until init runs again.
        for (Node page : ConfigLoader.retrieveConfig(CONFIG_NAME).getChildrenWithName("Page")) {
            pages.add(new OnboardingPage(page, configBaseUrl));
        }
    }

    /**
     * Reads the pages of the "onboarding" config (loaded by ConfigLoader beforehand). A page's
     * relative image URL is taken from configBaseUrl.
     */
    public static void init(Context context, boolean enabled, String configBaseUrl,
            SettingsChecker settingsChecker, PageActionFactory actionFactory) {
        instance = new LegacyOnboardingConfig(context, enabled, configBaseUrl, settingsChecker, actionFactory);
    }

    /** The onboarding set up by init, or null before it. */
    public static LegacyOnboardingConfig getInstance() {
        return instance;
    }

    /** The pages still to show: those that inform, and those whose setting is not done yet. */
    public ArrayList<OnboardingPage> getPagesToShow() {
        ArrayList<OnboardingPage> toShow = new ArrayList<>();
        for (OnboardingPage page : pages) {
            // A page stays when it only informs, when there is no checker, or when its setting is
            // not done. Example: pages info, PUSH and LOCATION, with PUSH done, give info and
            // LOCATION.
            if (page.getType() == null || settingsChecker == null || !settingsChecker.isSettingDone(page.getType())) {
                toShow.add(page);
            }
        }
        return toShow;
    }

    /** The action of a page type's button, or null when there is none. */
    public OnboardingPage.PageAction getAction(OnboardingPage.PageActionType type) {
        // Nothing is cached, so each call asks the factory again.
        return actionFactory == null || type == null ? null : actionFactory.createAction(type);
    }

    /** Records that the user has been through the onboarding, so it is not shown again. */
    public void setShown() {
        prefs().edit().putBoolean(PREF_SHOWN, true).apply();
    }

    @Override
    public boolean hasOnBoardingPagesToShow() {
        // The conditions are checked in order, so the preferences are read only when the
        // onboarding is enabled, and the pages are filtered only when it is not yet shown. If
        // every page asks for a setting that is already done, this is false even before setShown.
        return enabled && !prefs().getBoolean(PREF_SHOWN, false) && !getPagesToShow().isEmpty();
    }

    @Override
    public boolean hasPage(OnboardingPage.PageActionType type) {
        for (OnboardingPage page : pages) {
            // The stored type is compared by identity, which for enum constants is the same as
            // equals; the SettingsChecker is not consulted here.
            if (page.getType() == type) {
                return true;
            }
        }
        return false;
    }

    private SharedPreferences prefs() {
        // MODE_PRIVATE keeps the file to this app. Its name differs from the modern onboarding's
        // file, so each onboarding keeps its own shown mark.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
