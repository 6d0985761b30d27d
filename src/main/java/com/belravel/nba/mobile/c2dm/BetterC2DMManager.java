/*
 * Keeps push opt-in, a registration id and the set of enabled tags as static state. init loads
 * this state from shared preferences, and save writes it back whole after every change. init must
 * run first: until then context is null, and opt-in and tag updates report an error. Each public
 * change stores its listener, updates memory under the class lock, saves, and then posts the
 * outcome to the main thread through registrationResult or settingsResult.
 */
package com.belravel.nba.mobile.c2dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Push notification registration and tags.
 * <p>
 * Push delivery itself is a service outside this app. The manager keeps the registration and the
 * user's tag settings on the device, in the prefs file the home screens also write their
 * acknowledgement flags to, so the settings screens work the same with or without that service.
 * <p>
 * The app's tags are the {@code <Tag>} children of {@code NotificationTags} in the "config" node,
 * a team's those of {@code TeamNotificationTags} (see {@link NotificationTag}). A team tag is kept
 * as {@code TRICODE_TAG}.
 * <p>
 * Results reach the listener of the latest call, on the main thread; {@link #clearState()} drops
 * that listener.
 */
public class BetterC2DMManager {

    private static final String TAG = "ACME C2DM";

    /**
     * Keys of the stored state; renaming any of them loses what earlier runs saved.
     */
    private static final String PREFS_FILE = "C2DM Preferences File Name";
    private static final String PREF_HAS_ACKED = "Pref Has Acked";
    private static final String PREF_HAS_POP_UP_INFO = "Pref Has Pop Up info shown";
    private static final String PREF_HAS_OPTED_IN = "Pref Has Opted In";
    private static final String PREF_REGISTRATION_ID = "Pref Registration Id";
    private static final String PREF_TAGS = "Pref Enabled Tags";

    /** Whether the user has answered the push prompt. */
    public static boolean HAS_ACKED;
    /** Whether the user has seen the "push is enabled" information popup. */
    public static boolean HAS_POP_UP_INFO;
    /** Whether the user has opted in to push notifications. */
    public static boolean HAS_OPTED_IN;

    /** Why a listener is called. */
    public enum C2DMCode {
        REGISTRATION_SUCCESS,
        UNREGISTRATION_SUCCESS,
        REGISTRATION_ERROR_GENERAL,
        UNREGISTRATION_ERROR_GENERAL,
        REGISTRATION_ERROR_DEVICE_ID,
    }

    /** Told the outcome of an opt-in, opt-out or tag update, on the main thread. */
    public interface RegistrationListener {
        void onRegistrationSuccess(C2DMCode code);
        void onRegistrationError(C2DMCode code);
        void onSettingsUpdateSuccess();
        void onSettingsUpdateError();
    }

    /** Helpers for the text of a received notification. */
    public static class NotificationUtils {
        /** The message split into its lines; no lines for a null message. */
        public static String[] getLines(String message) {
            // Returns an empty array rather than null, so callers can loop without a check.
            if (message == null) {
                return new String[0];
            }
            // Splits on both LF and CR LF endings. Trailing empty strings are dropped, so "A", CR
            // LF, "B", LF gives just A and B.
            return message.split("\\r?\\n");
        }
    }

    /**
     * The application context, so no screen is held. It is null until init, and that null is how
     * the other methods tell init has not run.
     */
    private static Context context;
    /**
     * Empty means no registration. The shown code never sets it to null, so length checks need no
     * null test.
     */
    private static String registrationId = "";
    /**
     * App tags (plain ids), team tags (TRICODE_TAG) and followed players (PLAYER_id) all share
     * this one set. It is final, so it is cleared and refilled in place.
     */
    private static final Set<String> enabledTags = new HashSet<>();
    /**
     * Only the latest call's listener is kept. A result already posted still reaches the listener
     * captured when it was posted.
     */
    private static RegistrationListener listener;
    /**
     * Callbacks run on the main thread whichever thread made the call.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Reads the stored registration, tag settings and prompt flags. */
    public static synchronized void init(Context ctx) {
        // Keeps the application context, so the manager never holds an activity.
        context = ctx.getApplicationContext();
        SharedPreferences prefs = prefs();
        HAS_ACKED = prefs.getBoolean(PREF_HAS_ACKED, false);
        HAS_POP_UP_INFO = prefs.getBoolean(PREF_HAS_POP_UP_INFO, false);
        HAS_OPTED_IN = prefs.getBoolean(PREF_HAS_OPTED_IN, false);
        registrationId = prefs.getString(PREF_REGISTRATION_ID, "");
        enabledTags.clear();
        // Copies the stored set into the live one. A repeat call reloads from the file, which
        // already holds every change because save runs after each one.
        enabledTags.addAll(prefs.getStringSet(PREF_TAGS, new HashSet<String>()));
        DLog.v(TAG, "init: opted in " + HAS_OPTED_IN + ", tags " + enabledTags);
    }

    /** Whether the device has a registration and the user is opted in. */
    public static synchronized boolean isRegistered() {
        // Both conditions are needed, since a stored id with opt-in off still counts as
        // unregistered.
        return HAS_OPTED_IN && registrationId.length() > 0;
    }

    /**
     * Whether geofenced pushes are on: enabled in config (GeofencedPushEnabled in the "config"
     * node) and the device registered.
     */
    public static boolean geofencedPushEnabled(Context ctx) {
        // Loads the stored state on first use, so this check works before any screen has called
        // init.
        if (context == null) {
            init(ctx);
        }
        // Config is checked first; when the feature is off, the registration state is not
        // consulted.
        return ConfigLoader.retrieveConfig("config").getBooleanChildWithName("GeofencedPushEnabled") && isRegistered();
    }

    /**
     * Opts in (registering the device) or out (dropping the registration and every tag). The
     * listener, which may be null, hears REGISTRATION_SUCCESS or UNREGISTRATION_SUCCESS, or the
     * matching general error before {@link #init(Context)}.
     */
    public static synchronized void optIn(boolean optIn, RegistrationListener l) {
        // The listener is stored before the context check, so even the early failure reaches it.
        listener = l;
        if (context == null) {
            // Before init nothing is changed or saved; only the error is posted.
            registrationResult(false, optIn ? C2DMCode.REGISTRATION_ERROR_GENERAL : C2DMCode.UNREGISTRATION_ERROR_GENERAL);
            return;
        }
        if (optIn) {
            // An existing id is kept, so opting in again does not create a new registration.
            if (registrationId.length() == 0) {
                registrationId = UUID.randomUUID().toString();
            }
        } else {
            // Opting out empties the tag set too, so a later opt-in starts with no tags turned on.
            registrationId = "";
            enabledTags.clear();
        }
        HAS_OPTED_IN = optIn;
        // Also writes the prompt flags, so any the screens set on the class since the last save
        // are stored now.
        save();
        DLog.v(TAG, "optIn " + optIn);
        // Once init has run, this always reports success.
        registrationResult(true, optIn ? C2DMCode.REGISTRATION_SUCCESS : C2DMCode.UNREGISTRATION_SUCCESS);
    }

    /** Drops the listener of the latest call, so it hears nothing more. */
    public static synchronized void clearState() {
        // Results already posted still arrive, because each post holds its own listener reference.
        listener = null;
    }

    /** The app's tags with the user's settings, or null when config lists none. */
    public static synchronized NotificationTags getTagData() {
        // Config is read on every call, so each call returns new tag objects whose enabled flags
        // reflect the set at that moment.
        Node tagsNode = ConfigLoader.retrieveConfig("config").getChildWithName("NotificationTags");
        if (tagsNode == null) {
            return null;
        }
        NotificationTags tags = new NotificationTags(tagsNode);
        for (NotificationTag tag : tags) {
            // App tags are matched by their bare id.
            tag.enabled = enabledTags.contains(tag.tag_id);
        }
        return tags;
    }

    /** A team's tags with the user's settings for that team; empty when config lists none. */
    public static synchronized NotificationTags getTeamTagData(String tricode) {
        Node tagsNode = ConfigLoader.retrieveConfig("config").getChildWithName("TeamNotificationTags");
        // A missing TeamNotificationTags node becomes a blank node, giving an empty list where
        // getTagData gives null.
        NotificationTags tags = new NotificationTags(tagsNode == null ? new Node() : tagsNode);
        for (NotificationTag tag : tags) {
            // Looks up the prefixed form, so one config tag can be on for one team and off for
            // another; tricode BKN with tag GAME_START checks BKN_GAME_START.
            tag.enabled = enabledTags.contains(teamTag(tricode, tag.tag_id));
        }
        return tags;
    }

    /** As {@link #getTeamTagData(String)}; the team id is the push service's, not kept here. */
    public static NotificationTags getTeamTagData(String tricode, String teamId) {
        return getTeamTagData(tricode);
    }

    /** Every tag the user has turned on, team tags as {@code TRICODE_TAG}. */
    public static synchronized Set<String> getAllTags() {
        // Returns a copy: callers cannot change the live set, and later changes do not show in the
        // copy.
        return new HashSet<>(enabledTags);
    }

    /**
     * Updates one plain tag; this fails unless the user has already opted in.
     */
    public static void updateSetting(String tag, boolean enabled, RegistrationListener l) {
        updateSetting(new String[]{tag}, new boolean[]{enabled}, l, false);
    }

    /**
     * Turns one tag on or off. With optInIfNeeded a user who has not opted in is opted in first;
     * otherwise the update fails until they do.
     */
    public static void updateSetting(String tag, boolean enabled, RegistrationListener l, boolean optInIfNeeded) {
        updateSetting(new String[]{tag}, new boolean[]{enabled}, l, optInIfNeeded);
    }

    /** Turns each tag on or off as the value at the same index says. */
    public static void updateSetting(String[] tags, boolean[] enabled, RegistrationListener l) {
        updateSetting(tags, enabled, l, false);
    }

    /**
     * Stores the tag with the team prefix and never opts the user in.
     */
    public static void updateTeamSetting(String tricode, String tag, boolean enabled, RegistrationListener l) {
        updateSetting(new String[]{teamTag(tricode, tag)}, new boolean[]{enabled}, l, false);
    }

    /** As the tricode form; the team id is the push service's, not kept here. */
    public static void updateTeamSetting(String tricode, String teamId, String tag, boolean enabled, RegistrationListener l) {
        updateTeamSetting(tricode, tag, enabled, l);
    }

    /**
     * Prefixes each tag with the tricode. Arrays of different lengths are passed on as they are
     * and rejected there.
     */
    public static void updateTeamSetting(String tricode, String[] tags, boolean[] enabled, RegistrationListener l) {
        String[] teamTags = new String[tags.length];
        for (int i = 0; i < tags.length; i++) {
            teamTags[i] = teamTag(tricode, tags[i]);
        }
        updateSetting(teamTags, enabled, l, false);
    }

    /** Follows a player: turns on the player's push tag (see {@link #playerTag}). */
    public static void addFavoritePlayer(FavoritePlayer player, RegistrationListener l) {
        updateSetting(new String[]{playerTag(player)}, new boolean[]{true}, l, false);
    }

    /** Stops following a player: turns the player's push tag off. */
    public static void removeFavoritePlayer(FavoritePlayer player, RegistrationListener l) {
        updateSetting(new String[]{playerTag(player)}, new boolean[]{false}, l, false);
    }

    /** A followed player's push tag, {@code PLAYER_id}. */
    private static String playerTag(FavoritePlayer player) {
        // Built from the player's id alone, with no team prefix.
        return "PLAYER_" + player.playerID;
    }

    /**
     * Every tag change ends here under the class lock, so concurrent updates apply one after
     * another.
     */
    private static synchronized void updateSetting(String[] tags, boolean[] enabled, RegistrationListener l, boolean optInIfNeeded) {
        listener = l;
        // A call before init, or arrays of different lengths, fails as a whole before anything
        // changes.
        if (context == null || tags.length != enabled.length) {
            settingsResult(false);
            return;
        }
        if (!isRegistered()) {
            if (!optInIfNeeded) {
                DLog.v(TAG, "Tag update before opt-in");
                settingsResult(false);
                return;
            }
            // Unlike optIn, this always makes a new id, replacing any that was stored.
            registrationId = UUID.randomUUID().toString();
            HAS_OPTED_IN = true;
        }
        // Applied in array order, so a tag listed twice ends with its last value; tags {A, A} with
        // {true, false} leave A off.
        for (int i = 0; i < tags.length; i++) {
            if (enabled[i]) {
                enabledTags.add(tags[i]);
            } else {
                enabledTags.remove(tags[i]);
            }
        }
        // One save covers both the opt-in above and every tag change.
        save();
        DLog.v(TAG, "Tags now " + enabledTags);
        settingsResult(true);
    }

    private static String teamTag(String tricode, String tag) {
        // For example, BKN and GAME_START give BKN_GAME_START.
        return tricode + "_" + tag;
    }

    private static SharedPreferences prefs() {
        // Needs init first, because context is null before it.
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /** Writes the registration, the tags and the prompt flags the screens set on this class. */
    private static void save() {
        // Writes every value on each call. apply updates the in-memory preferences at once and the
        // file in the background. The tag set is copied, so later edits to the live set do not
        // touch what was handed over.
        prefs().edit()
                .putBoolean(PREF_HAS_ACKED, HAS_ACKED)
                .putBoolean(PREF_HAS_POP_UP_INFO, HAS_POP_UP_INFO)
                .putBoolean(PREF_HAS_OPTED_IN, HAS_OPTED_IN)
                .putString(PREF_REGISTRATION_ID, registrationId)
                .putStringSet(PREF_TAGS, new HashSet<>(enabledTags))
                .apply();
    }

    private static void registrationResult(final boolean success, final C2DMCode code) {
        // The listener is read now, under the caller's lock, so a later call or clearState cannot
        // redirect this result.
        final RegistrationListener l = listener;
        // With no listener the result is dropped, but the state change has already happened.
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    l.onRegistrationSuccess(code);
                } else {
                    l.onRegistrationError(code);
                }
            }
        });
    }

    private static void settingsResult(final boolean success) {
        // Same capture as registrationResult: the listener current at the time of the call gets
        // this result.
        final RegistrationListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    l.onSettingsUpdateSuccess();
                } else {
                    l.onSettingsUpdateError();
                }
            }
        });
    }
}
