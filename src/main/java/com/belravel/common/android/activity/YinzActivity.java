/*
 * Gives every screen the same setup in onCreate. The window gets no title, and the shared helpers
 * are made. The status bar colour and portrait lock are applied from static and per-screen
 * settings. The rest are overridable hooks: analytics and Adobe names, orientation checks and the
 * application's customizations, which subclasses override to describe themselves for the analytics
 * layer.
 */
package com.belravel.common.android.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.HashMap;

/**
 * Base of every screen of the app: an AppCompatActivity without a window action bar (screens
 * bring their own title bar), with the helpers screens share (a main-thread handler, an inflater,
 * a view formatter, a share dialog) and the analytics names a screen reports itself under.
 */
public class YinzActivity extends AppCompatActivity {

    /** Colour of the status bar on every screen; 0 keeps the theme's. */
    public static int STATUS_BAR_COLOR;

    /**
     * Posts through this handler run on the main thread, whichever thread posts them.
     */
    public Handler mainHandler;
    public LayoutInflater inflate;
    public ViewFormatter format;
    public ShareDialog shareDialog;
    /**
     * Cached from getResources in onCreate, so it is null before then.
     */
    protected Resources resources;

    /**
     * Set only through loadedAdobeExtraVarsReady, to record that this screen's loaded Adobe
     * variables can be read.
     */
    private boolean loadedAdobeExtraVarsReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screens put their own title bar in their layout, so the window has none.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature is requested before super.onCreate, because Android refuses feature
        // requests once the content is set.
        super.onCreate(savedInstanceState);

        // A screen may already have made its handler before calling super.onCreate.
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        inflate = getLayoutInflater();
        format = new ViewFormatter();
        resources = getResources();
        // Sharing goes through Facebook, whose SDK the application starts.
        if (FacebookSdk.isInitialized()) shareDialog = new ShareDialog(this);

        if (STATUS_BAR_COLOR != 0) getWindow().setStatusBarColor(STATUS_BAR_COLOR);
        // The lock is asked of the screen each time, so a subclass that overrides
        // getLockToPortrait is free to turn even on a phone.
        if (getLockToPortrait()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Whether this screen stays in portrait; phones do, tablets turn. */
    public boolean getLockToPortrait() {
        return !BaseConfig.isTABLET;
    }

    public boolean isPortraitOrientation() {
        // This and isLandscapeOrientation can both be false when the configuration reports neither
        // orientation.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public boolean isLandscapeOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Back as Android does it, past anything a screen of this app adds to back. */
    public void androidOnBackPressed() {
        // The super call goes straight to AppCompatActivity's back handling, so any onBackPressed
        // override in a subclass is skipped.
        super.onBackPressed();
    }

    /** The application's switches for screens that differ from app to app. */
    public BaseApplication getAppCustomizations() {
        // This cast throws ClassCastException unless the app's Application class extends
        // BaseApplication.
        return (BaseApplication) getApplication();
    }

    /**
     * The league whose server this screen reads, when it is not the app's own: the one on top of
     * the league overrides, or "" for none.
     */
    public String getOverrideLeagueString() {
        return BaseConfig.getCurrentOverrideLeague();
    }

    /** String resource naming this screen in analytics; 0 for none. */
    protected int getAnalyticsMajorResource() {
        return 0;
    }

    /** This screen's analytics name: the text of getAnalyticsMajorResource, or "". */
    public String getAnalyticsMajorString() {
        int res = getAnalyticsMajorResource();
        // With the default 0, no resource lookup is made and the name is "".
        return res == 0 ? "" : getString(res);
    }

    /** The item within the screen that analytics reports, such as an article id; "" for none. */
    public String getAnalyticsMinorString() {
        return "";
    }

    /** The analytics names that screens opened from this one are reported under. */
    public String getAnalyticsMajorForResolver() {
        // By default, opened screens are reported under this screen's own names; override this to
        // report them otherwise.
        return getAnalyticsMajorString();
    }

    public String getAnalyticsMinorForResolver() {
        return getAnalyticsMinorString();
    }

    /** The object this screen shows, reported along with its analytics names; null for none. */
    public Object getAnalyticsExtraDataObject() {
        return null;
    }

    /** The team analytics events are tagged with: the current mode's id, or the app's. */
    public String getAnalyticsTeamId() {
        // When no mode is set, CURRENT_URL_ID from BaseConfig is used instead.
        return ModeManager.getCurrentMode() != null ? ModeManager.getCurrentMode().getId() : BaseConfig.CURRENT_URL_ID;
    }

    /** The page detail Adobe tracking reports for this screen. */
    protected String getAdobePageDetail() {
        return getAnalyticsMinorString();
    }

    /** Extra Adobe variables for this screen, in a new map screens may add to; none here. */
    protected HashMap<String, String> getAdobeExtraVars() {
        // A fresh map is returned on each call, so an override can call super and add its own keys
        // without touching another screen's map.
        return new HashMap<String, String>();
    }

    /** Extra Adobe variables that only exist once the screen's data has loaded; null for none. */
    public HashMap<String, String> getLoadedAdobeExtraVars() {
        return null;
    }

    /** Called by a screen once its data is in, so getLoadedAdobeExtraVars can be read. */
    protected void loadedAdobeExtraVarsReady() {
        loadedAdobeExtraVarsReady(true);
    }

    protected void loadedAdobeExtraVarsReady(boolean ready) {
        // The false form lets a screen mark its loaded variables as stale again, for example
        // before a reload.
        loadedAdobeExtraVarsReady = ready;
    }
}
