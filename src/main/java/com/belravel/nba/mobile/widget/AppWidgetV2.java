/*
 * Drives a home-screen widget that fetches a home feed and draws one or two rows from it. Each row
 * is filled by its own asynchronous pipeline: a media item with its thumbnail, a game box score
 * with team logos, draft picks, or a loading placeholder. System broadcasts reach onReceive,
 * onUpdate and the other callbacks, which call dispatchUpdates. dispatchUpdates restores the
 * stored row count and endpoint paths, then runs update for each widget id; update picks the row
 * types and hands each row to addViewTo. The row count, the current slot pair and the latest
 * subscriptions are fields shared by these methods. Auto-refresh works by starting or stopping
 * WidgetV2UpdateService, or by setting an alarm that later broadcasts ACTION_START_AUTOUPDATE back
 * to this provider.
 */
package com.belravel.nba.mobile.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftResolver;
import com.belravel.nfl.mobile.widget.NFLAppWidget;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * AppWidgetProvider turns widget broadcasts into the onUpdate, onDeleted, onDisabled and
 * onAppWidgetOptionsChanged callbacks below, once onReceive has passed them on to super.
 */
public class AppWidgetV2 extends AppWidgetProvider
{
    /**
     * Log tag, also used as a prefix in the messages passed to DLog.e.
     */
    public static final String TAG = "YC_WIDGET";

    public static final String ACTION_UPDATE = "com.belravel.appwidget.setData" ;
    /**
     * onReceive answers this action by starting the update service. The pregame alarm in
     * addScheduleView also fires it, and cleanUp looks up that same alarm intent by this action.
     */
    public static final String ACTION_START_AUTOUPDATE = "com.belravel.appwidget.autoupdate" ;
    /**
     * One shared preferences file holds a single row count, either 1 or 2, for every instance of
     * the widget. onAppWidgetOptionsChanged writes it and dispatchUpdates reads it back.
     */
    private static final String PREF_ROWS = "belravel app widget preference rows";
    private static final String PREFS_FILE_NAME = "belravel app widget preferences file name";

    /**
     * PendingIntent request codes. Within this class only REQUEST_SCHEDULE and REQUEST_DRAFT are
     * passed; the loading tap uses a literal 0 and the media taps use a literal 1.
     */
    public static final int REQUEST_HOME = 0;
    public static final int REQUEST_MEDIA1 = 1;
    public static final int REQUEST_MEDIA2 = 2;
    public static final int REQUEST_SCHEDULE = 2;
    public static final int REQUEST_MEDIA = 1;
    public static final int REQUEST_DRAFT = 3;

    static int count;

    /**
     * Row count used by update to choose the layout: 1 selects the single-item layout and any
     * other value selects the double one. dispatchUpdates overwrites it from preferences before
     * each batch of updates.
     */
    private int ROWS = 1;
    /**
     * Parsed lazily in dispatchUpdates. Each request URL is this Uri's string plus an endpoint
     * path, joined by plain string concatenation, plus an item id for media and box scores.
     */
    private Uri BASE_URL;
    /**
     * These endpoint paths are static, so they are read from string resources once per process and
     * then reused by every instance; dispatchUpdates reloads one only while it is still empty.
     */
    private static String ENDPOINT_HOME;
    private static String ENDPOINT_MEDIA;
    private static String ENDPOINT_SCHEDULE;

    // These subscriptions are important to hold on to so we can unsubscribe when they're no longer needed
    private Subscription widgetSubscription;
    /**
     * Each field keeps only the most recent subscription of its kind. A second row of the same
     * type, or another widget id, replaces the earlier reference, so cleanUp can unsubscribe only
     * the last one assigned.
     */
    private Subscription mediaSubscription;
    private Subscription scheduleSubscription;
    private Subscription draftSubscription;

    /**
     * Cached on first use in dispatchUpdates; onAppWidgetOptionsChanged uses a local lookup of the
     * same file instead.
     */
    private SharedPreferences prefs;

    /**
     * Holds the slot descriptors for the top (or only) row and the bottom row. Both start as
     * LOADING with an empty id, which addViewTo sends to its default branch. So until home data
     * supplies both slots, the widget draws loading placeholders.
     */
    private Pair<WidgetView, WidgetView> views = new Pair<>(new WidgetView(WidgetViewType.LOADING, ""), new WidgetView(WidgetViewType.LOADING, ""));

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraws exactly the ids the framework passed in, before handing off to super.
        dispatchUpdates(context, appWidgetManager, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Picks the provider class for the build. This decides which component's widget ids are
     * queried in onReceive, and which receiver the auto-update alarm intents target in cleanUp and
     * addScheduleView.
     */
    public static Class<?> getWidgetClass() {
        if (Config.isNFLApp()) {
            return NFLAppWidget.class;
        } else {
            return AppWidgetV2.class;
        }
    }

    ///// Primary callbacks

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an action is ignored here but still passed to super.
        final String action = intent.getAction();
        if (action != null) {
            // Asks the manager for every id placed for the component rather than reading ids from
            // the intent. This way an update broadcast that carries no ids still refreshes every
            // instance.
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE )) {
                DLog.v(TAG, "Got widget setData broadcast");
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
                ComponentName cn = new ComponentName( context, getWidgetClass());
                dispatchUpdates(context, appWidgetManager, appWidgetManager.getAppWidgetIds(cn));
            } else if ( action.equals( AppWidgetManager.ACTION_APPWIDGET_DELETED ) ) {
                // super.onReceive then routes this same broadcast to onDeleted, which calls
                // cleanUp again. A second run finds the subscriptions already unsubscribed and no
                // alarm left to cancel.
                cleanUp(context);
            } else if (action.equals( ACTION_START_AUTOUPDATE )) {
                DLog.v(TAG, "Got widget autoupdate broadcast");
                // The alarm set for a pregame box score arrives here when the game's start time is
                // reached.
                startAutoupdating(context);
            }
        }
        // For an update broadcast that carries ids, super.onReceive also calls onUpdate, so those
        // ids are dispatched a second time.
        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted( Context context, int[] appWidgetIds ) {
        // Removing any one widget cancels refreshing for this provider as a whole, because the
        // alarm and service are not tied to a single widget id.
        cleanUp(context);
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled( Context context ) {
        // Called when the last instance is removed; the same teardown as deletion.
        cleanUp(context);
        super.onDisabled( context );
    }

    ///// Lifecycle and layout logic

    private void cleanUp(Context context) {
        // Each field stays null until a row of that kind has been drawn on this instance, hence
        // the null checks before unsubscribing.
        if (widgetSubscription != null && !widgetSubscription.isUnsubscribed()) widgetSubscription.unsubscribe();
        if (mediaSubscription != null && !mediaSubscription.isUnsubscribed()) mediaSubscription.unsubscribe();
        if (scheduleSubscription != null && !scheduleSubscription.isUnsubscribed()) scheduleSubscription.unsubscribe();
        if (draftSubscription != null && !draftSubscription.isUnsubscribed()) draftSubscription.unsubscribe();

        // The component, action and request code 0 must match the alarm intent built in
        // addScheduleView, or the FLAG_NO_CREATE lookup below will not find it. PendingIntent
        // matching ignores extras.
        Intent intentAlarm = new Intent(context, getWidgetClass());
        intentAlarm.setAction(ACTION_START_AUTOUPDATE);

        // FLAG_NO_CREATE only looks up an existing broadcast and returns null when none exists.
        // When one exists, its alarm and the PendingIntent itself are cancelled.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            // Fetching again with FLAG_UPDATE_CURRENT yields the same PendingIntent token.
            // Cancelling it both in AlarmManager and on itself clears the pending alarm and stops
            // the token from being found later.
            pending = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pending);
            pending.cancel();
        }
        // The service is stopped whether or not an alarm was pending.
        stopAutoupdating(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Minimum height is read from the manager's current options for this id, in dp. For
        // example, 100 gives 1 row and 180 gives 2.
        int minHeight = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        ROWS = (minHeight < 110) ? 1 : 2;

        // Persisted so that later broadcasts, which run dispatchUpdates, restore this row count.
        // Because there is one key, resizing one widget changes the count used for all of them.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(PREF_ROWS, ROWS);
        // commit writes synchronously, so the value is stored before dispatchUpdates reads it on
        // the next line.
        ed.commit();

        // Only the resized widget is redrawn right away; other instances pick up the new count at
        // their next update.
        dispatchUpdates(context, appWidgetManager, new int[]{appWidgetId});
    }

    /**
     * Lazily initializes the shared configuration, then starts one update pipeline per widget id.
     */
    private void dispatchUpdates(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (prefs == null) prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // Reloaded on every dispatch, so the count survives between broadcasts. It defaults to 1
        // row when nothing has been stored.
        ROWS = prefs.getInt(PREF_ROWS, 1);

        if (BASE_URL == null) BASE_URL = Uri.parse(Config.getBaseUrl());
        if (TextUtils.isEmpty(ENDPOINT_HOME)) ENDPOINT_HOME = context.getString(R.string.LOADING_PATH_HOME);
        if (TextUtils.isEmpty(ENDPOINT_MEDIA)) ENDPOINT_MEDIA = context.getString(R.string.LOADING_PATH_MEDIA_ITEM);
        if (TextUtils.isEmpty(ENDPOINT_SCHEDULE)) ENDPOINT_SCHEDULE = context.getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE);

        // An empty id array does nothing. Each pass overwrites widgetSubscription, so only the
        // last id's home request is held.
        for (int i=0; i<appWidgetIds.length; i++) {
            final int id = appWidgetIds[i];
            update(context, appWidgetManager, id);
        }
    }

    /**
     * Fetches the home feed on an io thread and parses it into HomeData. It then lays out one or
     * two rows, with slot kinds taken from the feed's widget data. No observeOn is applied, so
     * onNext builds the RemoteViews on the io thread, and addViewTo starts each row's own pipeline
     * from there.
     */
    private void update(final Context context, final AppWidgetManager appWidgetManager, final int id) {
        widgetSubscription =
                Observable
                        .fromCallable(new Callable<Connection>() {
                            @Override
                            public Connection call() throws Exception {
                                // GET request to the base URL plus the home path. It runs inside
                                // fromCallable, so the blocking connection happens on the io
                                // scheduler chosen by subscribeOn.
                                return ConnectionFactory.getConnection(
                                        BASE_URL + ENDPOINT_HOME,
                                        ConnectionFactory.RequestMethod.GET,
                                        null,
                                        null,
                                        null,
                                        true,
                                        true,
                                        false);
                            }
                        })
                        .map(new Func1<Connection, HomeData>() {
                            @Override
                            public HomeData call(Connection connection) {
                                if (connection.successfulResponse()) {
                                    Node home = NodeFactory.nodeFromBytes(connection.data);
                                    return new HomeData(home);
                                } else if (connection.code == 103) {
                                    DLog.v(TAG, "Received error 103.  Rescheduling widget setData in 30s");
                                    startAutoupdating(context, 30000);
                                    // Throwing inside map ends the stream, so onError logs it and
                                    // the widget keeps its previous content.
                                    throw new RuntimeException("Error connecting to HOME endpoint because network connection is not available.  Code: " + connection.code + ", " + connection.exception);
                                } else {
                                    throw new RuntimeException("Error connecting to HOME endpoint.  Code: " + connection.code + ", " + connection.exception);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<HomeData>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                DLog.e(TAG + " - Error retrieving home data", e);
                            }

                            @Override
                            public void onNext(HomeData homeData) {
                                HomeWidgetData homeWidgetData = homeData.widgetData;

                                // The slot pair is replaced only when both slots are present.
                                // Otherwise the previous pair is drawn again, which on a fresh
                                // instance means two LOADING slots.
                                if (homeWidgetData != null && homeWidgetData.first != null && homeWidgetData.second != null) {
                                    views = new Pair<>(homeWidgetData.first, homeWidgetData.second);
                                    DLog.v(TAG, "Updated view types: " + views.first.type + ", " + views.second.type);
                                } else {
                                    DLog.v(TAG, "Unable to setData view types because widget data or its members was null");
                                }

                                String packageName = context.getPackageName();
                                // This local RemoteViews shadows the field of the same name, which
                                // is why the slot pair is reached through AppWidgetV2.this.views
                                // below.
                                RemoteViews views;

                                // The single layout draws only the first slot. The double layout
                                // draws both slots and passes media item numbers 1 and 2, so the
                                // two media rows get different tap intents.
                                if (ROWS == 1) {

                                    DLog.v(TAG, "Draw single item widget");
                                    views = new RemoteViews( packageName, R.layout.widget_single );
                                    // Containers are emptied before rows are added, so only the
                                    // rows added below appear in them.
                                    views.removeAllViews(R.id.widget_container);
                                    addViewTo(views, R.id.widget_container, appWidgetManager, context, AppWidgetV2.this.views.first, homeData, packageName, id, 1);

                                } else {

                                    DLog.v(TAG, "Draw double item widget");
                                    views = new RemoteViews( packageName, R.layout.widget_double);
                                    views.removeAllViews(R.id.widget_top_item);
                                    views.removeAllViews(R.id.widget_bottom_item);
                                    addViewTo(views, R.id.widget_top_item, appWidgetManager, context, AppWidgetV2.this.views.first, homeData, packageName, id, 1);
                                    addViewTo(views, R.id.widget_bottom_item, appWidgetManager, context, AppWidgetV2.this.views.second, homeData, packageName, id, 2);
                                }

                                // No game is shown, so there is nothing to keep refreshing
                                if (AppWidgetV2.this.views.first.type != WidgetViewType.SCHEDULE &&
                                        AppWidgetV2.this.views.second.type != WidgetViewType.SCHEDULE &&
                                        AppWidgetV2.this.views.first.type != WidgetViewType.SCOREBOARD &&
                                        AppWidgetV2.this.views.second.type != WidgetViewType.SCOREBOARD) {
                                    // Both slots are checked even in single-row mode. A SCHEDULE
                                    // or SCOREBOARD slot in the undrawn second row therefore keeps
                                    // the service running.
                                    stopAutoupdating(context);
                                }
                            }
                        });

    }

    /**
     * Routes a slot to its row builder. LOADING and any other unlisted type fall through to the
     * placeholder. In the double layout both rows add into the same rv, and each calls
     * updateAppWidget with the whole rv when it finishes. The widget thus shows rows in the order
     * their pipelines complete.
     */
    private void addViewTo(RemoteViews rv, int container_id, AppWidgetManager appWidgetManager, Context context, WidgetView view, HomeData homeData, String packageName, int id, int mediaItemNumber) {
        switch (view.type) {
            case MEDIA:
                addMediaView(rv, container_id, appWidgetManager, context, view, packageName, id, mediaItemNumber); break;
            case SCHEDULE:
            case SCOREBOARD:
                addScheduleView(rv, container_id, appWidgetManager, context, view, packageName, id); break;
            case DRAFT:
                addDraftView(rv, container_id, appWidgetManager, context, view, homeData, packageName, id); break;
            default:
                addLoadingView(rv, container_id, appWidgetManager, context, packageName, id); break;
        }
    }

    ///// Containers and child view layout logic

    private void addLoadingView(RemoteViews rv, int container_id, AppWidgetManager appWidgetManager, Context context, String packageName, int id) {
        // Draws the placeholder right away on the calling thread. Any exception while building or
        // pushing it is logged, and the widget is left as it was.
        try{
            RemoteViews loadingView = new RemoteViews( packageName, R.layout.widget_loading_v2 );
            // Tapping the placeholder opens the package's launch activity, using request code 0.
            loadingView.setOnClickPendingIntent(R.id.widget_loading_root, PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(packageName), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            rv.addView(container_id, loadingView);
            appWidgetManager.updateAppWidget( id, rv );
        }catch(Exception e){
            DLog.e(TAG + " - Error adding loading view", e);
        }
    }

    /**
     * Fetches the media entry named by the slot id, then blocks to download the first item's
     * thumbnail, falling back to the app icon. It fills the media layout on the main thread. Any
     * fetch or parse failure, or an empty result, shows the placeholder in that container.
     */
    private void addMediaView(final RemoteViews rv, final int container_id, final AppWidgetManager appWidgetManager, final Context context, final WidgetView view, final String packageName, final int id, final int mediaItemNumber) {
        // Stored so cleanUp can cancel a download still in flight.
        mediaSubscription =
                Observable
                .fromCallable(new Callable<Connection>() {
                    @Override
                    public Connection call() throws Exception {
                        return ConnectionFactory.getConnection(
                                BASE_URL + ENDPOINT_MEDIA + view.id,
                                ConnectionFactory.RequestMethod.GET,
                                null,
                                null,
                                null,
                                true,
                                true,
                                false);
                    }
                })
                .map(new Func1<Connection, MediaData>() {
                    @Override
                    public MediaData call(Connection connection) {
                        if (connection.successfulResponse()) {
                            Node widget = NodeFactory.nodeFromBytes(connection.data);
                            return new MediaData(widget);
                        } else {
                            throw new RuntimeException("Error connecting to MEDIA endpoint.  Code: " + connection.code + ", " + connection.exception);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<MediaData, Pair<MediaData, Bitmap>>() {
                    @Override
                    public Pair<MediaData, Bitmap> call(MediaData mediaData) {
                        try {
                            // Throws when the media data has no group or no item. The catch turns
                            // that into the fallback icon, and onNext then sees the empty data and
                            // draws the placeholder.
                            MediaItem mi = mediaData.get(0).get(0);
                            Bitmap thumb = Picasso.get().load(mi.thumbUrl).get();
                            return new Pair<MediaData, Bitmap>(mediaData, thumb);
                        } catch (Exception e) {
                            DLog.e(TAG + " -- error loading media image bitmap", e);
                            return new Pair<MediaData, Bitmap>(mediaData, BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<MediaData, Bitmap>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        DLog.e(TAG + " - Error loading widget media layout", e);
                        addLoadingView(rv, container_id, appWidgetManager, context, packageName, id);
                    }

                    @Override
                    public void onNext(Pair<MediaData, Bitmap> mediaDataBitmapPair) {
                        // Row content always comes from the first item of the first group; any
                        // other items are not shown.
                        if (mediaDataBitmapPair == null || mediaDataBitmapPair.first.isEmpty() || mediaDataBitmapPair.first.get(0).isEmpty()) {
                            DLog.v(TAG, "Media data has no media groups, so defaulting to loading layout");
                            addLoadingView(rv, container_id, appWidgetManager, context, packageName, id);
                        } else {

                            final MediaItem mi = mediaDataBitmapPair.first.get(0).get(0);
                            RemoteViews mediaWidget = new RemoteViews(packageName, R.layout.widget_media_item );
                            mediaWidget.setTextViewText(R.id.widget_media_title, mi.title);
                            mediaWidget.setTextViewText(R.id.widget_media_time, mi.time_formatted);
                            mediaWidget.setTextViewText(R.id.widget_media_type, MediaItem.Type.toReadableType(mi.type));
                            mediaWidget.setImageViewBitmap(R.id.widget_media_thumbnail, mediaDataBitmapPair.second);

                            // Stacking the home activity under the player in getActivities means
                            // that leaving the player returns to the home screen.
                            Intent homeIntent = new Intent(context, NBAHomeActivity.class);
                            // The two branches differ only in the action string. Because
                            // PendingIntent matching compares actions, the two rows get separate
                            // PendingIntents even though both use request code 1; with equal
                            // actions, FLAG_UPDATE_CURRENT would let one row's item replace the
                            // other's.
                            if (mediaItemNumber == 1)
                            {
                                Intent videoIntent = MediaActivity.getIntentToPlayMediaItem(context, mi, mi.getResourceMajor());
                                videoIntent.setAction( "MEDIA_ITEM_1" );
                                PendingIntent pendingIntent = PendingIntent.getActivities(context, 1, new Intent[] {homeIntent, videoIntent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                mediaWidget.setOnClickPendingIntent(R.id.widget_media_root, pendingIntent );
                            }
                            else
                            {
                                Intent videoIntent = MediaActivity.getIntentToPlayMediaItem(context, mi, mi.getResourceMajor());
                                videoIntent.setAction( "MEDIA_ITEM_2" );
                                PendingIntent pendingIntent = PendingIntent.getActivities(context, 1, new Intent[] {homeIntent, videoIntent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                mediaWidget.setOnClickPendingIntent(R.id.widget_media_root, pendingIntent );
                            }

                            rv.addView(container_id, mediaWidget );
                            // Pushes the whole shared rv, including any row another pipeline has
                            // already added.
                            appWidgetManager.updateAppWidget( id, rv );
                        }
                    }
                });
    }

    /**
     * Carries one box score through the logo-loading steps. Each logo stays null when its download
     * fails.
     */
    private class ScheduleItem {
        public BoxScoreData boxData;

        public Bitmap homeLogo;
        public Bitmap awayLogo;

        public ScheduleItem(BoxScoreData boxData) {
            this.boxData = boxData;
        }
    }

    /**
     * Fetches the box score named by the slot id, then downloads home and away logos one after the
     * other on an io thread. It picks a pregame, final or live layout from box_state and wires the
     * tap to that game. Finally it sets the auto-refresh policy for the game's state.
     */
    private void addScheduleView(final RemoteViews rv, final int container_id, final AppWidgetManager appWidgetManager, final Context context, final WidgetView view, final String packageName, final int id) {
        // Stored so cleanUp can cancel this pipeline before it draws.
        scheduleSubscription =
                Observable
                        .fromCallable(new Callable<Connection>() {
                            @Override
                            public Connection call() throws Exception {
                                return ConnectionFactory.getConnection(
                                        BASE_URL + ENDPOINT_SCHEDULE + view.id,
                                        ConnectionFactory.RequestMethod.GET,
                                        null,
                                        null,
                                        null,
                                        true,
                                        true,
                                        false);
                            }
                        })
                        .map(new Func1<Connection, BoxScoreData>() {
                            @Override
                            public BoxScoreData call(Connection connection) {
                                if (connection.successfulResponse()) {
                                    Node widget = NodeFactory.nodeFromBytes(connection.data);
                                    return new BoxScoreData(widget);
                                } else {
                                    throw new RuntimeException("Error connecting to SCHEDULE endpoint.  Code: " + connection.code + ", " + connection.exception);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new Func1<BoxScoreData, ScheduleItem>() {
                            @Override
                            public ScheduleItem call(BoxScoreData boxScoreData) {
                                ScheduleItem scheduleItem = new ScheduleItem( boxScoreData);
                                try
                                {
                                    // The home logo URL is built from the team tricode on a light
                                    // background. A failure is only logged, so the away logo step
                                    // still runs.
                                    scheduleItem.homeLogo = Picasso.get().load(LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT) ).get();
                                }
                                catch (Exception e)
                                {
                                    DLog.e(TAG + " -- error loading home logo bitmap", e);
                                }
                                return scheduleItem;
                            }
                        })
                        .map(new Func1<ScheduleItem, ScheduleItem>() {
                            @Override
                            public ScheduleItem call(ScheduleItem scheduleItem) {
                                try
                                {
                                    // Runs as a separate map after the home logo, so the two
                                    // downloads happen one after the other rather than in
                                    // parallel.
                                    scheduleItem.awayLogo = Picasso.get().load(LogoFactory.logoUrl(scheduleItem.boxData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT) ).get();
                                }
                                catch (Exception e)
                                {
                                    DLog.e(TAG + " -- error loading away team logo bitmap", e);
                                }
                                return scheduleItem;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ScheduleItem>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                DLog.e(TAG + " - Error loading widget schedule layout", e);
                                addLoadingView(rv, container_id, appWidgetManager, context, packageName, id);
                            }

                            @Override
                            public void onNext(ScheduleItem scheduleItem) {
                                if (scheduleItem == null) {
                                    DLog.v(TAG, "Box score data is null so returning loading view");
                                    addLoadingView(rv, container_id, appWidgetManager, context, packageName, id);
                                } else {
                                    RemoteViews scheduleWidget;

                                    // Layouts vary depending on pregame, ingame, postgame
                                    if (scheduleItem.boxData.box_state == BoxScoreData.BoxState.PREVIEW) {
                                        // Pregame shows the formatted day and time, plus each
                                        // team's record in place of a score.
                                        scheduleWidget = new RemoteViews( packageName, R.layout.widget_pregame );
                                        scheduleWidget.setTextViewText(R.id.widget_game_state, scheduleItem.boxData.date_time_formatted_dow);
                                        scheduleWidget.setTextViewText(R.id.widget_game_away_text, scheduleItem.boxData.awayTeam.record);
                                        scheduleWidget.setTextViewText(R.id.widget_game_home_text, scheduleItem.boxData.homeTeam.record);
                                    } else if (scheduleItem.boxData.box_state == BoxScoreData.BoxState.FINAL) {
                                        scheduleWidget = new RemoteViews( packageName, R.layout.widget_postgame );
                                        // Final layout: the first two period columns are always
                                        // filled, while THREE, FOUR and OT are filled only when
                                        // present in periods and otherwise hidden. For example, a
                                        // box whose periods hold ONE, TWO and TOTAL hides both
                                        // cells of the third, fourth and overtime columns.
                                        BoxScoreBoxData boxData = scheduleItem.boxData.boxData;
                                        scheduleWidget.setTextViewText(R.id.widget_postgame_away_score_one, boxData.getScore(BoxScoreBoxPeriod.Column.ONE, BoxScoreBoxData.Team.AWAY));
                                        scheduleWidget.setTextViewText(R.id.widget_postgame_home_score_one, boxData.getScore(BoxScoreBoxPeriod.Column.ONE, BoxScoreBoxData.Team.HOME));
                                        scheduleWidget.setTextViewText(R.id.widget_postgame_away_score_two, boxData.getScore(BoxScoreBoxPeriod.Column.TWO, BoxScoreBoxData.Team.AWAY));
                                        scheduleWidget.setTextViewText(R.id.widget_postgame_home_score_two, boxData.getScore(BoxScoreBoxPeriod.Column.TWO, BoxScoreBoxData.Team.HOME));

                                        if (boxData.periods.containsKey(BoxScoreBoxPeriod.Column.THREE)) {
                                            scheduleWidget.setTextViewText(R.id.widget_postgame_away_score_three, boxData.getScore(BoxScoreBoxPeriod.Column.THREE, BoxScoreBoxData.Team.AWAY));
                                            scheduleWidget.setTextViewText(R.id.widget_postgame_home_score_three, boxData.getScore(BoxScoreBoxPeriod.Column.THREE, BoxScoreBoxData.Team.HOME));
                                        } else {
                                            scheduleWidget.setViewVisibility(R.id.widget_postgame_away_score_three, View.GONE);
                                            scheduleWidget.setViewVisibility(R.id.widget_postgame_home_score_three, View.GONE);
                                        }

                                        if (boxData.periods.containsKey(BoxScoreBoxPeriod.Column.FOUR)) {
                                            scheduleWidget.setTextViewText(R.id.widget_postgame_away_score_four, boxData.getScore(BoxScoreBoxPeriod.Column.FOUR, BoxScoreBoxData.Team.AWAY));
                                            scheduleWidget.setTextViewText(R.id.widget_postgame_home_score_four, boxData.getScore(BoxScoreBoxPeriod.Column.FOUR, BoxScoreBoxData.Team.HOME));
                                        } else {
                                            scheduleWidget.setViewVisibility(R.id.widget_postgame_away_score_four, View.GONE);
                                            scheduleWidget.setViewVisibility(R.id.widget_postgame_home_score_four, View.GONE);
                                        }

                                        if (boxData.periods.containsKey(BoxScoreBoxPeriod.Column.OT)) {
                                            scheduleWidget.setTextViewText(R.id.widget_postgame_away_score_ot, boxData.getScore(BoxScoreBoxPeriod.Column.OT, BoxScoreBoxData.Team.AWAY));
                                            scheduleWidget.setTextViewText(R.id.widget_postgame_home_score_ot, boxData.getScore(BoxScoreBoxPeriod.Column.OT, BoxScoreBoxData.Team.HOME));
                                        } else {
                                            scheduleWidget.setViewVisibility(R.id.widget_postgame_away_score_ot, View.GONE);
                                            scheduleWidget.setViewVisibility(R.id.widget_postgame_home_score_ot, View.GONE);
                                        }

                                        scheduleWidget.setTextViewText(R.id.widget_postgame_away_score_total, boxData.getScore(BoxScoreBoxPeriod.Column.TOTAL, BoxScoreBoxData.Team.AWAY));
                                        scheduleWidget.setTextViewText(R.id.widget_postgame_home_score_total, boxData.getScore(BoxScoreBoxPeriod.Column.TOTAL, BoxScoreBoxData.Team.HOME));
                                    } else {
                                        // Any state other than PREVIEW or FINAL uses the live
                                        // layout, with the current game state text and the running
                                        // scores.
                                        scheduleWidget = new RemoteViews( packageName, R.layout.widget_ingame );
                                        scheduleWidget.setTextViewText(R.id.widget_game_state, scheduleItem.boxData.game_state);
                                        scheduleWidget.setTextViewText(R.id.widget_game_away_text, scheduleItem.boxData.awayTeam.score);
                                        scheduleWidget.setTextViewText(R.id.widget_game_home_text, scheduleItem.boxData.homeTeam.score);
                                    }

                                    // A logo left null by a failed download is passed through as
                                    // is.
                                    scheduleWidget.setImageViewBitmap(R.id.widget_game_home_logo, scheduleItem.homeLogo);
                                    scheduleWidget.setImageViewBitmap(R.id.widget_game_away_logo, scheduleItem.awayLogo);

                                    // Tapping the widget opens the launcher activity with the
                                    // game's box score link, as the draft row does, so each
                                    // widget and slot opens the game it shows.
                                    final Intent boxIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                                    YCUrl boxURL = new YCUrl("yc://feature/BOXSCORE?id=" + scheduleItem.boxData.gameId);
                                    boxIntent.setAction(boxURL.toStringUrl());
                                    boxIntent.setData(Uri.parse(boxURL.toStringUrl()));
                                    // All game rows share REQUEST_SCHEDULE. Intents with different
                                    // game ids are still kept apart, because the data URI is part
                                    // of PendingIntent matching.
                                    scheduleWidget.setOnClickPendingIntent(R.id.widget_game_root, PendingIntent.getActivity(context, REQUEST_SCHEDULE, boxIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                                    rv.addView(container_id, scheduleWidget);
                                    appWidgetManager.updateAppWidget( id, rv );

                                    // Final games stop refreshing. Pregame sets a single alarm at
                                    // tip-off that broadcasts ACTION_START_AUTOUPDATE. Live games
                                    // start the service right away.
                                    if (scheduleItem.boxData.box_state == BoxScoreData.BoxState.FINAL) {
                                        stopAutoupdating(context);
                                    } else if (scheduleItem.boxData.box_state == BoxScoreData.BoxState.PREVIEW) {
                                        Intent intentAlarm = new Intent(context, getWidgetClass());
                                        intentAlarm.setAction(ACTION_START_AUTOUPDATE);

                                        // The FLAG_NO_CREATE lookup returns an existing alarm
                                        // intent, so an alarm already pending is left alone rather
                                        // than being reset by each redraw.
                                        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                                        if (pending == null) {
                                            pending = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                            AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                                            // An RTC alarm fires at the given wall-clock
                                            // millisecond without waking the device, and fires at
                                            // once if that time has already passed. Its broadcast
                                            // reaches onReceive, which starts the service.
                                            alarm.set(AlarmManager.RTC, scheduleItem.boxData.mGameDateTime.getTime(), pending);
                                        }
                                    } else {
                                        startAutoupdating(context);
                                    }
                                }
                            }
                        });
    }

    /**
     * Builds the draft row from the home data already fetched, with no further request. The title
     * and up to two picks are filled in, and a tap opens the app on the first draft feature.
     */
    private void addDraftView(final RemoteViews rv, final int container_id, final AppWidgetManager appWidgetManager, final Context context, final WidgetView view, final HomeData homeData, final String packageName, final int id) {
        draftSubscription =
                Observable
                .just(homeData)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<HomeData, Pair<HomeData, Bitmap>>() {
                    @Override
                    public Pair<HomeData, Bitmap> call(HomeData homeData) {
                        try
                        {
                            // Throws when draftData is null or empty. The catch turns that into
                            // the fallback icon, so the stream still reaches onNext, where a
                            // missing draftData draws the placeholder.
                            Bitmap drawLogo = Picasso.get().load(LogoFactory.logoUrl(homeData.draftData.get(0).tricode, LogoFactory.BackgroundType.DARK)).get();
                            return new Pair<HomeData, Bitmap>(homeData, drawLogo);
                        }
                        catch (Exception e)
                        {
                            DLog.e(TAG + " -- error loading draft logo bitmap", e);
                            return new Pair<>(homeData, BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<HomeData, Bitmap>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        DLog.e(TAG + " - Error loading widget draft layout", e);
                        addLoadingView(rv, container_id, appWidgetManager, context, packageName, id);
                    }

                    @Override
                    public void onNext(Pair<HomeData, Bitmap> draftDataBitmapPair) {
                        // A null draftData in the home data leads to the placeholder rather than
                        // an empty draft layout.
                        if (draftDataBitmapPair == null || draftDataBitmapPair.first == null || draftDataBitmapPair.first.draftData == null) {
                            DLog.v(TAG, "Home data has no draft data, so defaulting to loading layout");
                            addLoadingView(rv, container_id, appWidgetManager, context, packageName, id);
                        } else {
                            final HomeDraftData homeDraftData = draftDataBitmapPair.first.draftData;
                            RemoteViews draftWidget = new RemoteViews( packageName, R.layout.widget_draft );
                            draftWidget.setTextViewText(R.id.widget_draft_title, homeDraftData.title);
                            // Shows at most two picks: a list of 5 gives 2 rows, a list of 1 gives
                            // 1 row, and an empty list leaves only the title.
                            for (int i = 0; i < Math.min(2, homeDraftData.size()); i++) {
                                final Pick pickData = homeDraftData.get(i);

                                final RemoteViews pickDataRow = new RemoteViews(packageName, R.layout.widget_draft_item);
                                // The pick logo loads asynchronously through a Target. The row's
                                // image is set only when onBitmapLoaded runs, while the text
                                // fields below are set at once.
                                Picasso.get()
                                        .load(Uri.parse(LogoFactory.logoUrl(pickData.tricode, LogoFactory.BackgroundType.LIGHT)))
                                        .into(new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap logo, Picasso.LoadedFrom from) {
                                                pickDataRow.setImageViewBitmap(R.id.widget_draft_item_logo, logo);
                                            }

                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                Log.d("widget", "The image was not obtained");
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                                Log.d("abcd", "Getting ready to get the image");
                                            }
                                        });
                                pickDataRow.setTextViewText(R.id.widget_draft_item_round, pickData.round);
                                pickDataRow.setTextViewText(R.id.widget_draft_item_pick, pickData.overall);
                                pickDataRow.setTextViewText(R.id.widget_draft_item_pick_title, pickData.title);
                                pickDataRow.setTextViewText(R.id.widget_draft_item_pick_description, pickData.description);
                                draftWidget.addView(R.id.widget_draft_item_container, pickDataRow);
                            }


                            // The tap target is the first feature reported by DraftResolver, sent
                            // as a yc feature URL in both the action and the data.
                            final DraftResolver draftResolver = new DraftResolver();
                            YCUrl draft1URL = new YCUrl("yc://feature/" + draftResolver.getFeatures()[0]);

                            final Intent boxIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            // Extras are not part of PendingIntent matching. With
                            // FLAG_UPDATE_CURRENT, the widget id from the most recent draw
                            // replaces the one stored in an existing matching PendingIntent.
                            boxIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);

                            boxIntent.setAction(draft1URL.toStringUrl());
                            boxIntent.setData(Uri.parse(draft1URL.toStringUrl()));

                            draftWidget.setOnClickPendingIntent(R.id.widget_draft_root, PendingIntent.getActivity(context, REQUEST_DRAFT, boxIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                            rv.addView(container_id, draftWidget);
                            // Like the other rows, this pushes the whole shared rv to the widget.
                            appWidgetManager.updateAppWidget( id, rv );
                        }
                    }
                });
    }

    ///// Autoupdating

    private void startAutoupdating(Context context, long millis) {
        // Starts the update service with a delay value in the extra; the code 103 path passes
        // 30000 here.
        Intent serviceIntent = new Intent(context, WidgetV2UpdateService.class);
        serviceIntent.putExtra("WidgetV2UpdateService setData period", millis);
        context.startService(serviceIntent);
    }

    /**
     * Starts the service with no extra. Calling startService while it is already running sends it
     * another start command rather than creating a second instance.
     */
    private void startAutoupdating(Context context) {
        Intent serviceIntent = new Intent(context, WidgetV2UpdateService.class);
        context.startService(serviceIntent);
    }

    /**
     * stopService stops the service no matter how many times it was started.
     */
    private void stopAutoupdating(Context context) {
        Intent serviceIntent = new Intent(context, WidgetV2UpdateService.class);
        context.stopService(serviceIntent);
    }
}
