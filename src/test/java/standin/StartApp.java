package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.activity.MemberSteps;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivityTest;
import com.belravel.nba.mobile.widget.AppWidgetV2;
import com.belravel.nba.mobile.widget.WidgetV2UpdateService;
import com.brooklynnets.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): the host's part only. It starts the stand-in server, lets Robolectric
 * boot the manifest's application, opens the launcher activity (or start.activity, or a push's
 * notification, or the home-screen widget), then opens the URL given as start.url through the
 * app's own URL resolver and takes the steps given in start.taps ("|" between them), in order: a
 * text or description taps the view showing it, "#id" the view with that id, "#id=text" types into
 * that field, "Back" presses back and "Allow" allows the permissions asked for last; a tap acts as a
 * finger would, on no view that another covers. start.location=LAT,LONG is the device's location
 * fix. It prints the
 * visible windows' views as trees and writes the activity as a PNG to start.png (default
 * target/start.png). The data folder is standin.data. See the README's Start section.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static FeedServer server;

    /** The open activities, the first opened first; the last is the current one. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** How each open activity was started: its intent and request code. */
    private static final Map<Activity, ShadowActivity.IntentForResult> startedBy = new HashMap<>();
    /** The widget's id while the widget is the screen (start.widget), else 0. */
    private static int widgetId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the device's Play services do: hand over an advertising id.
        AnalyticsManager.advertisingId = "00000000-0000-0000-0000-000000000000";
        RxBus.getInstance().post(new AdvertisingIdAvailableEvent());

        // What Android does at start: the manifest's content providers are created.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // What the device's media stack does: it plays every stream the app gives it, each a minute long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The device has an app that takes shared text, so the share chooser has a target.
        ComponentName sharer = new ComponentName("com.example.share", "com.example.share.ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        IntentFilter sendsText = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        sendsText.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, sendsText);
        // The device's calendar, which a calendar subscription writes the games into.
        Robolectric.setupContentProvider(GamestatsScheduleActivityTest.DeviceCalendar.class, CalendarContract.AUTHORITY);
        // The device's location service, with start.location as its fix: what the app asks for once allowed.
        String place = System.getProperty("start.location", "");
        if (!place.isEmpty()) {
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setLocationEnabled(true);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            MemberSteps.deviceAt(Double.parseDouble(place.split(",")[0]), Double.parseDouble(place.split(",")[1]));
        }

        String push = System.getProperty("start.push", "");
        if (Boolean.getBoolean("start.widget")) {
            addWidget(app);
        } else if (!push.isEmpty()) {
            deliverPush(app, push);
        } else {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String home = System.getProperty("start.activity", "");
            if (!home.isEmpty()) launch.setClassName(app, home);
            app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        follow();

        String url = System.getProperty("start.url", "");
        if (!url.isEmpty()) {
            BaseApplication.urlResolver.intentForUrl(url, current(), URLResolver.LaunchType.PUSH_TOP);
            settle();
            follow();
        }
        for (String item : System.getProperty("start.taps", "").split("\\|")) {
            if (item.isEmpty()) continue;
            step(app, item);
            settle();
            follow();
        }

        List<View> windows = windows();
        for (View window : windows) {
            System.out.println("== " + kind(window));
            print(window, "");
        }
        if (windows.isEmpty()) {
            System.out.println("== no window: the app has closed");
            return;
        }
        View root = windows.get(0);
        if (root.getWidth() == 0) {
            // The widget, which no window lays out: as wide as the screen, as tall as it needs.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png", "target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * One step of start.taps: "Back", "Allow", "#id=text" (typing), or a tap on the view showing
     * the text or description, or with the id name ("#id"), in the topmost window that has it.
     */
    private static void step(Application app, String item) {
        List<View> windows = windows();
        if (item.equals("Back")) {
            // Back goes to the topmost window: a dialog or popup closes, an activity goes back.
            View top = windows.get(windows.size() - 1);
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (item.equals("Allow")) {
            // What the permission dialog does when allowed: the activity gets all it asked for last.
            ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
            if (asked == null) throw new AssertionError("Nothing asked for a permission");
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // An int[] of zeros: each PERMISSION_GRANTED.
            current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        } else {
            String shows = item.startsWith("#") && item.contains("=") ? item.substring(0, item.indexOf('=')) : item;
            View view = null;
            for (int i = windows.size() - 1; i >= 0 && view == null; i--) view = find(windows.get(i), shows);
            if (view == null) throw new AssertionError("Nothing shows \"" + shows + "\"");
            if (shows.equals(item)) {
                tap(view);
            } else {
                ((TextView) view).setText(item.substring(item.indexOf('=') + 1));
            }
        }
    }

    /**
     * What a launcher does with start.widget: it adds the widget and asks its provider for an
     * update; later on the device the alarms the widget set go off, and the service they start
     * runs one period.
     */
    private static void addWidget(Application app) throws Exception {
        // It shows the provider's initial layout until the provider's update.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidgetV2.class, R.layout.widget_loading_v2);
        settle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm; (alarm = alarms.getNextScheduledAlarm()) != null; ) {
            if (alarm.operation != null) alarm.operation.send();
        }
        settle();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() == null) continue;
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WidgetV2UpdateService.DEFAULT_PERIOD));
        settle();
    }

    /**
     * What the device's push service does with start.push: it hands the message's data to the
     * app's push receiver; then the user taps the notification it shows.
     */
    private static void deliverPush(Application app, String push) throws Exception {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        for (String pair : push.split("&")) {
            message.putExtra(pair.substring(0, pair.indexOf('=')), Uri.decode(pair.substring(pair.indexOf('=') + 1)));
        }
        app.sendBroadcast(message);
        settle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        if (shown.isEmpty()) throw new AssertionError("The push showed no notification");
        Notification notification = shown.get(shown.size() - 1);
        System.out.println("== notification \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + "\" \"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        notification.contentIntent.send();
    }

    private static Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * The visible windows of the screen: the current activity's first, then its dialogs, popup
     * windows and bottom sheets in the order they were shown, the topmost last. While the widget
     * is the screen, the widget alone.
     */
    private static List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity activity = current();
        if (activity == null) {
            if (widgetId != 0) windows.add(shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widgetId));
            return windows;
        }
        View decor = activity.getWindow().getDecorView();
        windows.add(decor);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window != decor && window.getVisibility() == View.VISIBLE && activityOf(window.getContext()) == activity) {
                windows.add(window);
            }
        }
        return windows;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** What the window is: the activity, a dialog or bottom sheet (with its class), a popup window, or the widget. */
    private static String kind(View window) {
        if (current() == null) return "widget " + AppWidgetV2.class.getName();
        if (window == current().getWindow().getDecorView()) return current().getClass().getName();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == window) {
                return (dialog instanceof BottomSheetDialog ? "bottom sheet " : "dialog ") + dialog.getClass().getName();
            }
        }
        return "popup window";
    }

    /**
     * Runs the main looper until the app's background loads have had time to come back, drawing
     * the screen as a device does (views such as the drawer move on when drawn).
     */
    private static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View root = current() == null ? null : current().getWindow().getDecorView();
            if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new android.graphics.Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * What the system does after each step: it opens the activities started since the last one,
     * in the order they were started (each on top of the last), then closes those that finished;
     * when the current one finishes, the one under it gets its result and becomes current. A
     * started screen of another app (a browser, the share chooser's target) is printed with what
     * it is handed.
     */
    private static void follow() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // The request codes are kept beside the intents; before the first activity no request is for a result.
            started.add(0, current() == null ? new ShadowActivity.IntentForResult(next, -1)
                    : shadowOf(current()).getNextStartedActivityForResult());
        }
        for (ShadowActivity.IntentForResult next : started) {
            if (next.intent.getComponent() == null) {
                Intent handed = Intent.ACTION_CHOOSER.equals(next.intent.getAction())
                        ? next.intent.getParcelableExtra(Intent.EXTRA_INTENT) : next.intent;
                System.out.println("== outside the app: " + handed + " " + handed.getExtras());
                continue;
            }
            ActivityController<? extends Activity> under = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (under != null) under.pause();
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), next.intent).setup();
            if (under != null) under.stop();
            stack.add(opened);
            startedBy.put(opened.get(), next);
            settle();
        }
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) stack.remove(i).destroy();
        }
        while (current() != null && current().isFinishing()) {
            ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
            finished.pause();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> under = stack.get(stack.size() - 1).restart();
                ShadowActivity.IntentForResult request = startedBy.get(finished.get());
                if (request.requestCode >= 0) {
                    shadowOf(under.get()).receiveResult(request.intent, shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                }
                under.resume();
            }
            finished.stop().destroy();
            settle();
        }
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) follow();
    }

    /**
     * Taps the view, or the nearest clickable view or list row around it; a frame that is not
     * clickable itself (found by its id) passes the tap to the first clickable view in it.
     */
    private static void tap(View view) {
        View inside = view.isClickable() ? null : clickableIn(view);
        if (inside != null) view = inside;
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first visible clickable view inside the view, or null. */
    private static View clickableIn(View view) {
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            View found = child.isClickable() ? child : clickableIn(child);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The first visible view showing the text or description, or with the id name when shows is
     * "#name", that no other view covers.
     */
    private static View find(View view, String shows) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if ((shows.startsWith("#") ? shows.substring(1).equals(idName(view))
                : view instanceof TextView && shows.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && shows.contentEquals(view.getContentDescription())) && !covered(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), shows);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Whether a finger can't reach the view's middle: an open drawer's scrim lies over it, or a
     * view drawn after it on the way up (a later sibling of it or of a parent) there takes touches.
     */
    private static boolean covered(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            if (parent instanceof DrawerLayout && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY
                    && (((DrawerLayout) parent).isDrawerVisible(Gravity.START) || ((DrawerLayout) parent).isDrawerVisible(Gravity.END))) {
                return true;
            }
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                if (takesTouch(parent.getChildAt(i), x, y)) return true;
            }
        }
        return false;
    }

    /** Whether the view, or a view in it, is visible at the window point and takes a touch there. */
    private static boolean takesTouch(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return false;
        }
        if (view.isClickable() || view.isLongClickable()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (takesTouch(((ViewGroup) view).getChildAt(i), x, y)) return true;
            }
        }
        return false;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getClass().getSimpleName();
        String id = idName(view).isEmpty() ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof WebView ? " <" + ((WebView) view).getUrl() + ">"
                : view.getContentDescription() != null ? " [" + view.getContentDescription() + "]" : "";
        System.out.println(indent + name + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() > 0 && view.getResources() != null ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
