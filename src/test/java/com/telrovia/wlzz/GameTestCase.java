/*
 * Base of the Robolectric tests. A local SDK server is started once when this class loads, and its
 * address is published as a system property. Before each test, the server's log is routed into a
 * per-test list, SDK singletons are cleared by reflection and every requested permission is
 * granted. After each test, the server's notice and version settings go back to defaults. Helpers
 * pump the paused main looper while replies arrive on other threads, find the newest showing
 * dialog, reach views by resource name and call the page's JavaScript bridge.
 */
package com.telrovia.wlzz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bradara.sdk.GameSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdkserver.SdkServer;

/** The phone of the tests: the stand-in SDK server on loopback, the app's singletons fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    protected static final SdkServer SERVER = startServer();
    /**
     * Copy-on-write, so tests can stream or loop over it while server callbacks add lines, without
     * ConcurrentModificationException.
     */
    protected final List<String> serverLog = new CopyOnWriteArrayList<>();
    protected Application app;

    private static SdkServer startServer() {
        SdkServer server = SdkServer.start(0);
        // This runs during class initialisation, before any test builds an activity, so code
        // reading this property during setup already sees the server's base URL.
        System.setProperty("bradara.sdk.host", server.baseUrl());
        return server;
    }

    @Before
    public void setUpPhone() throws Exception {
        SERVER.setLog(serverLog::add);
        // Singletons left from the previous test would otherwise carry its instance and dialog
        // flag into this one.
        resetStatic(GameSDK.class, "instance", null);
        resetStatic(GameSDK.class, "isDialogShowing", false);
        resetStatic(com.bradara.sdk.view.floatutils.FloatPresentImpl.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Every permission the manifest requests is granted up front, so permission checks pass
        // without any prompt dialog appearing as topDialog.
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    @After
    public void resetServer() {
        // @After runs even when a test fails, so a maintenance notice or raised version set by one
        // test cannot leak into the next.
        SERVER.setMaintain("[]");
        SERVER.setBeforeLogin("[]");
        SERVER.setAfterLogin("[]");
        SERVER.setVersion("1.0.0");
    }

    /**
     * A null target sets the static field, and setAccessible lets this reach private fields.
     */
    protected static void resetStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main thread in 100 ms steps until the condition holds, at most 15 s of real time. */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is measured on the wall clock because the condition often depends on real
        // network threads, not on simulated time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each pass advances the paused main looper by 100 ms, running due tasks, then sleeps
            // 20 ms so background threads can deliver. Over the 15 s limit this is at most about
            // 750 passes, or roughly 75 s of simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Lets replies arrive for about the given number of 100 ms steps. */
    protected static void settle(int steps) throws InterruptedException {
        // settle(3), for example, gives 300 ms of simulated time and at least 60 ms of real time.
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** GameActivity after the player agreed to the privacy terms, its SDK init done (code 13). */
    protected GameActivity startGame() throws Exception {
        // The consent flag is written before the activity is built, so the consent dialog that
        // StartTest sees on first launch is skipped.
        app.getSharedPreferences("SYPrivacy", 0).edit().putString("agree", "1").commit();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitUntil("init", () -> {
            try {
                // The private inited field is read by reflection on each poll; if it is missing,
                // the test fails with an AssertionError instead of a silent timeout.
                Field inited = GameActivity.class.getDeclaredField("inited");
                inited.setAccessible(true);
                return inited.getBoolean(game);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return game;
    }

    /** The page's WebLogin, then phone and SMS code on LoginSelect, until the page gets the login. */
    protected void phoneLogin(GameActivity game, String phone) throws Exception {
        callPage(game, "WebLogin", "");
        Dialog select = waitForDialog(com.bradara.sdk.view.dialog.LoginSelect.class);
        type(select, "xy_loginselect_et_account", phone);
        // The click on the code field comes before smsCode, which waits until the server log shows
        // a code for this phone.
        view(select, "xy_loginselect_et_pwd").performClick();
        type(select, "xy_loginselect_et_pwd", smsCode(phone));
        view(select, "xy_loginselect_agree_btn").performClick();
        view(select, "xy_loginselect_login").performClick();
        // String.valueOf turns a null last script into "null", so the check does not throw before
        // any JavaScript runs.
        waitUntil("login reaches the page", () -> String.valueOf(lastJs(game)).contains("SYNativeLogined"));
    }

    /** Calls the page's bridge as the game page does. */
    protected static void callPage(GameActivity game, String method, String arg) throws Exception {
        // This looks up the object registered under this name and calls its public one-String
        // method. An exception thrown inside arrives wrapped in InvocationTargetException.
        Object bridge = shadowOf(game.webView).getJavascriptInterface("SYNativeInterface");
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    protected static String lastJs(GameActivity game) {
        // Null until the activity evaluates any script; several tests rely on that to prove the
        // page was not answered.
        return shadowOf(game.webView).getLastEvaluatedJavascript();
    }

    /** The newest dialog still showing, or null. */
    protected static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Shown dialogs are listed in show order; scanning from the end and skipping dismissed
        // ones yields the most recent still visible.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    protected static <T extends Dialog> T waitForDialog(Class<T> type) throws InterruptedException {
        // Only the topmost dialog counts: a matching dialog hidden under a newer one keeps the
        // wait going.
        waitUntil(type.getSimpleName(), () -> type.isInstance(topDialog()));
        return type.cast(topDialog());
    }

    /** A view of the dialog by its id name. */
    protected static View view(Dialog dialog, String idName) {
        // An unknown name gives id 0, which finds no view, so the failure names the missing id
        // instead of throwing a NullPointerException later.
        int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
        View v = dialog.findViewById(id);
        if (v == null) throw new AssertionError("no view " + idName + " in " + dialog);
        return v;
    }

    /** Types into a field, or into the EditText inside a compound field. */
    protected static void type(Dialog dialog, String idName, String text) {
        View v = view(dialog, idName);
        // For a compound widget, the EditText is looked up inside it by its own resource name.
        if (!(v instanceof EditText)) v = v.findViewById(v.getResources().getIdentifier("xy_customet_et_content", "id", v.getContext().getPackageName()));
        ((EditText) v).setText(text);
    }

    /** The SMS code the stand-in server printed for the phone. */
    protected String smsCode(String phone) throws InterruptedException {
        // The one-slot array lets the lambda store the match. Every line is rescanned, so the last
        // code printed for this phone wins when several were sent.
        Pattern p = Pattern.compile("SMS code for " + phone + ": (\\d+)");
        String[] code = new String[1];
        waitUntil("SMS code for " + phone, () -> {
            for (String line : serverLog) {
                Matcher m = p.matcher(line);
                if (m.find()) code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }
}
