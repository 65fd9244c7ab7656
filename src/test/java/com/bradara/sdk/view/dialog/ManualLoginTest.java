/*
 * Drives the SDK's manual login dialogs: phone and SMS code, one-tap and TapTap registration,
 * password login with its history list, registration checks, finding a password, agreements and
 * calling customer service. Helpers open LoginSelect or Login from a fresh start and stored the
 * activity in the game field, which assertLoggedIn and lastJs read. So each test has to start the
 * game through them, or set game itself, before it asserts a login. Accounts that another phone or
 * an earlier session would have made are created by posting forms straight to SERVER, and the
 * result is checked against SERVER's password-login records and server log.
 */
package com.bradara.sdk.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.bradara.sdk.view.customwidget.CustomEditText;
import com.telrovia.wlzz.GameActivity;
import com.telrovia.wlzz.GameTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** Jobs 4-7 and 12: phone code, one-tap, TapTap and password login, registration, finding a password, agreements. */
public class ManualLoginTest extends GameTestCase {

    /** A number never used before in this run (11 digits from 1), also usable as a name suffix. */
    static String fresh() {
        // Microseconds from nanoTime, kept to ten digits, zero padded and prefixed with 1. For
        // example, nanoTime 123456789012345678 gives 123456789012345 µs, then 6789012345, then
        // "16789012345". Two calls differ only if a microsecond passes between them.
        return "1" + String.format("%010d", (System.nanoTime() / 1000) % 10000000000L);
    }

    static void press(Dialog d, String id) {
        view(d, id).performClick();
    }

    static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    /** The text at the start of a compound field ("获取验证码" in the code field). */
    static TextView icon(Dialog d, String field) {
        android.view.View f = view(d, field);
        // The icon text is a child of the compound field, so it is looked up by name under that
        // field.
        return f.findViewById(f.getResources().getIdentifier("xy_customet_icon_text", "id", app().getPackageName()));
    }

    static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    GameActivity game;

    LoginSelect openLoginSelect() throws Exception {
        game = startGame();
        callPage(game, "WebLogin", "");
        return waitForDialog(LoginSelect.class);
    }

    Login openLogin() throws Exception {
        press(openLoginSelect(), "xy_loginselect_pwd_login");
        return waitForDialog(Login.class);
    }

    /** The page got SYNativeLogined with the stored sub_uid and UserDao holds the account. */
    void assertLoggedIn(String account) throws Exception {
        // String.valueOf turns a null lastJs into "null", so the wait keeps polling instead of
        // throwing before the first call.
        waitUntil("SYNativeLogined", () -> String.valueOf(lastJs(game)).contains("SYNativeLogined"));
        // The sub_uid comes from SharedPreferencesHelper and has to be all digits; the page call
        // has to carry exactly it followed by three commas.
        String subUid = SharedPreferencesHelper.getInstance().getAccountSubUid(app);
        assertTrue(subUid.matches("\\d+"));
        assertEquals("javascript:SYNativeLogined('" + subUid + ",,,')", lastJs(game));
        assertNotNull(new UserDao().query("_ACCOUNT", account));
    }

    /** A form post to the stand-in server, as another phone or an earlier session would make it; its data. */
    static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv holds name and value pairs in turn, and an odd count throws at kv[i + 1]. Only the
        // values are URL-encoded, and an "&" goes before every pair but the first.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
        // Writing to the output stream makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter reads the whole reply as one token.
            JSONObject reply = new JSONObject(s.useDelimiter("\\A").next());
            // A nonzero code fails the test, with the reply as the message; otherwise only the
            // data object is returned.
            assertEquals(reply.toString(), 0, reply.getInt("code"));
            return reply.getJSONObject("data");
        }
    }

    /** A phone account that signed up with its SMS code on the given device; its password. */
    String phoneAccount(String phone, String device, String idfv) throws Exception {
        // A code is requested, then read back with smsCode and used to log in from the given
        // equipment id and idfv, which ties the account to that device.
        post("/api/user/phone_code", "phone", phone);
        return post("/api/user/phone_code_login", "phone", phone, "captcha", smsCode(phone), "equipment_id", device,
                "equipment_idfv", idfv).getString("password_plaintext");
    }

    private static String cleanboxtoken(String name) {
        // The record list is locked while it is streamed. reduce keeps the last record for the
        // name, the latest password login, and get throws if the name never logged in with a
        // password.
        synchronized (SERVER.passwordLogins) {
            return SERVER.passwordLogins.stream().filter(r -> name.equals(r.get("name"))).reduce((a, b) -> b).get().get("cleanboxtoken");
        }
    }

    @Test
    public void phoneAndCodeLogsIn() throws Exception {
        LoginSelect select = openLoginSelect();
        String phone = fresh();
        type(select, "xy_loginselect_et_account", phone);
        // Clicking the icon text in the code field requests the SMS code that smsCode reads on the
        // next line.
        icon(select, "xy_loginselect_et_pwd").performClick();
        type(select, "xy_loginselect_et_pwd", smsCode(phone));
        press(select, "xy_loginselect_agree_btn");
        press(select, "xy_loginselect_login");
        assertLoggedIn(phone);
    }

    @Test
    public void loginSelectRefusesBadInputAndCountsDown() throws Exception {
        LoginSelect select = openLoginSelect();
        TextView getCode = icon(select, "xy_loginselect_et_pwd");
        type(select, "xy_loginselect_et_account", "13800138000");
        type(select, "xy_loginselect_et_pwd", "1234");
        // Before the agreement box is clicked, a login only brings the agreement toast, even with
        // valid input.
        press(select, "xy_loginselect_login");
        assertEquals("请同意用户协议和隐私条款", toast());
        press(select, "xy_loginselect_agree_btn");
        // Each row gives the account, the code and the expected toast: an empty phone, a phone
        // starting with 2, a ten-digit phone, an empty code, a three-digit code and a code with a
        // letter.
        String[][] refused = {{"", "1234", "手机号码不能为空"}, {"23800138000", "1234", "请输入有效的手机号码！"},
                {"1380013800", "1234", "请输入有效的手机号码！"}, {"13800138000", "", "验证码不能为空"},
                {"13800138000", "123", "请输入有效的验证码！"}, {"13800138000", "12a4", "请输入有效的验证码！"}};
        for (String[] r : refused) {
            type(select, "xy_loginselect_et_account", r[0]);
            type(select, "xy_loginselect_et_pwd", r[1]);
            press(select, "xy_loginselect_login");
            // The message names the inputs, so a failing row can be told apart.
            assertEquals(r[0] + "/" + r[1], r[2], toast());
        }
        // A ten-digit number is refused on the code button too. No /api/user/ request goes out,
        // and the label keeps its text.
        type(select, "xy_loginselect_et_account", "2380013800");
        getCode.performClick();
        assertEquals("请输入有效的手机号码！", toast());
        settle(5);
        assertTrue(serverLog.toString(), serverLog.stream().noneMatch(l -> l.contains("/api/user/")));
        assertEquals("获取验证码", getCode.getText().toString());

        String phone = fresh();
        type(select, "xy_loginselect_et_account", phone);
        getCode.performClick();
        smsCode(phone);
        // After a valid number, the label changes to a countdown beginning with "等待 ".
        assertTrue(getCode.getText().toString(), getCode.getText().toString().startsWith("等待 "));
        getCode.performClick();                        // no second code while counting down
        // Advancing the main looper 61 seconds runs the countdown out. Only one code was sent for
        // this phone, even though the button was clicked twice.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, serverLog.stream().filter(l -> l.contains("SMS code for " + phone)).count());
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(view(select, "xy_loginselect_et_pwd").isEnabled());
    }

    @Test
    public void oneTapRegistrationMakesAnAccountAndLogsIn() throws Exception {
        LoginSelect select = openLoginSelect();
        press(select, "xy_one_quick_register");
        assertEquals("请同意用户协议和隐私条款", toast());
        press(select, "xy_loginselect_agree_btn");
        press(select, "xy_one_quick_register");
        // The list can be null or empty until registration is stored, so both are checked on every
        // poll.
        waitUntil("stored account", () -> new UserDao().queryList() != null && !new UserDao().queryList().isEmpty());
        UserBean user = new UserDao().queryList().get(0);
        // A one-tap account is "xy" followed by eight digits, with a six-character password. The
        // server accepts that pair on /api/user/login.
        assertTrue(user.account, user.account.matches("xy\\d{8}"));
        assertEquals(6, user.pwd.length());
        assertLoggedIn(user.account);
        assertEquals(user.account, post("/api/user/login", "name", user.account, "password", user.pwd).getString("username"));
    }

    @Test
    public void tapTapLogsIn() throws Exception {
        LoginSelect select = openLoginSelect();
        press(select, "xy_loginselect_agree_btn");
        press(select, "xy_taptap_login");
        AlertDialog tap = waitForDialog(AlertDialog.class);
        // TapTap login asks for confirmation in an AlertDialog; after the positive button, an
        // account with a "tap_" prefix is stored.
        tap.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("stored account", () -> new UserDao().queryList() != null && !new UserDao().queryList().isEmpty());
        String account = new UserDao().queryList().get(0).account;
        assertTrue(account, account.startsWith("tap_"));
        assertLoggedIn(account);
    }

    /** Two accounts stored by earlier sessions (not the last login), registered on the server. */
    String[] seedHistory() throws Exception {
        String[] names = {"ha" + fresh(), "hb" + fresh()};
        for (String n : names) {
            // Each name is registered on the server with password "pass" plus the name, and stored
            // locally under the uid the server returned.
            String uid = post("/api/user/register", "name", n, "password", "pass" + n).getString("uid");
            new UserDao().add(new UserBean(n, n, "pass" + n, 3, "0", uid, "", "", ""));
        }
        return names;
    }

    ListView history(Login login) {
        press(login, "xy_customet_et_history");
        // The history button opens a popup window, and the account list is found by id inside its
        // content view.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(view(login, "xy_login_et_account").getResources()
                .getIdentifier("xy_login_chooceaccountlist", "id", app.getPackageName()));
    }

    static void tapItem(ListView list, int position, String idName) {
        // getView builds a new row for the position and does not return the one on screen.
        // Clicking its child runs the adapter's click handling, and idling the main looper runs
        // whatever that handling posted.
        android.view.View item = list.getAdapter().getView(position, null, list);
        item.findViewById(item.getResources().getIdentifier(idName, "id", item.getContext().getPackageName())).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordLoginPicksFromHistory() throws Exception {
        game = startGame();
        String[] names = seedHistory();
        callPage(game, "WebLogin", "");
        press(waitForDialog(LoginSelect.class), "xy_loginselect_pwd_login");
        Login login = waitForDialog(Login.class);
        // Item 1 holds the second seeded name here, and choosing it fills the account field.
        tapItem(history(login), 1, "xy_login_chooceaccountitem_tx");
        assertEquals(names[1], ((CustomEditText) view(login, "xy_login_et_account")).getContent());
        type(login, "xy_login_et_pwd", "pass" + names[1]);
        press(login, "xy_login_agree_btn");
        press(login, "xy_login_login");
        assertLoggedIn(names[1]);
        // An account already stored on this device logs in with cleanboxtoken "0".
        assertEquals("0", cleanboxtoken(names[1]));
    }

    @Test
    public void loginRefusesEmptyAndUnagreedAndDeletesFromHistory() throws Exception {
        game = startGame();
        String[] names = seedHistory();
        callPage(game, "WebLogin", "");
        press(waitForDialog(LoginSelect.class), "xy_loginselect_pwd_login");
        Login login = waitForDialog(Login.class);
        type(login, "xy_login_et_account", names[0]);
        type(login, "xy_login_et_pwd", "pass" + names[0]);
        press(login, "xy_login_login");
        assertEquals("请同意用户协议和隐私条款", toast());
        press(login, "xy_login_agree_btn");
        // A password of only spaces counts as empty, like an empty account, so the toast appears
        // and no /api/user/login request is made.
        type(login, "xy_login_et_pwd", "  ");
        press(login, "xy_login_login");
        assertEquals("账号或密码不能为空！", toast());
        type(login, "xy_login_et_account", "");
        type(login, "xy_login_et_pwd", "x");
        press(login, "xy_login_login");
        assertEquals("账号或密码不能为空！", toast());
        settle(3);
        assertTrue(serverLog.stream().noneMatch(l -> l.contains("/api/user/login")));

        ListView list = history(login);
        assertEquals(2, list.getAdapter().getCount());
        // The delete image in row 1 removes names[1] from UserDao and from the list, and names[0]
        // stays.
        tapItem(list, 1, "xy_login_chooceaccountitem_delImage");
        assertNull(new UserDao().query("_ACCOUNT", names[1]));
        assertNotNull(new UserDao().query("_ACCOUNT", names[0]));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void untrustedDeviceGoesBackToPhoneLogin() throws Exception {
        String phone = fresh();
        // The account is tied to a different equipment id, so this device is not trusted for
        // password login.
        String password = phoneAccount(phone, "another-phone", "");
        Login login = openLogin();
        type(login, "xy_login_et_account", phone);
        type(login, "xy_login_et_pwd", password);
        press(login, "xy_login_agree_btn");
        press(login, "xy_login_login");
        LoginSelect select = waitForDialog(LoginSelect.class);
        assertEquals("非信任设备需要手机验证码登录", toast());
        // 本机没有这个账号，也没有盒子：cleanboxtoken 为 1
        assertEquals("1", cleanboxtoken(phone));
        assertFalse(login.isShowing());
        // The refused phone number is carried into LoginSelect's account field, and the page gets
        // no login result.
        assertEquals(phone, ((CustomEditText) view(select, "xy_loginselect_et_account")).getContent());
        assertTrue(lastJs(game) == null || !lastJs(game).contains("SYNativeLogined"));
    }

    /** Opens the agreement from a dialog, checks title and text from the server, and goes back. */
    static <T extends Dialog> void readAgreement(Dialog from, String link, Class<T> back, String title, String text) throws Exception {
        press(from, link);
        AgreementDialog agreement = waitForDialog(AgreementDialog.class);
        // Title and text come from the server, so the test waits for the title before reading the
        // text.
        waitUntil(title, () -> text(agreement, "xy_layouttop_text").equals(title));
        assertTrue(text(agreement, "xy_agreedialog_terms_tv_content").contains(text));
        press(agreement, "back");
        assertFalse(agreement.isShowing());
        // After back, the dialog that opened the agreement is on top again.
        assertTrue(back.isInstance(topDialog()));
    }

    @Test
    public void agreementTextsOpenFromEachDialogAndGoBack() throws Exception {
        LoginSelect select = openLoginSelect();
        readAgreement(select, "xy_loginselect_tv_user_agreement", LoginSelect.class, "用户协议", "欢迎使用本游戏");
        // topDialog is LoginSelect again after the agreement closes.
        press(topDialog(), "xy_loginselect_pwd_login");
        Login login = waitForDialog(Login.class);
        readAgreement(login, "xy_login_tv_user_implic", Login.class, "隐私条款", "不会向第三方出售");
        press(topDialog(), "xy_login_register");
        Register register = waitForDialog(Register.class);
        readAgreement(register, "xy_register_tv_user_agreement", Register.class, "用户协议", "欢迎使用本游戏");
        readAgreement(topDialog(), "xy_register_tv_user_implic", Register.class, "隐私条款", "不会向第三方出售");
    }

    @Test
    public void registerConfirmsWeakPasswordAndLogsIn() throws Exception {
        press(openLoginSelect(), "xy_loginselect_register");
        Register register = waitForDialog(Register.class);
        String name = "rg" + fresh();
        type(register, "xy_register_et_account", name);
        // "aaaaaa" passes the format check but is weak. PwdStrongTint asks for confirmation before
        // any /api/user/register request is made.
        type(register, "xy_register_et_pwd", "aaaaaa");
        press(register, "xy_register_agree_btn");
        press(register, "xy_register_register_login");
        PwdStrongTint tint = waitForDialog(PwdStrongTint.class);
        assertTrue(serverLog.stream().noneMatch(l -> l.contains("/api/user/register")));
        // Confirming the weak password registers and logs in, and the server then accepts
        // "aaaaaa".
        press(tint, "xy_pwdstrongtint_confirm_agree");
        assertLoggedIn(name);
        assertEquals(name, post("/api/user/login", "name", name, "password", "aaaaaa").getString("username"));
    }

    @Test
    public void registerRefusesShortDigitsAndTakenNames() throws Exception {
        String taken = "tk" + fresh();
        post("/api/user/register", "name", taken, "password", "abc123");
        press(openLoginSelect(), "xy_loginselect_register");
        Register register = waitForDialog(Register.class);
        press(register, "xy_register_agree_btn");
        // The log is cleared, so the count below only covers requests from this point.
        serverLog.clear();
        // Rows: a five-character account, a three-character password, a sixteen-character account
        // and an all-digit account. Each is refused locally with the toast given.
        String[][] refused = {{"abc12", "abc123", "账号或密码支持6-22字母数字下划线组合"}, {"abcdef", "ab1", "账号或密码支持6-22字母数字下划线组合"},
                {"abcdefghij123456", "abc123", "账号或密码支持6-22字母数字下划线组合"}, {"12345678", "abc123", "账号名不能为纯数字"}};
        for (String[] r : refused) {
            type(register, "xy_register_et_account", r[0]);
            type(register, "xy_register_et_pwd", r[1]);
            press(register, "xy_register_register_login");
            assertEquals(r[0] + "/" + r[1], r[2], toast());
        }
        type(register, "xy_register_et_account", taken);
        type(register, "xy_register_et_pwd", "abc123");
        press(register, "xy_register_register_login");
        waitUntil("taken", () -> "该账号已被注册，请更换账号".equals(toast()));
        // Only the taken name reaches the server, so there is exactly one register request, and
        // the dialog stays open.
        assertEquals(1, serverLog.stream().filter(l -> l.contains("/api/user/register")).count());
        assertTrue(register.isShowing());
    }

    @Test
    public void findPasswordResetsByCodeAndNewPasswordLogsIn() throws Exception {
        String phone = fresh();
        Login login = openLogin();
        // Registering the phone with this device's IMEI and idfv keeps the later password login
        // from being refused as an untrusted device.
        phoneAccount(phone, com.channelsdk.sdk.utils.ApplicationUtil.getIMEI(app),
                SharedPreferencesHelper.getInstance().getIdfv(app));
        press(login, "xy_login_find_pwd");
        FindPassword find = waitForDialog(FindPassword.class);
        press(find, "xy_findpwd_next_step");
        assertEquals("账号不能为空!", toast());
        type(find, "xy_findpwd_et_account", phone);
        press(find, "xy_findpwd_next_step");
        SmsVerification sms = waitForDialog(SmsVerification.class);
        // Cleared before the code is sent, so the log only holds this test's code request.
        serverLog.clear();
        press(sms, "xy_smsverification_send");
        type(sms, "xy_smsverification_code", smsCode(phone));
        press(sms, "xy_smsverification_next");
        ResetPasswrod reset = waitForDialog(ResetPasswrod.class);
        type(reset, "xy_resetpassword_et_account", "new2pass");
        press(reset, "xy_resetpassword_confirm");
        login = waitForDialog(Login.class);
        // A successful reset returns to Login with the success toast, and the new password then
        // logs in.
        assertEquals("恭喜你，密码重置成功！", toast());
        type(login, "xy_login_et_account", phone);
        type(login, "xy_login_et_pwd", "new2pass");
        press(login, "xy_login_agree_btn");
        press(login, "xy_login_login");
        assertLoggedIn(phone);
    }

    @Test
    public void accountWithoutPhoneCallsCustomerService() throws Exception {
        String name = "cs" + fresh();
        post("/api/user/register", "name", name, "password", "abc123");
        press(openLogin(), "xy_login_find_pwd");
        FindPassword find = waitForDialog(FindPassword.class);
        type(find, "xy_findpwd_et_account", name);
        press(find, "xy_findpwd_next_step");
        CustomerService cs = waitForDialog(CustomerService.class);
        android.view.View call = view(cs, "xy_customerservice_call_customer");
        // The call row's first child is its label, which ends with the service number.
        assertTrue(((TextView) ((android.view.ViewGroup) call).getChildAt(0)).getText().toString().endsWith("4008001234"));
        shadowOf(app).denyPermissions(android.Manifest.permission.CALL_PHONE);
        call.performClick();
        android.content.Intent asked = shadowOf(game).getNextStartedActivity();
        // With the permission denied, no ACTION_CALL is started, and the game requests CALL_PHONE;
        // asked can be null, so it is checked first.
        assertFalse(android.content.Intent.ACTION_CALL.equals(asked == null ? null : asked.getAction()));
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // 请求被打断：结果数组为空，游戏照常
        game.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(game.isFinishing());
        // Once the permission is granted, the same click starts ACTION_CALL to tel:4008001234.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        call.performClick();
        android.content.Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }
}
