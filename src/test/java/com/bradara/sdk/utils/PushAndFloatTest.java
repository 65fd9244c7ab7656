/*
 * Exercises server pushes, the float button and related SDK services against a Moquette MQTT
 * broker started once per class from broker.properties. An intercept handler records every
 * subscribe and publish in brokerLog, which tests use both to wait for the client's subscriptions
 * and to see what the client published. push injects messages the way the server would. Tests
 * cover the float button and its red dot, message flags in SharedPreferencesHelper, kick-off and
 * trade logouts, reconnecting after a dropped connection, the periodic token job in EventUtil,
 * HeartbeatService against a local HTTPS server, and the copy dialog.
 */
package com.bradara.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.view.View;

import com.bradara.sdk.GameSDK;
import com.bradara.sdk.service.HeartbeatService;
import com.bradara.sdk.view.dialog.CopyDialog;
import com.bradara.sdk.view.dialog.LoginSelect;
import com.bradara.sdk.view.dialog.NoticeUserLogoutDialog;
import com.bradara.sdk.view.dialog.QuickLogin;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.telrovia.wlzz.GameActivity;
import com.telrovia.wlzz.GameTestCase;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Float button, server pushes over a real MQTT broker (wss://broker-a.example:443, mapped to loopback), token job, heartbeat, copy dialog. */
public class PushAndFloatTest extends GameTestCase {
    /**
     * One embedded broker shared by every test in the class, so brokerLog keeps growing across
     * tests and tests compare against sizes saved earlier.
     */
    private static final Server BROKER = new Server();
    /** What reached the broker: "sub topic" and "pub topic payload" lines. */
    private static final List<String> brokerLog = new CopyOnWriteArrayList<>();
    private final SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();

    @BeforeClass
    public static void startBroker() throws Exception {
        Properties p = new Properties();
        p.load(PushAndFloatTest.class.getResourceAsStream("/broker.properties"));
        BROKER.startServer(p);
        // Publishes pass on through super, so the broker's normal handling continues after
        // logging.
        BROKER.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                brokerLog.add("sub " + msg.getTopicFilter());
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                // The payload is decoded as UTF-8 so tests can search it for JSON fragments such
                // as a sub uid.
                brokerLog.add("pub " + msg.getTopicName() + " " + msg.getPayload().toString(StandardCharsets.UTF_8));
                super.onPublish(msg);
            }
        });
    }

    @AfterClass
    public static void stopBroker() {
        BROKER.stopServer();
    }

    @After
    public void resetTokens() {
        // Puts back the 7200 lifetime after tests that shorten it.
        SERVER.setTokenLifetime(7200);
    }

    @Test
    public void floatButtonShowsAfterLoginAndACouponLightsItsRedDot() throws Exception {
        GameActivity game = login("13800000018");
        assertTrue(floatButton(game).isShown());
        // After login the button is shown without a dot until a coupon push arrives.
        assertFalse(redDot(game));
        // A voucher push naming this sub account with num 2 lights the dot and sets the coupon
        // flag.
        push("user/message/voucherReceivable/" + uid(game) + "/5-production", "{\"data\":[{\"sub_uid\":\"" + prefsSub(game) + "\",\"num\":\"2\"}]}");
        waitUntil("red dot", () -> redDot(game));
        assertTrue(prefs.getCouponMessageStatus(game));
    }

    @Test
    public void turningThePhoneOverShowsTheFloatButton() throws Exception {
        GameActivity game = startGame();
        // Without a login no button exists yet.
        assertNull(floatButton(game));
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // Timestamps are in nanoseconds, so t * 1000000000 places the two samples one second
        // apart.
        for (long t = 1; t <= 2; t++) {
            // 4 rad/s about the y axis for one second: about 229 degrees
            shadowOf(GameSDK.getInstance().getSensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(gyro).setTimestamp(t * 1000000000L).setValues(new float[]{0, 4, 0}).build());
        }
        waitUntil("float button", () -> floatButton(game) != null && floatButton(game).isShown());
    }

    @Test
    public void serverPushesSetTheMessageFlagsAndAKickOffLogsOut() throws Exception {
        GameActivity game = login("13800000019");
        String uid = uid(game), sub = prefsSub(game);
        // coupons for another sub account or none left do not light the dot
        push("user/message/voucherReceivable/" + uid + "/5-production", "{\"data\":[{\"sub_uid\":\"1\",\"num\":\"3\"},{\"sub_uid\":\"" + sub + "\",\"num\":\"0\"}]}");
        // The personal and the broadcast redeem-code topics each set the gift flag; the flag is
        // cleared before every push so each topic is proven on its own.
        for (String topic : new String[]{"RedeemCodeReceivable/" + uid + "-production", "UnconditionalRedeemCodeNotice-production"}) {
            prefs.setGiftMessageStatus(game, false);
            push("user/message/" + topic, "{}");
            waitUntil(topic, () -> prefs.getGiftMessageStatus(game));
        }
        // The personal unread topic, the per-game announcement and the global announcement each
        // set the unread flag.
        for (String topic : new String[]{"unread/" + uid + "-production", "AnnouncementNotice/5-production", "AnnouncementNotice-production"}) {
            prefs.setUnReadMessageStatus(game, false);
            push("user/message/" + topic, "{}");
            waitUntil(topic, () -> prefs.getUnReadMessageStatus(game));
        }
        // A kick-off shows the logout dialog and triggers a logout request carrying this sub
        // account.
        push("user/message/KickOffNotice/" + uid + "-production", "{}");
        waitForDialog(NoticeUserLogoutDialog.class);
        waitUntil("logout request", () -> SERVER.kickChecks.stream().anyMatch(k -> sub.equals(k.get("sub_uid"))));
        // After settling, neither the dot nor the coupon flag is on, so the earlier voucher push
        // turned on neither.
        settle(25);
        assertFalse(redDot(game));
        assertFalse(prefs.getCouponMessageStatus(game));
    }

    @Test
    public void aTradedSubAccountIsToldAndLoggedOut() throws Exception {
        GameActivity game = login("13800000021");
        String sub = prefsSub(game);
        push("user/message/SubUserKickOffJob/5/" + uid(game) + "/" + sub + "-production", "{\"message\":\"该小号已被交易\"}");
        waitForDialog(NoticeUserLogoutDialog.class);
        // The message from the payload is shown as a toast.
        assertEquals("该小号已被交易", ShadowToast.getTextOfLatestToast());
        waitUntil("logout request", () -> SERVER.kickChecks.stream().anyMatch(k -> sub.equals(k.get("sub_uid"))));
    }

    @Test
    public void aDroppedConnectionComesBackSubscribedAndANewLoginReplacesIt() throws Exception {
        GameActivity game = login("13800000022");
        String uid = uid(game), unread = "user/message/unread/" + uid + "-production";
        int logged = brokerLog.size();
        // Drops the client with ID uid + "_5_0_2"; the wait below looks only at log entries after
        // the saved size, so it proves a fresh subscription.
        BROKER.disconnectClient(uid + "_5_0_2");
        waitUntil("subscribed again", () -> brokerLog.subList(logged, brokerLog.size()).contains("sub " + unread));
        prefs.setUnReadMessageStatus(game, false);
        push(unread, "{}");
        waitUntil("unread flag", () -> prefs.getUnReadMessageStatus(game));
        // 换另一个账号登录：上一个连接断开，只留新的
        GameSDK.getInstance().logout();
        settle(20);
        // Starts a new login after settle has given the logout time to finish.
        GameSDK.getInstance().startUidClickLogin(); // 如关闭登录前公告
        // The other-login route from quick login leads to LoginSelect, where agreeing and one-tap
        // register create a different account.
        view(waitForDialog(QuickLogin.class), "xy_quicklogin_other_login").performClick();
        LoginSelect select = waitForDialog(LoginSelect.class);
        view(select, "xy_loginselect_agree_btn").performClick();
        view(select, "xy_one_quick_register").performClick();
        waitUntil("other account", () -> !uid.equals(uid(game)));
        // Only the new account's client is left connected.
        waitUntil("one connection", () -> BROKER.listConnectedClients().size() == 1
                && BROKER.listConnectedClients().iterator().next().getClientID().equals(uid(game) + "_5_0_2"));
    }

    @Test
    public void periodicJobRefreshesAnExpiredTokenPublishesTheKickCheckAndLogsOut() throws Exception {
        // A lifetime of 30 instead of 7200 lets the job see this login's token as expired.
        SERVER.setTokenLifetime(30);
        GameActivity game = login("13800000020");
        String sub = prefsSub(game), token = prefs.getAccountToken(game);
        // start() has the job every 60 s; it runs here as the scheduler runs it
        ScheduledThreadPoolExecutor service = (ScheduledThreadPoolExecutor) staticField("mService");
        assertTrue(((Delayed) service.getQueue().peek()).getDelay(TimeUnit.SECONDS) <= 60);
        // The job is run directly instead of waiting for its period.
        Runnable job = (Runnable) staticField("logoutRunnble");
        job.run();
        // One run publishes a kick check carrying the sub account, refreshes the token and sends a
        // logout request.
        waitUntil("kick check", () -> brokerLog.stream().anyMatch(l -> l.startsWith("pub user/message/KickCheckNotice/" + uid(game) + "-production ") && l.contains(sub)));
        waitUntil("new token", () -> !token.equals(prefs.getAccountToken(game)));
        waitUntil("logout request", () -> SERVER.kickChecks.stream().anyMatch(k -> sub.equals(k.get("sub_uid"))));
        // with the pay real-name flag the job no longer logs out
        prefs.setPayRealNameStatus(game, true);
        // Counts are saved before the second run, so only later entries are compared.
        int checks = SERVER.kickChecks.size(), published = brokerLog.size();
        job.run();
        waitUntil("second kick check", () -> brokerLog.subList(published, brokerLog.size()).stream().anyMatch(l -> l.contains("KickCheckNotice")));
        settle(10);
        // The kick-check count is unchanged after the settle, so this run sent no logout request.
        assertEquals(checks, SERVER.kickChecks.size());
    }

    @Test
    public void heartbeatServiceRequestsTheStatsUrl() throws Exception {
        GameActivity game = startGame();
        List<String> hits = new CopyOnWriteArrayList<>();
        char[] pw = "wlzzloop".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(getClass().getResourceAsStream("/loopback.p12"), pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // Port 443 matches the default port of the https heartbeat URL checked below.
        HttpsServer stats = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        stats.setHttpsConfigurator(new HttpsConfigurator(tls));
        stats.createContext("/", ex -> {
            hits.add(ex.getRequestURI().toString());
            // A length of -1 sends the 200 with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        stats.start();
        try {
            GameSDK.getInstance().startHeartServer(game, "online", "100001");
            // startHeartServer only starts the service; the test then builds it from the captured
            // intent and runs its start command.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(HeartbeatService.class.getName(), started.getComponent().getClassName());
            // The type and the uid fill the page name and the query of the url extra.
            assertEquals("https://5.tj.stats-host.example/online.html?uid=100001", started.getStringExtra("url"));
            ServiceController<HeartbeatService> heart = Robolectric.buildService(HeartbeatService.class, started).create().startCommand(0, 1);
            waitUntil("heartbeat request", () -> hits.contains("/online.html?uid=100001"));
            heart.destroy();
        } finally {
            // Stops the server even when an assertion fails, which frees port 443.
            stats.stop(0);
        }
    }

    @Test
    public void copyDialogCopiesTheTextAfterTheColon() throws Exception {
        GameActivity game = startGame();
        // Only the part after ": " is expected on the clipboard, without the leading space.
        CopyDialog dialog = new CopyDialog(game, "礼包码: GIFT2024");
        dialog.show();
        view(dialog, "xy_copydialog_btn_confirm").performClick();
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT2024", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    private static Object staticField(String name) throws ReflectiveOperationException {
        // EventUtil's static fields are read with get(null).
        Field f = EventUtil.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Logs in with phone and SMS code on LoginSelect; answers the game once the client has subscribed its pushes. */
    private GameActivity login(String phone) throws Exception {
        GameActivity game = startGame();
        phoneLogin(game, phone);
        // Non-retained QoS 0 pushes reach only clients subscribed at that moment, so login waits
        // for the per-sub-account SubUserKickOffJob subscription before returning.
        waitUntil("push subscriptions", () -> brokerLog.contains("sub user/message/SubUserKickOffJob/5/" + uid(game) + "/" + prefsSub(game) + "-production"));
        // The game receives SYNativeLogined with the sub uid followed by three empty fields.
        assertTrue(lastJs(game).contains("SYNativeLogined('" + prefsSub(game) + ",,,')"));
        return game;
    }

    private String uid(Context c) {
        return prefs.getAccountUid(c);
    }

    private String prefsSub(Context c) {
        return prefs.getAccountSubUid(c);
    }

    private static void push(String topic, String json) {
        // Published under the client name "server", at QoS 0 and not retained, so nothing is
        // stored for clients that subscribe later.
        BROKER.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "server");
    }

    private static View floatButton(GameActivity game) {
        // The id is looked up by name through the resources; null means no button has been added
        // to this activity.
        return game.getWindow().getDecorView().findViewById(game.getResources().getIdentifier("xy_float_btn", "id", game.getPackageName()));
    }

    private static boolean redDot(GameActivity game) {
        // isShown is true only when the dot and all of its parents are visible.
        return floatButton(game).findViewById(game.getResources().getIdentifier("xy_float_red_point", "id", game.getPackageName())).isShown();
    }
}
