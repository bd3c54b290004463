// The host's part (not app code): Android as the app sees it, on Robolectric. It registers the stand-ins, starts
// the app's manifest components the way Android would (services by their intents, the app's own activities by
// their class-name actions), runs the main looper and background work to idle after each act, and reports what
// happened: notifications posted or cancelled, toasts, broadcasts, activities and services started or stopped,
// the softap values stored and the calls the group server stand-in received.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import com.sec.mhs.dravonex.WifiApGroupDialogBoxActivity;
import com.sec.mhs.dravonex.WifiApGroupSemsActivityLauncher;
import com.sec.mhs.dravonex.WifiApGroupService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class Host {
    public static final String ACCOUNT_TYPE = "com.osp.app.signin";

    public final Application app;
    public final ShadowApplication shadowApp;
    public final SoftApProvider softap;
    public final List<String> log = new ArrayList<>();
    /** Calls the server stand-ins received, appended by them, reported after each act. */
    public final List<String> serverCalls = new ArrayList<>();
    public ServiceController<WifiApGroupService> service;
    public ActivityController<? extends Activity> activity;
    /** Activities started for a result by the app's own activities: request code, intent. */
    public final List<Object[]> pendingResults = new ArrayList<>();
    /** Where the app's AsyncTasks run their background part; settle runs it to idle. */
    final PausedExecutorService asyncTasks = new PausedExecutorService();

    final Map<String, String> softapSeen = new LinkedHashMap<>();
    final Map<String, String> notificationsSeen = new LinkedHashMap<>();
    /** The notification manager's records of the posts, to tell a re-post with the same content. */
    final Map<String, Object> notificationPostsSeen = new LinkedHashMap<>();
    int broadcastsSeen;
    int toastsSeen;
    int bleModesSeen;

    public Host() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        softap = Robolectric.setupContentProvider(SoftApProvider.class, SoftApProvider.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(asyncTasks);
        secure("smart_tethering_db_ver", "1");
        network(true);
    }

    // ---- host state ----

    public void account(String name) {
        AccountManager manager = AccountManager.get(app);
        for (Account account : manager.getAccountsByType(ACCOUNT_TYPE)) {
            manager.removeAccountExplicitly(account);
        }
        if (name != null) {
            shadowOf(manager).addAccount(new Account(name, ACCOUNT_TYPE));
        }
    }

    public void network(boolean validated) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (validated) {
            // Back on after "off": a connected network is active again.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        if (!validated) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    public void secure(String name, String value) {
        Settings.Secure.putString(app.getContentResolver(), name, value);
        Settings.System.putString(app.getContentResolver(), name, value);
    }

    // ---- acts ----

    public void startService(Intent intent) {
        intent.setComponent(new ComponentName(app, WifiApGroupService.class));
        deliverToService(intent);
        settle();
    }

    public void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        settle();
    }

    public void startActivity(Intent intent) {
        launch(intent);
        settle();
    }

    /** Answers the oldest activity the app started for a result with this request code. */
    public void result(int requestCode, int resultCode, Intent data) {
        for (Object[] pending : pendingResults) {
            if ((Integer) pending[0] == requestCode) {
                pendingResults.remove(pending);
                shadowOf(activity.get()).receiveResult((Intent) pending[1], resultCode, data);
                settle();
                return;
            }
        }
        log.add("no activity waits for request code " + requestCode);
    }

    /** Presses the action of a posted notification, by its title, of the given group's notification if one is named. */
    public void pressAction(String title, String groupId) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
            if (groupId != null && !groupId.equals(sbn.getNotification().extras.getString("group_id"))) {
                continue;
            }
            Notification.Action[] actions = sbn.getNotification().actions;
            for (int i = 0; actions != null && i < actions.length; i++) {
                if (title.contentEquals(actions[i].title)) {
                    send(actions[i].actionIntent);
                    return;
                }
            }
        }
        log.add("no notification action " + title);
    }

    /** Presses a button (positive, negative) of the dialog on screen, or cancels it (cancel). */
    public void pressDialog(String which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            log.add("no dialog on screen");
            return;
        }
        if (which.equals("cancel")) {
            dialog.cancel();
        } else {
            dialog.getButton(which.equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        settle();
    }

    /** Lets time pass on the main looper (timeouts). */
    public void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    void send(PendingIntent pendingIntent) throws Exception {
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        if (shadowOf(pendingIntent).isServiceIntent() || shadowOf(pendingIntent).isForegroundServiceIntent()) {
            // A foreground-service intent is also sent through startService here, whereas
            // Android's PendingIntent would use startForegroundService for it.
            app.startService(intent);
        } else if (shadowOf(pendingIntent).isActivityIntent()) {
            app.startActivity(intent);
        } else {
            app.sendBroadcast(intent);
        }
        settle();
    }

    // ---- what Android does between acts ----

    /** Runs the main looper and background work until nothing is left to do, then reports. */
    public void settle() {
        for (int quiet = 0, round = 0; quiet < 3 && round < 400; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = asyncTasks.runAll() > 0;
            moved |= route();
            if (moved || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            } else {
                quiet++;
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        report();
    }

    /** Delivers started services and activities, destroys a service that stopped itself. */
    boolean route() {
        boolean moved = false;
        Intent started;
        while ((started = shadowApp.getNextStartedService()) != null) {
            moved = true;
            log.add("service started or bound: " + describe(started));
            if (isOurs(started, WifiApGroupService.class)) {
                deliverToService(started);
            }
        }
        Intent stopped;
        // A stopService request is only logged here and leaves the service created, whereas
        // Android would stop and destroy it.
        while ((stopped = shadowApp.getNextStoppedService()) != null) {
            moved = true;
            log.add("service stop requested: " + describe(stopped));
        }
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            moved = true;
            log.add("service stopped");
            ServiceController<WifiApGroupService> done = service;
            service = null;
            done.destroy();
        }
        // Robolectric keeps every start in two lists (plain and for-result, newest first): they are taken in step,
        // a request code below 0 being a plain start (a service's or an activity's startActivity).
        List<Intent> plain = new ArrayList<>();
        ShadowActivity.IntentForResult forResult;
        while ((forResult = nextStartedForResult()) != null) {
            moved = true;
            shadowApp.getNextStartedActivity();
            if (forResult.requestCode < 0 || activity == null) {
                plain.add(forResult.intent);
            } else {
                log.add("activity started for result " + forResult.requestCode + ": " + describe(forResult.intent));
                pendingResults.add(new Object[] {forResult.requestCode, forResult.intent});
            }
        }
        if (activity != null) {
            if (activity.get().isFinishing()) {
                moved = true;
                log.add("activity finished: " + activity.get().getClass().getSimpleName()
                        + " result " + shadowOf(activity.get()).getResultCode() + describeExtras(shadowOf(activity.get()).getResultIntent()));
                ActivityController<? extends Activity> done = activity;
                activity = null;
                pendingResults.clear();
                done.pause().stop().destroy();
            }
        }
        for (Intent next : plain) {
            log.add("activity started: " + describe(next));
            launch(next);
        }
        return moved;
    }

    static ShadowActivity.IntentForResult nextStartedForResult() {
        Object instrumentation = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
        return ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivityForResult");
    }

    void deliverToService(Intent intent) {
        if (service == null) {
            service = Robolectric.buildService(WifiApGroupService.class, intent).create();
        }
        // Every start reaches onStartCommand with flags 0 and start id 1, whereas Android gives
        // each start a new, increasing start id.
        service.get().onStartCommand(intent, 0, 1);
    }

    void launch(Intent intent) {
        Class<? extends Activity> cls = null;
        if (isOurs(intent, WifiApGroupSemsActivityLauncher.class)) {
            cls = WifiApGroupSemsActivityLauncher.class;
        } else if (isOurs(intent, WifiApGroupDialogBoxActivity.class)) {
            cls = WifiApGroupDialogBoxActivity.class;
        }
        // An intent for any other activity is dropped without notice here, whereas Android would
        // start the activity it resolves to or fail with ActivityNotFoundException.
        if (cls == null) {
            return;
        }
        activity = Robolectric.buildActivity(cls, intent).setup();
    }

    boolean isOurs(Intent intent, Class<?> cls) {
        ComponentName component = intent.getComponent();
        return cls.getName().equals(intent.getAction())
                || component != null && cls.getName().equals(component.getClassName());
    }

    // ---- reporting ----

    void report() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> now = new LinkedHashMap<>();
        Map<String, Object> posts = new LinkedHashMap<>();
        Map<Object, Object> records = ReflectionHelpers.getStaticField(ShadowNotificationManager.class, "notifications");
        for (Map.Entry<Object, Object> record : records.entrySet()) {
            posts.put("tag=" + ReflectionHelpers.getField(record.getKey(), "tag") + " id="
                    + ReflectionHelpers.getField(record.getKey(), "id"), record.getValue());
        }
        for (StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
            now.put("tag=" + sbn.getTag() + " id=" + sbn.getId(), describe(sbn.getNotification()));
        }
        for (Map.Entry<String, String> entry : now.entrySet()) {
            if (!entry.getValue().equals(notificationsSeen.get(entry.getKey()))) {
                log.add("notification posted " + entry.getKey() + " " + entry.getValue());
            } else if (posts.get(entry.getKey()) != notificationPostsSeen.get(entry.getKey())) {
                log.add("notification posted again " + entry.getKey());
            }
        }
        notificationPostsSeen.clear();
        notificationPostsSeen.putAll(posts);
        for (String key : notificationsSeen.keySet()) {
            if (!now.containsKey(key)) {
                log.add("notification cancelled " + key);
            }
        }
        notificationsSeen.clear();
        notificationsSeen.putAll(now);

        List<Toast> toasts = shadowApp.getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            log.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        List<Intent> broadcasts = shadowApp.getBroadcastIntents();
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            log.add("broadcast: " + describe(broadcasts.get(broadcastsSeen)));
        }
        for (Map.Entry<String, String> row : new LinkedHashMap<>(softap.rows).entrySet()) {
            if (!row.getValue().equals(softapSeen.get(row.getKey()))) {
                log.add("stored " + row.getKey() + "=" + row.getValue());
            }
        }
        for (String name : softapSeen.keySet()) {
            if (!softap.rows.containsKey(name)) {
                log.add("removed " + name);
            }
        }
        softapSeen.clear();
        softapSeen.putAll(softap.rows);
        for (; bleModesSeen < VendorDevice.standAloneBleModes.size(); bleModesSeen++) {
            log.add("standalone BLE " + (VendorDevice.standAloneBleModes.get(bleModesSeen) ? "on" : "off"));
        }
        synchronized (serverCalls) {
            for (String call : serverCalls) {
                log.add("server: " + call);
            }
            serverCalls.clear();
        }
    }

    static String describe(Notification n) {
        StringBuilder sb = new StringBuilder();
        sb.append("title=").append(n.extras.getCharSequence(Notification.EXTRA_TITLE));
        sb.append(" text=").append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        if (n.actions != null) {
            sb.append(" actions=[");
            for (int i = 0; i < n.actions.length; i++) {
                sb.append(i > 0 ? ", " : "").append(n.actions[i].title);
            }
            sb.append("]");
        }
        sb.append(n.contentIntent == null ? " no content intent" : " content intent");
        return sb.toString();
    }

    public static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append(intent.getAction() != null ? intent.getAction() : String.valueOf(intent.getComponent()));
        return sb.append(describeExtras(intent)).toString();
    }

    static String describeExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(" {");
        String sep = "";
        for (String key : new TreeSet<>(extras.keySet())) {
            sb.append(sep).append(key).append('=').append(extras.get(key));
            sep = ", ";
        }
        return sb.append('}').toString();
    }

    /** The lines reported since the last call. */
    public List<String> drain() {
        List<String> lines = new ArrayList<>(log);
        log.clear();
        return lines;
    }
}
