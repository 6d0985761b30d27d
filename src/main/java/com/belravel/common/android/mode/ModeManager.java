/*
 * Keeps the process-wide mode list and current mode in static fields. init seeds the current mode
 * with the given default when the list is empty, then downloads the modes document on an IO
 * thread. It saves the document into config under static_app_modes and parses each Mode child, and
 * the results are applied on the main thread. On success the list is replaced, and on failure
 * modes are read back from the saved config. Either way, a flagged default with a new id becomes
 * current and a ModeUpdateRxEvent is posted.
 */
package com.belravel.common.android.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.ForceRefreshDataEvent;
import com.belravel.common.android.bus.events.ModeUpdateRxEvent;
import com.belravel.common.android.bus.events.NetworkMenuReloadRequested;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Class for managing app modes. The list of modes is loaded
 * from a remote config and cached for offline use.
 */
@SuppressWarnings("WeakerAccess")
public class ModeManager {
    public interface OnModeSwitchListener {
        void onModeSwitched(Mode newMode);
    }

    private static final String TAG = ModeManager.class.getSimpleName();

    private static final String PREFS_APP_MODE = "PREF_APP_MODE";
    private static final String KEY_MODE_ID = "PREF_KEY_MODE_ID";

    private static Mode currentMode, defaultMode;

    private static String appModesUrl;

    /**
     * Volatile because the IO thread writes it while other threads read it; the initial value is
     * used until a download parses, then the ModeSwitchUrl attribute's value replaces it.
     */
    private static volatile String modeSwitchUrl = "yc://feature/CARDS?path=/Card/ModeSelect&majorResource=CHANGE_VENUE&title=CHANGE VENUE";

    /**
     * Held weakly so the manager does not keep the caller's context alive; the persistence methods
     * read it back and need it still reachable.
     */
    private static WeakReference<Context> context;
    private static SharedPreferences preferences;
    /**
     * getModes hands out this same list object rather than a copy.
     */
    private static List<Mode> modes = new ArrayList<>();

    public static String getModeSwitchUrl() {
        return modeSwitchUrl;
    }

    public static void init(@NonNull String appModesUrl, Context context, @NonNull Mode defaultMode) {
        Log.w(TAG, "Initializing ModeManager");
        ModeManager.defaultMode = defaultMode;
        ModeManager.appModesUrl = appModesUrl;
        ModeManager.context = new WeakReference<>(context);

        // If there are no modes loaded (first loading, temporary fetch failure, etc)
        // Load the default mode into our current mode
        if(modes.size() == 0) {
            // Setting the analytics team id and the mode request parameter here means requests
            // made before the download finishes already carry the default id.
            currentMode = defaultMode;
            AnalyticsManager.setTeamId(currentMode.getId());
            ConnectionFactory.DEFAULT_PARAMETERS.put("mode", currentMode.getId());
        }

        // Load the mode file, setup modes based on the result
        Observable
                .fromCallable(new Callable<List<Mode>>() {
                    @Override
                    public List<Mode> call() throws Exception {
                        Node appModesNode = NodeFactory.nodeFromBytes(
                            OkConnectionFactory.getCachedClient()
                                .newCall(new Request.Builder().url(ModeManager.appModesUrl).build())
                                .execute()
                            .body()
                            .bytes());
                        // The document is saved before parsing so a later failed download can fall
                        // back to this copy in onError.
                        ConfigLoader.saveConfig(appModesNode, "static_app_modes");

                        //Set the mode switch url
                        modeSwitchUrl = appModesNode.getAttributeWithName("ModeSwitchUrl");

                        //Retrieve the modes from the config file.
                        List<Mode> loadedAppModes = new ArrayList<>();
                        // Only children named Mode become modes; a document with none yields an
                        // empty list that still replaces the current list in onNext.
                        for (Node modeNode : appModesNode.getChildrenWithName("Mode")) {
                            loadedAppModes.add(new Mode(modeNode));
                        }
                        return loadedAppModes;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Mode>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "onError");
                        //Check for any modes cached in Config.
                        Node modesNode = ConfigLoader.retrieveConfig("static_app_modes");
                        // The cached modes are appended to the existing list rather than replacing
                        // it.
                        for (Node modeNode : modesNode.getChildrenWithName("Mode")) {
                            modes.add(new Mode(modeNode));
                        }
                        for (Mode mode : modes) {
                            // Only the first flagged default with a different id is applied; with
                            // two flagged defaults, the second is applied only when the first
                            // already matches the current id.
                            if (mode.isDefault() && !mode.getId().equals(currentMode.getId())) {
                                setCurrentMode(mode);
                                break;
                            }
                        }
                        // Posted even when nothing was restored, so bus listeners such as the
                        // switcher fragment get a chance to rebuild.
                        RxBus.getNamedInstance("MODE_UPDATE_BUS").post(new ModeUpdateRxEvent());
                    }

                    @Override
                    public void onNext(List<Mode> appModes) {
                        // Replaces the list object, so a caller still holding the old list from
                        // getModes keeps the old contents.
                        modes = appModes;
                        Log.w(TAG, "onNext");
                        for (Mode mode : modes) {
                            if (mode.isDefault() && !mode.getId().equals(currentMode.getId())) {
                                setCurrentMode(mode);
                                break;
                            }
                        }
                        RxBus.getNamedInstance("MODE_UPDATE_BUS").post(new ModeUpdateRxEvent());
                    }
                });
    }

    public static Mode getCurrentMode() {
        return currentMode;
    }

    public static void setCurrentMode(Mode mode) {
        // Returns early for a null argument, before init has set a current mode, or for a mode
        // with the same id, so the updates and events below fire only on a real change.
        if(mode == null || currentMode == null || mode.getId().equals(currentMode.getId())) {
            return;
        }

        Log.w(TAG, "Changing mode. Old:" + currentMode + ", New:" + mode);
        currentMode = mode;

        // The shared mode request parameter and analytics team id are updated before the refresh
        // events are posted.
        ConnectionFactory.DEFAULT_PARAMETERS.put("mode", currentMode.getId());
        AnalyticsManager.setTeamId(currentMode.getId());

        // Posts a data refresh and a network menu reload on the mode update bus; no
        // ModeUpdateRxEvent is posted here.
        RxBus.getNamedInstance("MODE_UPDATE_BUS").post(new ForceRefreshDataEvent());
        RxBus.getNamedInstance("MODE_UPDATE_BUS").post(new NetworkMenuReloadRequested());
    }

    public static void persistCurrentMode() {
        if(preferences == null) {
            // Preferences are opened lazily from the weak context on first use, so init must have
            // run and the context must still be reachable.
            preferences = context.get().getSharedPreferences(PREFS_APP_MODE, Context.MODE_PRIVATE);
        }
        preferences.edit().putString(KEY_MODE_ID, currentMode.getId()).apply();
    }

    private static Mode getLastStoredMode() {
        if(preferences == null) {
            preferences = context.get().getSharedPreferences(PREFS_APP_MODE, Context.MODE_PRIVATE);
        }
        String modeId = preferences.getString(KEY_MODE_ID, null);
        // Falls back to the default mode when nothing is stored or no modes are loaded; for an
        // unknown stored id, getModeWithId also returns the default.
        return modeId == null || modes.isEmpty() ? defaultMode : getModeWithId(modeId);
    }

    public static Mode getModeWithId(String id) {
        // Starts from the default so an empty or unmatched id returns it; the first mode whose id
        // matches exactly wins.
        Mode mode = defaultMode;
        if (!TextUtils.isEmpty(id)) {
            for (Mode m : modes) {
                if (m.getId().equals(id)) {
                    mode = m;
                    break;
                }
            }
        }
        return mode;
    }

    public static List<Mode> getModes() {
        return modes;
    }
}
