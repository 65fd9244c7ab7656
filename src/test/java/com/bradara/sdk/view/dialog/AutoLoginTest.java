/*
 * Drives the SDK's automatic login paths through a game activity under Robolectric. Each test
 * starts the game, sends the page's "WebLogin" call through callPage, and then clicks through
 * whichever dialog appears. Shared helpers register a player in one tap and read the last login
 * from UserDao, checking it against the JavaScript call the page received. They also simulate an
 * app restart: dialogs are dismissed and the GameSDK and FloatPresentImpl statics are cleared,
 * while stored accounts and preferences stay. Before a restart, tests tell SERVER to expire
 * tokens, queue notices or announce a newer version, so the next login takes a different path.
 */
package com.bradara.sdk.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.view.floatutils.FloatPresentImpl;
import com.channelsdk.sdk._65SDKAdapter2;
import com.telrovia.wlzz.GameActivity;
import com.telrovia.wlzz.GameTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs 8-10: the returning player, QuickLogin, box and carrier login, the notices around login. */
public class AutoLoginTest extends GameTestCase {
    /**
     * One notice in a JSON array, with its title filled in through String.format;
     * beforeLoginNoticeComesFirstAndClosingItGoesOnToLogin expects the dialog to show the content
     * without the bold tags.
     */
    private static final String NOTICE = "[{\"title\":\"%s\",\"start_at\":\"2026-08-01 10:00\",\"content\":\"<b>维护</b>补偿已发放\"}]";

    /** A new player registers with one tap in LoginSelect; answers the account. */
    static String registerPlayer(GameActivity game) throws Exception {
        callPage(game, "WebLogin", "");
        return register(game, waitForDialog(LoginSelect.class));
    }

    /**
     * The agreement box is clicked first; in ManualLoginTest a one-tap register without it only
     * shows the agreement toast.
     */
    static String register(GameActivity game, LoginSelect select) throws Exception {
        view(select, "xy_loginselect_agree_btn").performClick();
        view(select, "xy_one_quick_register").performClick();
        return loggedIn(game).account;
    }

    /** The page got SYNativeLogined with the sub_uid of the account UserDao stored as the last one. */
    static UserBean loggedIn(GameActivity game) throws InterruptedException {
        // lastJs is null until the page receives a call, so this waits for the first one; the row
        // flagged "1" in _LAST_LOGIN_FLAG must then be the user whose subUid, followed by three
        // commas, is in that call.
        waitUntil("SYNativeLogined", () -> lastJs(game) != null);
        UserBean user = new UserDao().query("_LAST_LOGIN_FLAG", "1");
        assertEquals("javascript:SYNativeLogined('" + user.subUid + ",,,')", lastJs(game));
        return user;
    }

    /** The app started again: its dialogs gone, the SDK's singletons new, the stored data kept. */
    static GameActivity restart(Callable<GameActivity> startGame) throws Exception {
        // Dismissing first keeps a LoginSelect or QuickLogin from the earlier start from being
        // found or counted after the restart.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        // Nulling the statics makes the next start build new singletons and clears the dialog flag
        // left by the dismissed dialogs.
        resetStatic(GameSDK.class, "instance", null);
        resetStatic(GameSDK.class, "isDialogShowing", false);
        resetStatic(FloatPresentImpl.class, "instance", null);
        return startGame.call();
    }

    private static boolean showing(Class<? extends Dialog> type) {
        // isShowing is checked as well because the shown-dialog list also holds dialogs dismissed
        // since they were shown.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing());
    }

    private int id(String name) {
        // Resolves an id name in the app package at runtime; getIdentifier answers 0 for a name it
        // does not know.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    @Test
    public void returningPlayerLogsInWithoutDialog() throws Exception {
        String account = registerPlayer(startGame());
        GameActivity game = restart(this::startGame);
        callPage(game, "WebLogin", "");
        assertEquals(account, loggedIn(game).account);
        // A stored last account logs in with neither the login choice nor the account list shown.
        assertFalse(showing(LoginSelect.class) || showing(QuickLogin.class));
        // 没有实名的账号：登录结果之后弹实名认证
        waitForDialog(RealNameIdentity.class);
    }

    @Test
    public void expiredTokenIsRefreshedAndFailedRefreshOpensLoginSelect() throws Exception {
        String account = registerPlayer(startGame());
        String oldToken = new UserDao().query("_LAST_LOGIN_FLAG", "1").accountToken;
        // Saved before the refresh consumes it, so the same refresh token can be put back later.
        String usedRefresh = SharedPreferencesHelper.getInstance().getAccountRefreshToken(app);
        // With the access token expired, the next login has to go through /api/user/refresh_token.
        SERVER.expireAccessTokens();
        GameActivity game = restart(this::startGame);
        callPage(game, "WebLogin", "");
        UserBean user = loggedIn(game);
        assertTrue(serverLog.contains("SDK server POST /api/user/refresh_token -> 0 刷新成功"));
        assertNotEquals(oldToken, user.accountToken);
        assertEquals(user.accountToken, SharedPreferencesHelper.getInstance().getAccountToken(app));

        // 刷新令牌已用过：刷新失败，回到登录选择，返回键进入选择账号
        SERVER.expireAccessTokens();
        // Putting back the refresh token that was already used makes the second refresh fail.
        SharedPreferencesHelper.getInstance().setAccountRefreshToken(app, usedRefresh);
        GameActivity again = restart(this::startGame);
        callPage(again, "WebLogin", "");
        LoginSelect select = waitForDialog(LoginSelect.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // A failed refresh sends no login result to the page.
        assertNull(lastJs(again));
        view(select, "back").performClick();
        QuickLogin quick = waitForDialog(QuickLogin.class);
        // Two settled seconds let the account list fill before its row text is read.
        settle(2);
        assertEquals(account, text(quick, "xy_quickloginitem_contenttext"));
    }

    @Test
    public void quickLoginChoosesDeletesAndOffersOtherLogin() throws Exception {
        String first = registerPlayer(startGame());
        SERVER.setBeforeLogin(String.format(NOTICE, "登录公告"));
        GameActivity game = restart(this::startGame);
        callPage(game, "WebLogin", "");
        BeforeLoginDialog notice = waitForDialog(BeforeLoginDialog.class);
        // Twenty seconds are settled before the notice is closed.
        settle(20); // 玩家读公告：QuickLogin 两秒内不重复打开
        view(notice, "close").performClick();
        view(waitForDialog(QuickLogin.class), "xy_quicklogin_other_login").performClick();
        // The second account comes from the other-login button, so two accounts are stored.
        String second = register(game, waitForDialog(LoginSelect.class));

        game = restart(this::startGame);
        callPage(game, "WebLogin", "");
        notice = waitForDialog(BeforeLoginDialog.class);
        settle(20);
        view(notice, "close").performClick();
        QuickLogin quick = waitForDialog(QuickLogin.class);
        settle(2);
        ListView list = (ListView) view(quick, "xy_quicklogin_list");
        assertEquals(2, list.getCount());
        // Row 1, not row 0, holds the first registered account, so the newer login is listed
        // first.
        View firstRow = list.getChildAt(1);
        assertEquals(first, ((TextView) firstRow.findViewById(id("xy_quickloginitem_contenttext"))).getText().toString());
        firstRow.findViewById(id("xy_quickloginitem_delImage")).performClick();
        DeleteNameDailog delete = waitForDialog(DeleteNameDailog.class);
        assertEquals("确定删除账号 " + first + " 吗？", text(delete, "xy_deletename_text"));
        view(delete, "xy_deletename_confirm").performClick();
        settle(2);
        // Confirming removes the account from UserDao, and the list shrinks from 2 to 1.
        assertNull(new UserDao().query("_ACCOUNT", first));
        assertEquals(1, list.getCount());

        // The login button logs in with the remaining account and closes the list.
        view(quick, "xy_quicklogin_login").performClick();
        assertEquals(second, loggedIn(game).account);
        assertFalse(quick.isShowing());
    }

    @Test
    public void boxAppLogsIn() throws Exception {
        PackageInfo box = new PackageInfo();
        box.packageName = "com.wlpk.yx";
        // With this package installed, login goes through /api/user/box_login, and the account
        // comes back with a "box_" prefix.
        shadowOf(app.getPackageManager()).installPackage(box);
        GameActivity game = startGame();
        callPage(game, "WebLogin", "");
        assertTrue(loggedIn(game).account.startsWith("box_"));
        assertTrue(serverLog.contains("SDK server POST /api/user/box_login -> 0 登录成功"));
    }

    @Test
    public void simNumberLogsInWithOneClick() throws Exception {
        // A SIM line number makes the SDK offer carrier login in an AlertDialog, whose positive
        // button logs in with that number as the account.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13912345678");
        GameActivity game = startGame();
        callPage(game, "WebLogin", "");
        AlertDialog page = waitForDialog(AlertDialog.class);
        settle(1);
        page.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("13912345678", loggedIn(game).account);
        assertFalse(page.isShowing());
    }

    @Test
    public void beforeLoginNoticeComesFirstAndClosingItGoesOnToLogin() throws Exception {
        SERVER.setBeforeLogin(String.format(NOTICE, "开服公告"));
        GameActivity game = startGame();
        callPage(game, "WebLogin", "");
        BeforeLoginDialog notice = waitForDialog(BeforeLoginDialog.class);
        assertEquals("开服公告", text(notice, "xy_maintainnotice_title"));
        assertEquals("维护补偿已发放", text(notice, "xy_maintainnotice_content"));
        assertFalse(showing(LoginSelect.class));
        view(notice, "close").performClick();
        waitForDialog(LoginSelect.class);
    }

    @Test
    public void afterLoginNoticeHoldsTheResultUntilClosed() throws Exception {
        registerPlayer(startGame());
        SERVER.setAfterLogin(String.format(NOTICE, "活动公告"));
        GameActivity game = restart(this::startGame);
        callPage(game, "WebLogin", "");
        BeforeLoginDialog notice = waitForDialog(BeforeLoginDialog.class);
        assertEquals("活动公告", text(notice, "xy_maintainnotice_title"));
        // The after-login notice holds the result: five settled seconds pass with no call to the
        // page until it is closed.
        settle(5);
        assertNull(lastJs(game));
        view(notice, "close").performClick();
        loggedIn(game);
    }

    @Test
    public void newerServerVersionOffersUpdateAndReportsNoLogin() throws Exception {
        registerPlayer(startGame());
        // Adding ".1" to the SDK's own version makes the server's version newer, which brings up
        // updateGameDialog instead of a login.
        SERVER.setVersion(_65SDKAdapter2.SdkVersion + ".1");
        GameActivity game = restart(this::startGame);
        callPage(game, "WebLogin", "");
        updateGameDialog update = waitForDialog(updateGameDialog.class);
        settle(5);
        assertNull(lastJs(game));
        view(update, "xy_updategame_confirm").performClick();
        // Confirming starts an ACTION_VIEW intent for the server's download page.
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(SERVER.baseUrl() + "/page/download.html", open.getDataString());
    }
}
