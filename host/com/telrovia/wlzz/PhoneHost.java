/*
 * Boots the app under Robolectric at SplashActivity and drives it from standard input, one command
 * per line, printing the visible window after each. main hands the class to JUnitCore, so the
 * single test run does everything: before reading commands it starts sdkserver.SdkServer and
 * exports its base URL, grants permissions, starts the MQTT broker and maps picture URIs to files.
 * act performs a command and returns how many 100 ms steps settle advances the main looper; settle
 * calls report after each step and printWindow at the end. The activities list is the shared
 * state: open appends started activities, report drops finishing ones, and top, which find, window
 * and printWindow rely on, reads its last entry.
 */
package com.telrovia.wlzz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the player's phone. Android is Robolectric here; the SDK's server is the stand-in in stubs/.
 * After each step it prints the top window; it reads one action a line from standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHost {
    /**
     * Printed once after startup; the Web* actions have no case in act and reach its default
     * branch, which calls the bridge method of that exact name.
     */
    private static final String HELP = "actions: tap <id> [n] | type <id> <text> | back | wait [seconds] | sim <number>"
            + " | install <package> | clip <text> | link <id> [n] | turn | WebInit | WebLogin | WebPay <json> | WebUploadData <json>"
            + " | WebGetCopy | WebExit | push <topic> <json> | logout | server <setting> <value> | network off|on | quit";
    /**
     * Activities in start order, with the last one treated as the top; report removes an entry
     * once it is finishing, and run's loop stops when the list is empty.
     */
    private final List<Activity> activities = new ArrayList<>();
    private sdkserver.SdkServer server;
    /**
     * The active network captured on the first network command, kept so that network on can
     * restore it after network off cleared it.
     */
    private android.net.NetworkInfo online;
    /**
     * Compared by identity in report, so a new toast with the same text is printed again.
     */
    private Toast lastToast;
    /**
     * lastJs and lastUrl hold the last page values printed, shared by every MainActivity, so
     * report prints only changes.
     */
    private String lastJs;
    private String lastUrl;
    private final io.moquette.broker.Server broker = new io.moquette.broker.Server();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(PhoneHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        server = sdkserver.SdkServer.start(0);
        // ConstantValue builds every endpoint from this property when its class is first loaded,
        // so it must be set before any app code touches ConstantValue; a later change has no
        // effect on the URLs.
        System.setProperty("bradara.sdk.host", server.baseUrl());
        System.out.println("SDK stand-in server: " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions from the app's manifest, and granting all of
        // them lets the app's permission checks find them granted.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        startBroker();
        // the phone's picture store: pictures saved through MediaStore land in target/pictures
        java.io.File pictures = new java.io.File("target/pictures");
        pictures.mkdirs();
        // Only item URIs 1 to 20 get a supplier: a write to EXTERNAL_CONTENT_URI followed by /3
        // opens target/pictures/3.png, replacing any earlier content of that file.
        for (int i = 1; i <= 20; i++) {
            java.io.File f = new java.io.File(pictures, i + ".png");
            shadowOf(app.getContentResolver()).registerOutputStreamSupplier(android.net.Uri.parse(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + i), () -> {
                try {
                    return new java.io.FileOutputStream(f);
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            });
        }
        // setup creates, starts and resumes SplashActivity, and settle(20) lets 2 seconds of
        // looper time pass before the help text appears.
        activities.add(Robolectric.buildActivity(SplashActivity.class).setup().get());
        settle(20);
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit") || activities.isEmpty()) break;
            System.out.println("> " + line);
            // If act throws, the exception is printed and the default 15 steps still run, so the
            // screen is reprinted after a failed command too.
            int steps = 15;
            try {
                steps = act(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle(steps);
        }
    }

    /** Carries out one action; answers how many 100 ms steps to let pass after it. */
    private int act(String line) throws Exception {
        // The first word selects the action and the rest stays whole: "type name ab cd" gives
        // action type with arg "name ab cd".
        String[] p = line.split(" ", 2);
        String arg = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "tap": {
                String[] t = arg.split(" ");
                // The optional second word picks among views sharing the id: "tap ok 1" presses
                // the second shown view named ok, in depth-first order.
                press(find(t[0], t.length > 1 ? Integer.parseInt(t[1]) : 0));
                break;
            }
            case "type": {
                String[] t = arg.split(" ", 2);
                View v = find(t[0], 0);
                // When the id names a container, its first shown EditText descendant is filled; if
                // there is none, setText on null throws and run prints the exception.
                EditText field = v instanceof EditText ? (EditText) v : first(v, EditText.class);
                field.setText(t.length > 1 ? t[1] : "");
                break;
            }
            case "back": {
                // A shown dialog of the top activity gets the back key instead of the activity;
                // both down and up events are sent, as a real key press produces.
                Dialog d = topDialog();
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                if (d != null) {
                    d.dispatchKeyEvent(down);
                    d.dispatchKeyEvent(up);
                } else {
                    top().dispatchKeyEvent(down);
                    top().dispatchKeyEvent(up);
                }
                break;
            }
            case "wait":
                // Each second is ten 100 ms steps: "wait 2" settles for 20 steps, and a bare
                // "wait" for 30.
                return arg.isEmpty() ? 30 : Integer.parseInt(arg) * 10;
            case "sim":
                shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(arg);
                break;
            case "install": {
                PackageInfo pi = new PackageInfo();
                pi.packageName = arg;
                // The package is registered with nothing but its name, enough for a lookup of that
                // name to find it.
                shadowOf(app().getPackageManager()).installPackage(pi);
                break;
            }
            case "push": {
                String[] t = arg.split(" ", 2);
                // Sent at most once, not retained, under the client id "server"; a missing payload
                // becomes "{}", so "push t" delivers an empty JSON object on topic t.
                broker.internalPublish(io.netty.handler.codec.mqtt.MqttMessageBuilders.publish().topicName(t[0])
                        .qos(io.netty.handler.codec.mqtt.MqttQoS.AT_MOST_ONCE).retained(false)
                        .payload(io.netty.buffer.Unpooled.copiedBuffer(t.length > 1 ? t[1] : "{}", java.nio.charset.StandardCharsets.UTF_8)).build(), "server");
                break;
            }
            case "server": {
                String[] t = arg.split(" ", 2);
                String value = t.length > 1 ? t[1] : "";
                // Everything after the setting name is passed on as-is, JSON included; an unknown
                // setting throws with the usage text.
                switch (t[0]) {
                    case "maintain": server.setMaintain(value); break;
                    case "beforelogin": server.setBeforeLogin(value); break;
                    case "afterlogin": server.setAfterLogin(value); break;
                    case "version": server.setVersion(value); break;
                    case "minsdk": server.setMinSdkVersion(value); break;
                    case "expire": server.expireAccessTokens(); break;
                    default: throw new IllegalArgumentException("server maintain|beforelogin|afterlogin <json>, version|minsdk <v>, expire");
                }
                break;
            }
            case "network": {
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
                // The network seen on first use is cached; "off" clears the active network and any
                // other argument restores the cached one, so "network on" before any "off" changes
                // nothing.
                if (online == null) online = cm.getActiveNetworkInfo();
                shadowOf(cm).setActiveNetworkInfo(arg.equals("off") ? null : online);
                break;
            }
            case "logout":
                com.bradara.sdk.GameSDK.getInstance().logout();
                break;
            case "link": {
                String[] t = arg.split(" ");
                TextView v = (TextView) find(t[0], 0);
                android.text.Spanned text = (android.text.Spanned) v.getText();
                // Spans are ordered by start offset so the index counts links in reading order;
                // the TextView's text must be Spanned or the cast throws.
                android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
                java.util.Arrays.sort(links, java.util.Comparator.comparingInt(text::getSpanStart));
                links[t.length > 1 ? Integer.parseInt(t[1]) : 0].onClick(v);
                break;
            }
            case "turn": {
                // the phone turns over about its long side: 4 rad/s for one second, about 229 degrees
                long now = android.os.SystemClock.elapsedRealtimeNanos();
                // The step equals the whole second, so the loop sends exactly two gyroscope
                // samples, at now and now plus 10^9 ns, each with 4 rad/s on the y axis.
                for (long t = now; t <= now + 1000000000L; t += 1000000000L) {
                    shadowOf(com.bradara.sdk.GameSDK.getInstance().getSensorManager()).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                            .setSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_GYROSCOPE)).setTimestamp(t).setValues(new float[]{0, 4, 0}).build());
                }
                break;
            }
            case "clip":
                ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", arg));
                break;
            default: {
                // Any other word is taken as a method name on the SYNativeInterface object of
                // MainActivity's WebView: "WebPay {..}" calls WebPay with "{..}", and a name with
                // no one-String public method throws NoSuchMethodException.
                Object bridge = shadowOf(webView()).getJavascriptInterface("SYNativeInterface");
                Method m = bridge.getClass().getMethod(p[0], String.class);
                m.setAccessible(true);
                m.invoke(bridge, arg);
            }
        }
        // Every action except wait settles for 15 steps, 1.5 seconds of looper time.
        return 15;
    }

    /** The push server: MQTT over TLS websockets on port 443 of 127.0.0.2, where start's hosts file sends broker-a.example. */
    private void startBroker() {
        java.util.Properties p = new java.util.Properties();
        try {
            p.load(PhoneHost.class.getResourceAsStream("/broker.properties"));
            broker.startServer(p);
        } catch (Exception e) {
            System.out.println("no MQTT broker, no server pushes (port 443 needs root): " + e);
            return;
        }
        broker.addInterceptHandler(new io.moquette.interception.AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "host";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(io.moquette.interception.messages.InterceptSubscribeMessage msg) {
                System.out.println("broker: " + msg.getClientID() + " subscribed " + msg.getTopicFilter());
            }

            @Override
            public void onPublish(io.moquette.interception.messages.InterceptPublishMessage msg) {
                System.out.println("broker: " + msg.getTopicName() + " " + msg.getPayload().toString(java.nio.charset.StandardCharsets.UTF_8));
                super.onPublish(msg);
            }
        });
    }

    /** A finger on a view lands on its innermost clickable child, as on a phone. */
    private void press(View v) {
        // The descent follows the first shown child that is itself clickable or contains a shown
        // clickable descendant; when no child qualifies, the view itself is clicked.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.isShown() && (c.isClickable() || c instanceof ViewGroup && first(c, View.class) != null)) {
                    press(c);
                    return;
                }
            }
        }
        v.performClick();
    }

    /**
     * Depth-first in child order; with View.class it accepts only clickable views, which is how
     * press asks whether a group holds anything clickable.
     */
    private <T extends View> T first(View v, Class<T> type) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.isShown() && type.isInstance(c) && (type != View.class || c.isClickable())) return type.cast(c);
                T t = first(c, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private View find(String id, int index) {
        List<View> found = new ArrayList<>();
        // Matches come depth-first from the top window, popups included; an index at or past the
        // match count throws, so any id with no match fails.
        collect(window(), id, found);
        if (found.size() <= index) throw new IllegalArgumentException("no view " + id + " on the top window");
        return found.get(index);
    }

    private void collect(View v, String id, List<View> out) {
        if (!v.isShown()) return;
        if (id.equals(name(v))) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private String name(View v) {
        try {
            // Views without an id, or whose id has no resource entry, give null; they never match
            // find and print as "-".
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Activity top() {
        return activities.get(activities.size() - 1);
    }

    private WebView webView() {
        // Takes the first MainActivity in start order, even when another activity is on top.
        for (Activity a : activities) {
            if (a instanceof MainActivity) return ((MainActivity) a).webView;
        }
        throw new IllegalStateException("the game page is not open");
    }

    private Dialog topDialog() {
        // Searches newest dialogs first and unwraps ContextWrappers down to the Activity, so only
        // a still-showing dialog owned by the top activity counts.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && c == top()) return shown.get(i);
        }
        return null;
    }

    /** The top activity's or dialog's window, or a popup window shown over it. */
    private View window() {
        Dialog d = topDialog();
        View base = d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
        for (View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            // Because base is replaced inside the loop, later windows are compared with the
            // popup's own token, so the walk follows a chain of windows each attached to the
            // previous one.
            if (v.isShown() && ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).token == base.getWindowToken()) base = v;
        }
        return base;
    }

    /** Runs the main thread for a while in steps, leaving time for replies, and prints what changed. */
    private void settle(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            // idleFor advances looper time by 100 ms and runs tasks due by then; the 30 ms real
            // sleep gives other threads time to post results, and report after each step prints
            // changes in order.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            report();
        }
        printWindow();
    }

    private void report() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Iterates a copy because open appends and finished activities are removed inside the
        // loop; activities opened here are first checked on the next step.
        for (Activity a : new ArrayList<>(activities)) {
            for (Intent it; (it = shadowOf(a).getNextStartedActivity()) != null; ) open(it);
            if (a.isFinishing() && activities.remove(a)) System.out.println("activity finished: " + a.getClass().getSimpleName());
        }
        for (Intent it; (it = shadowOf(app()).getNextStartedService()) != null; ) {
            System.out.println("service started: " + it.getComponent() + " " + it.getExtras());
            try {
                // Each started service is built, created and sent one start command with flags 0
                // and start id 1, running it in-process; a class that is not a Service makes
                // asSubclass throw.
                Robolectric.buildService(Class.forName(it.getComponent().getClassName()).asSubclass(Service.class), it).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("! " + e);
            }
        }
        for (Activity a : activities) {
            if (!(a instanceof MainActivity)) continue;
            String js = shadowOf(((MainActivity) a).webView).getLastEvaluatedJavascript();
            String url = shadowOf(((MainActivity) a).webView).getLastLoadedUrl();
            if (js != null && !js.equals(lastJs)) System.out.println("page js: " + (lastJs = js));
            if (url != null && !url.equals(lastUrl)) System.out.println("page url: " + (lastUrl = url));
        }
    }

    private void open(Intent it) {
        System.out.println("activity started: " + it + (it.getDataString() != null ? " data=" + it.getDataString() : "")
                + (it.getExtras() != null ? " extras=" + it.getExtras() : ""));
        // An intent without a component is only printed; nothing is launched for it.
        if (it.getComponent() == null) return;
        try {
            Class<? extends Activity> c = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
            activities.add(Robolectric.buildActivity(c, it).setup().get());
        } catch (ClassNotFoundException e) {
            System.out.println("! " + e);
        }
    }

    private void printWindow() {
        // After the last activity finishes only this line prints, and run's loop stops at the next
        // line read.
        if (activities.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        Dialog d = topDialog();
        View w = window();
        System.out.println("== " + top().getClass().getSimpleName() + (d != null ? " / dialog " + d.getClass().getName() : "")
                + (w != (d != null ? d.getWindow() : top().getWindow()).getDecorView() ? " / popup window" : ""));
        print(w);
    }

    private void print(View v) {
        // Hidden views and their subtrees are skipped; a view prints only when it has an id name
        // or some detail, with "-" in place of a missing name.
        if (!v.isShown()) return;
        String id = name(v);
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) s.append(" \"").append(t.getText()).append('"');
            if (t instanceof EditText && t.getHint() != null) s.append(" hint=\"").append(t.getHint()).append('"');
            if (t instanceof CompoundButton) s.append(((CompoundButton) t).isChecked() ? " [x]" : " [ ]");
        }
        if (v instanceof WebView) s.append(" url=").append(((WebView) v).getUrl());
        if (id != null || s.length() > 0) System.out.println("  " + (id != null ? id : "-") + " (" + v.getClass().getSimpleName() + ")" + s);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
