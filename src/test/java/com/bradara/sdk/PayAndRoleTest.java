/*
 * Tests for the pay path and the role-report path driven by the game page, run under Robolectric
 * against the test server of GameTestCase. A "WebPay" call carrying a JSON order opens
 * PayUnionActivity only once the player has pay certification, and the tests read the page URL's
 * query parameters back from that intent's PAYPARAMSURL extra. Other tests cover field checks,
 * fallback values, the landscape page, flags for installed wallet apps, and "WebUploadData" role
 * reports reaching the server.
 */
package com.bradara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.bradara.sdk.bean.PayParams;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.utils.res.ResourceUtil;
import com.bradara.sdk.view.dialog.RealNameIdentity;
import com.bradara.sdk.view.web.PayUnionActivity;
import com.telrovia.wlzz.GameActivity;
import com.telrovia.wlzz.GameTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class PayAndRoleTest extends GameTestCase {
    /**
     * Base order in lenient JSON, with unquoted keys and single quotes, which org.json accepts;
     * order() edits copies of it. Its values reappear in the expected query, e.g. price 6 as
     * money=6 and transactionId T-1 as cp_order_no.
     */
    private static final String ORDER = "{roleBalance:50,gameOther:'ext-7',price:6,productName:'月卡',roleId:'r1001',roleLevel:12,"
            + "roleName:'赵云',serverId:'s1',serverName:'一区',vipLv:'3',apId:'p6',transactionId:'T-1'}";

    @Test
    public void pageOrderOpensPayPageOnceCertified() throws Exception {
        GameActivity game = startGame();
        Dialog loginForm = login(game);
        // Right after login the player has no pay certification, so the first order opens no
        // activity and shows a real-name form instead.
        callPage(game, "WebPay", order());
        assertNothingOpened(game);
        Dialog payForm = topDialog();
        assertTrue(payForm instanceof RealNameIdentity);
        // It is a fresh real-name form, not the one that login showed.
        assertNotSame(loginForm, payForm);

        type(payForm, "xy_realname_et_name", "张三");
        type(payForm, "xy_realname_et_id", "110101199003071233");
        view(payForm, "xy_realname_btn_submit").performClick();
        // The form closes once certification succeeds, and the same order is sent again.
        waitUntil("certification", () -> !payForm.isShowing());
        callPage(game, "WebPay", order());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayUnionActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra(ConstantValue.PAYPARAMSURL);
        Uri page = Uri.parse(url);
        assertTrue(url, url.startsWith(SERVER.baseUrl() + "/pay/index.html?"));
        // gold is expected to be 0 even though the order's roleBalance is 50, and product_desc
        // repeats the product name; no wallet app is registered here, so is_ali_app_installed is
        // 0.
        String[][] expected = {{"server_id", "s1"}, {"server_name", "一区"}, {"role_id", "r1001"}, {"role_name", "赵云"},
                {"money", "6"}, {"gold", "0"}, {"cp_order_no", "T-1"}, {"cp_pass_through", "ext-7"}, {"product_id", "p6"},
                {"product_name", "月卡"}, {"product_desc", "月卡"}, {"gid", "5"}, {"is_ali_app_installed", "0"},
                {"access_token", SharedPreferencesHelper.getInstance().getAccountToken(game)},
                {"uid", SharedPreferencesHelper.getInstance().getAccountUid(game)},
                {"sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(game)}};
        for (String[] e : expected) assertEquals(e[0], e[1], page.getQueryParameter(e[0]));
        // The token must be non-empty, and the page's sub_uid must appear in the last JavaScript
        // the game received.
        assertTrue(url, page.getQueryParameter("access_token").length() > 0 && lastJs(game).contains(page.getQueryParameter("sub_uid")));
        // Only the presence of equipment_id is checked, not its value.
        assertNotNull(page.getQueryParameter("equipment_id"));

        // Starting the activity from the captured intent shows that its WebView loads exactly that
        // URL.
        PayUnionActivity pay = Robolectric.buildActivity(PayUnionActivity.class, intent).setup().get();
        WebView web = pay.findViewById(ResourceUtil.getId(pay, "xy_payunion_webview"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void orderWithoutServerOrRoleOpensNothing() throws Exception {
        // The player is marked certified, so certification can't be what stops these orders.
        GameActivity game = payReadyGame();
        String[][] cases = {{"serverId", "服务器id不能为空"}, {"serverName", "服务器名称不能为空"},
                {"roleName", "角色名称不能为空"}, {"roleId", "角色id不能为空"}};
        for (String[] c : cases) {
            // Each empty field gives its own toast and opens nothing.
            callPage(game, "WebPay", order(c[0], ""));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNothingOpened(game);
        }
        // Malformed JSON, or an order with no serverId key at all, must fail silently with no
        // toast, dialog or activity, unlike an empty serverId.
        int toasts = ShadowToast.shownToastCount();
        callPage(game, "WebPay", "{roleBalance:50,price:");
        JSONObject noServer = new JSONObject(ORDER);
        noServer.remove("serverId");
        callPage(game, "WebPay", noServer.toString());
        assertNothingOpened(game);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(topDialog());
    }

    @Test
    public void missingProductNameAndOrderIdAreFilledIn() throws Exception {
        GameActivity game = payReadyGame();
        // An empty productName falls back to 钻石 for both the product name and the description.
        callPage(game, "WebPay", order("productName", ""));
        Uri page = payPage(game);
        assertEquals("钻石", page.getQueryParameter("product_name"));
        assertEquals("钻石", page.getQueryParameter("product_desc"));

        // Going through the SDK's pay() rather than the page: an empty product name takes the
        // description, and with no order id set the extension becomes cp_order_no.
        PayParams params = new PayParams();
        params.setServerId("s1");
        params.setServerName("一区");
        params.setRoleId("r1001");
        params.setRoleName("赵云");
        params.setProductName("");
        params.setProductDesc("六元月卡");
        params.setExtension("ext-9");
        GameSDK.getInstance().pay(game, params);
        page = payPage(game);
        assertEquals("六元月卡", page.getQueryParameter("product_name"));
        assertEquals("ext-9", page.getQueryParameter("cp_order_no"));

        long before = System.currentTimeMillis();
        // With both transactionId and gameOther empty, cp_order_no falls back to a millisecond
        // time, which must lie between before and the moment of the check.
        callPage(game, "WebPay", order("transactionId", "", "gameOther", ""));
        long time = Long.parseLong(payPage(game).getQueryParameter("cp_order_no"));
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void payPageFollowsOrientationAndInstalledWallets() throws Exception {
        GameActivity game = payReadyGame();
        // Sets isLandscape in the SDK's private Properties by reflection to reach the landscape
        // page.
        Field f = com.bradara.sdk.bean.SDKParams.class.getDeclaredField("params");
        f.setAccessible(true);
        ((Properties) f.get(GameSDK.getInstance().getSDKParams())).setProperty("isLandscape", "true");
        // One wallet app is found by resolving a view intent for its scheme, the other by a
        // launcher intent limited to its package, so both flags report 1.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), app("com.eg.android.AlipayGphone"));
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), app("com.tencent.mm"));
        callPage(game, "WebPay", order());
        Uri page = payPage(game);
        // Only paths are compared, so the check holds whatever host the landscape URL uses.
        assertEquals(Uri.parse(ConstantValue.XYPAYLANDSCAPEURL).getPath(), page.getPath());
        assertEquals("1", page.getQueryParameter("is_ali_app_installed"));
        assertEquals("1", page.getQueryParameter("is_wechat_app_installed"));
    }

    @Test
    public void pageRoleDataReachesServer() throws Exception {
        GameActivity game = startGame();
        login(game);
        String uid = SharedPreferencesHelper.getInstance().getAccountUid(game);
        // A truncated roleType JSON is sent first; the count below shows that it adds no report.
        callPage(game, "WebUploadData", "{roleType:");
        // Types 2 to 4 with levels 12 to 14; the reports are checked below as create, enter_server
        // and level_up, where level_up carries 14 and create an empty level.
        for (int type = 2; type <= 4; type++) {
            callPage(game, "WebUploadData", new JSONObject("{server_id:'1',roleLevel:'" + (10 + type) + "',roleName:'赵云',serverId:'s1',"
                    + "roleId:'r1001',serverName:'一区',partyName:'蜀',roleType:" + type + "}").toString());
        }
        // The SDK keeps the order's serverId s1, not the page's server_id '1'.
        assertEquals("s1", GameSDK.getInstance().getServerId());
        Map<String, Map<String, String>> got = new HashMap<>();
        waitUntil("role reports", () -> {
            synchronized (SERVER.roleReports) {
                for (Map<String, String> r : SERVER.roleReports) if (uid.equals(r.get("uid"))) got.put(r.get("type"), r);
            }
            return got.size() == 3;
        });
        // After settle, the recount must still be 3, so no late duplicate arrived for this uid.
        settle(3);
        assertEquals(3, SERVER.roleReports.stream().filter(r -> uid.equals(r.get("uid"))).count());
        for (String type : new String[]{"create", "enter_server", "level_up"}) {
            Map<String, String> r = got.get(type);
            // Every report type must carry the same server, role and sub account fields, joined
            // with | for a single comparison.
            assertEquals("s1|一区|r1001|赵云|" + SharedPreferencesHelper.getInstance().getAccountSubUid(game),
                    r.get("server_id") + "|" + r.get("server_name") + "|" + r.get("role_id") + "|" + r.get("role_name") + "|" + r.get("sub_uid"));
        }
        assertEquals("", got.get("create").get("role_level"));
        assertEquals("14", got.get("level_up").get("role_level"));
        // 每次上报的工作线程在应答后结束
        waitUntil("upload threads end", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(GameSDK.class.getName() + "$") && f.getMethodName().equals("run"))
                && Arrays.stream(stack).anyMatch(f -> f.getMethodName().contains("loop"))));
    }

    /** Phone and SMS code login of a new player; returns the real-name form the login shows. */
    private Dialog login(GameActivity game) throws Exception {
        // 100000000 plus a value below 900000000 gives nine digits, so the number is 17 followed
        // by those nine digits and each run registers a new player.
        String phone = "17" + (100000000 + new Random().nextInt(900000000));
        phoneLogin(game, phone);
        return waitForDialog(RealNameIdentity.class);
    }

    private GameActivity payReadyGame() throws Exception {
        GameActivity game = startGame();
        SharedPreferencesHelper.getInstance().setPayRealNameStatus(game, true);
        return game;
    }

    private static String order(String... changes) throws Exception {
        JSONObject o = new JSONObject(ORDER);
        // Changes are read in pairs of key then value, e.g. order("transactionId", "",
        // "gameOther", "") empties both fields.
        for (int i = 0; i < changes.length; i += 2) o.put(changes[i], changes[i + 1]);
        return o.toString();
    }

    private static Uri payPage(GameActivity game) {
        // Takes the next started activity, so consecutive calls read the pay pages in the order
        // they were opened.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayUnionActivity.class.getName(), intent.getComponent().getClassName());
        return Uri.parse(intent.getStringExtra(ConstantValue.PAYPARAMSURL));
    }

    private static void assertNothingOpened(GameActivity game) {
        Intent next = shadowOf(game).getNextStartedActivity();
        // If something was opened, the intent's text becomes the failure message.
        assertNull(next == null ? null : next.toString(), next);
    }

    /**
     * A bare ResolveInfo naming a package and an activity, enough for the package manager shadow
     * to report that app as installed.
     */
    private static ResolveInfo app(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }
}
