/*
 * Drives the real-name form that follows a new player's registration. It checks the name and ID
 * rules enforced before any request, the anti-addiction code handed to the SDK listener once the
 * server certifies, the save-account dialog and picture that follow success, and the policy page
 * reachable from the form. A recording listener fills antiAddiction, and form() empties it once
 * the dialog is up. As a result, each assertion sees only the codes caused by that test's own
 * submissions.
 */
package com.bradara.sdk.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.interfaces.ISdkListener;
import com.bradara.sdk.utils.SharedPreferencesHelper;
import com.telrovia.wlzz.GameActivity;
import com.telrovia.wlzz.GameTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 10-12: the real-name form after login, its rules, the hand-on of the result, the agreement text. */
public class RealNameTest extends GameTestCase {
    /**
     * Codes passed to onqueryAntiAddictionCallback, in arrival order. JUnit builds a new instance
     * for each test method, so each test starts with a fresh list.
     */
    private final List<Integer> antiAddiction = new ArrayList<>();

    /** A new player's real-name form, after the one-tap registration (a login with a password). */
    private RealNameIdentity form(GameActivity game) throws Exception {
        // A dynamic proxy accepts every ISdkListener call without implementing each method. Every
        // call returns null except equals, which answers by identity so the SDK can still compare
        // listeners.
        GameSDK.getInstance().setSDKListener((ISdkListener) Proxy.newProxyInstance(ISdkListener.class.getClassLoader(),
                new Class<?>[]{ISdkListener.class}, (proxy, m, args) -> {
                    // The first argument of this callback is the code (40, 41 or 47 in these
                    // tests). It is recorded in order so a test can assert the exact sequence,
                    // e.g. [40].
                    if (m.getName().equals("onqueryAntiAddictionCallback")) antiAddiction.add((Integer) args[0]);
                    return m.getName().equals("equals") ? proxy == args[0] : null;
                }));
        // The form must already be showing before the list is cleared; otherwise a code produced
        // during registration could be wiped too late or counted as the submission's result.
        AutoLoginTest.registerPlayer(game);
        RealNameIdentity form = waitForDialog(RealNameIdentity.class);
        antiAddiction.clear();
        return form;
    }

    /** Submits the form; when it goes to the server, waits for the result handed on. */
    private void submit(RealNameIdentity form, String name, String id, boolean asksServer) throws InterruptedException {
        type(form, "xy_realname_et_name", name);
        type(form, "xy_realname_et_id", id);
        view(form, "xy_realname_btn_submit").performClick();
        // Locally refused input never reaches the listener, so waiting here would fail after 15 s;
        // callers pass false for those cases.
        if (asksServer) waitUntil("certification", () -> !antiAddiction.isEmpty());
    }

    private static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    @Test
    public void certifiedAdultIsHandedOnAndOfferedToSaveTheAccount() throws Exception {
        RealNameIdentity form = form(startGame());
        // The last-login row is read before submitting, so its account and password can be
        // compared with what the save dialog prints.
        UserBean user = new UserDao().query("_LAST_LOGIN_FLAG", "1");
        ShadowContentResolver pictures = shadowOf(app.getContentResolver());
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Resetting the insert id makes the saved image's uri end in /1, where an output stream is
        // registered to capture the bytes the picture is written with.
        pictures.setNextDatabaseIdForInserts(0);
        pictures.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), picture);

        submit(form, "买买提·艾力", "110101900307123", true);
        // Exactly one callback, with code 40, must follow the server's certification; a second or
        // different code fails the test.
        assertEquals(Arrays.asList(40), antiAddiction);
        assertTrue(SharedPreferencesHelper.getInstance().getLoginRealNameStatus(app));
        assertTrue(SharedPreferencesHelper.getInstance().getPayRealNameStatus(app));
        assertFalse(form.isShowing());
        SaveAccountDialog save = waitForDialog(SaveAccountDialog.class);
        assertFalse(user.pwd.isEmpty());
        assertEquals("账号：" + user.account, text(save, "xy_saveaccount_account"));
        assertEquals("密码：" + user.pwd, text(save, "xy_saveaccount_pwd"));
        assertEquals("账号密码已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals("image/png", pictures.getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(picture.size() > 0);
        view(save, "xy_saveaccount_confirm").performClick();
        assertFalse(save.isShowing());

        // 已实名：下次登录不再弹实名认证
        GameActivity again = AutoLoginTest.restart(this::startGame);
        callPage(again, "WebLogin", "");
        AutoLoginTest.loggedIn(again);
        // About 300 ms of main-looper time is given for a late dialog; asserting null then rules
        // out any dialog, not only the form.
        settle(3);
        assertNull(topDialog());
    }

    @Test
    public void nameAndIdRulesAndRefusal() throws Exception {
        RealNameIdentity form = form(startGame());
        // Each row holds a name, an ID and the expected toast. Rows with a misplaced middle dot
        // expect the message ending in a period, unlike the other invalid names, so a separate
        // check produces them.
        String[][] refused = {
                {"", "110101199003071233", "姓名和身份证号不能为空"},
                {"张", "110101199003071233", "姓名不合法，请重新输入"},
                {"张San", "110101199003071233", "姓名不合法，请重新输入"},
                {"阿凡··提", "110101199003071233", "姓名不合法，请重新输入."},
                {"·阿凡提", "110101199003071233", "姓名不合法，请重新输入."},
                {"张三", "1101011990030712", "身份证号不合法"},
                {"张三", "11010119900307123Y", "身份证号不合法"},
                {"张三", "1101011990030X1233", "身份证号不合法"},
        };
        // The same form is reused, with both fields overwritten on each pass. The row is put into
        // the assertion message so a failure names the input.
        for (String[] r : refused) {
            submit(form, r[0], r[1], false);
            assertEquals(r[0] + " " + r[1], r[2], ShadowToast.getTextOfLatestToast());
        }
        settle(3);
        // No server line mentions certification, which proves that every refusal above was decided
        // on the device.
        assertTrue(serverLog.stream().noneMatch(l -> l.contains("certification")));

        // 格式对、校验位错：服务器拒绝，交出 47，表单留着
        submit(form, "张三", "110101199003071234", true);
        assertEquals(Arrays.asList(47), antiAddiction);
        assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());
        // After the server's refusal the form stays open, so the player can correct the ID.
        assertTrue(form.isShowing());

        // The list still holds the 47 from the refused attempt and must be emptied before the next
        // submission is checked.
        antiAddiction.clear();
        // A lowercase x as the last character is accepted; the result is code 41, and the pay
        // real-name status is still stored.
        submit(form, "张三", "11010120150601103x", true);
        assertEquals(Arrays.asList(41), antiAddiction);
        assertTrue(SharedPreferencesHelper.getInstance().getPayRealNameStatus(app));
        assertFalse(form.isShowing());
    }

    @Test
    public void agreementShowsAntiAddictionTextAndBackReopensTheForm() throws Exception {
        RealNameIdentity form = form(startGame());
        // The policy link replaces the form with the agreement dialog rather than stacking it.
        view(form, "xy_realname_specific_policy").performClick();
        AgreementDialog agreement = waitForDialog(AgreementDialog.class);
        assertFalse(form.isShowing());
        // The title and text arrive after the dialog appears, so the test polls instead of reading
        // them at once.
        waitUntil("anti-addiction text", () -> text(agreement, "xy_layouttop_text").equals("防沉迷政策"));
        assertTrue(text(agreement, "xy_agreedialog_terms_tv_content").contains("根据国家防沉迷规定"));
        view(agreement, "back").performClick();
        assertFalse(agreement.isShowing());
        // Back shows a new RealNameIdentity instance, not the old form re-shown.
        assertTrue(waitForDialog(RealNameIdentity.class) != form);
    }
}
