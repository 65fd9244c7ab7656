/*
 * Covers SDK start-up and the page bridge. It checks when the page's init call gets its answer,
 * how init ends under a maintenance notice, a too-old SDK or no network, how clipboard text is
 * escaped for JavaScript, the back-key exit prompt and the logout notice. openGame clears the SDK
 * singleton, so several activities built in one test each run init from scratch. Server settings a
 * test changes are put back by the base class and by resetMinSdkVersion.
 */
package com.telrovia.wlzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.view.dialog.MaintainNoticeDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class InitAndBridgeTest extends GameTestCase {

    @After
    public void resetMinSdkVersion() {
        // The base class's @After does not reset the minimum SDK version, so it is cleared here.
        SERVER.setMinSdkVersion("");
    }

    /** A fresh SDK and a game page opened by a player who agreed before. */
    private GameActivity openGame() throws Exception {
        resetStatic(GameSDK.class, "instance", null);
        app.getSharedPreferences("SYPrivacy", 0).edit().putString("agree", "1").commit();
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the button click posts, such as dismissing or starting an activity, before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean logged(String tag, String msg) {
        // Only an exact message match counts, not a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    private boolean serverSaw(String path) {
        // The spaces make the path match whole. For example, " /api/sdk/active " is not found in a
        // line for /api/sdk/oaid_active, which the offline check below depends on.
        return serverLog.stream().anyMatch(l -> l.contains(" " + path + " "));
    }

    @Test
    public void pageInitIsAnsweredOnceTheActivationReplyArrives() throws Exception {
        // No consent flag is written here, so the consent dialog is up and init has not started.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        callPage(game, "WebInit", "");
        settle(10);
        // About one simulated second later, the page's init call is still unanswered before
        // consent.
        assertNull(lastJs(game));
        view(topDialog(), "tv_agree").performClick();
        waitUntil("SYNativeInited", () -> "javascript:SYNativeInited(true)".equals(lastJs(game)));
        // The server log must show the activation request answered with code 0; the whole log is
        // the failure message.
        assertTrue(serverLog.toString(), serverLog.stream().anyMatch(l -> l.contains("/api/sdk/active -> 0")));
        // The protocol list is read by position: privacy page first, then link1, then the contact
        // entry.
        Map<String, String> agreement = GameSDK.getInstance().getProtocolStr().get(0);
        assertEquals(SERVER.baseUrl() + "/page/privacy.html", agreement.get("privacy"));
        assertEquals(SERVER.baseUrl() + "/page/link1.html", GameSDK.getInstance().getProtocolStr().get(1).get("link1"));
        assertEquals("4008001234", GameSDK.getInstance().getProtocolStr().get(2).get("cs_contact"));
    }

    @Test
    public void initWithoutDoneOnMaintenanceErrorCodeOrNoNetwork() throws Exception {
        SERVER.setMaintain("[{\"title\":\"停服维护\",\"start_at\":\"2025-01-01 02:00\",\"end_at\":\"2025-01-01 06:00\",\"content\":\"<b>维护</b>期间无法登录\"}]");
        GameActivity game = openGame();
        MaintainNoticeDialog notice = waitForDialog(MaintainNoticeDialog.class);
        assertEquals("停服维护", ((TextView) view(notice, "xy_maintainnotice_title")).getText().toString());
        assertEquals("2025-01-01 02:00", ((TextView) view(notice, "xy_maintainnotice_starttime")).getText().toString());
        // The notice's HTML markup is stripped, so only plain text reaches the view.
        assertEquals("维护期间无法登录", ((TextView) view(notice, "xy_maintainnotice_content")).getText().toString());
        callPage(game, "WebInit", "");
        settle(10);
        assertNull(lastJs(game));
        // With maintenance in force, init neither answers the page nor logs success.
        assertFalse(logged("GameActivity", "onInitCallback=successs"));
        // Cleared here so the next openGame is not stopped by the notice.
        SERVER.setMaintain("[]");

        // the stand-in refuses an SDK older than it accepts: code 1 with its message, init reports 12
        SERVER.setMinSdkVersion("1.1.0");
        openGame();
        waitUntil("init failure", () -> logged("GameActivity", "onInitCallback=failed"));
        assertEquals("SDK版本过低，请更新游戏", ShadowToast.getTextOfLatestToast());

        // Emptied so the offline checks see only requests made by the offline launch.
        serverLog.clear();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        GameActivity offline = openGame();
        // The alert is already showing when setup returns, so there is no wait.
        AlertDialog info = (AlertDialog) topDialog();
        assertEquals("当前网络不稳定,请检查您的网络设置！", shadowOf(info).getMessage().toString());
        waitUntil("OAID activation", () -> serverSaw("/api/sdk/oaid_active"));
        // Offline, the OAID activation is still sent but the regular activation is not.
        assertFalse(serverLog.toString(), serverSaw("/api/sdk/active"));
        press(info, AlertDialog.BUTTON_POSITIVE);
        // Confirming opens the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
    }

    @Test
    public void clipboardTextReachesThePageAsAJsString() throws Exception {
        GameActivity game = startGame();
        callPage(game, "WebGetCopy", "");
        // With an empty clipboard, nothing is sent to the page.
        assertNull(lastJs(game));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", "礼包码\"A1\"');x"));
        callPage(game, "WebGetCopy", "");
        // Traced: the text 礼包码"A1"');x becomes "礼包码\"A1\"');x". Only double quotes are escaped,
        // which is enough because the value is wrapped in double quotes as one JavaScript string
        // argument.
        assertEquals("javascript:SYNativeCopy(\"礼包码\\\"A1\\\"');x\")", lastJs(game));
    }

    @Test
    public void backKeyAsksBeforeExiting() throws Exception {
        GameActivity game = startGame();
        // 其他按键照常交给系统（如音量键）
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertNull(topDialog());
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) topDialog();
        assertEquals("是否退出游戏!", shadowOf(ask).getMessage().toString());
        // The negative button closes the prompt and leaves the game running.
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertFalse(game.isFinishing());

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press((AlertDialog) topDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        // Confirming exit both finishes the activity and stores the app-destroyed flag before the
        // process is killed.
        assertTrue(com.channelsdk.sdk.utils.SharedPreferencesHelper.getInstance().getAppDestoryStatus(app));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void logoutAfterLoginTellsThePage() throws Exception {
        GameActivity game = startGame();
        phoneLogin(game, "13912340017");

        GameSDK.getInstance().logout();
        // After a completed phone login, the SDK's logout is passed to the page as
        // SYNativeLoginOut.
        assertEquals("javascript:SYNativeLoginOut()", lastJs(game));
    }
}
