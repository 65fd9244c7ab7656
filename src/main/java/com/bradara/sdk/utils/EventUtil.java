/*
 * After a login, keeps the account tied to the server in two ways: an MQTT client whose incoming
 * topics set stored flags or post UI work, and a 60-second periodic job that checks token age, may
 * request a logout and publishes a heartbeat. The scheduler thread and the MQTT callback thread
 * never touch the UI directly; they send numbered messages to a main-looper Handler. That Handler
 * shows toasts and dialogs, sends the refresh and logout requests, or ends the process. All state
 * is static and shared: the Context, the client, the tick counter and the environment suffix used
 * in every topic name. The eleven-argument loginResult assigns the Context before it connects and
 * starts the job, and the Handler depends on that Context.
 */
package com.bradara.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.channelsdk.sdk._65SDK;
import com.bradara.sdk.ConstantValue;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.bean.UserBean;
import com.bradara.sdk.db.UserDao;
import com.bradara.sdk.model.UserModel;
import com.bradara.sdk.utils.http.HttpUtil;
import com.bradara.sdk.utils.http.NetHttpUtil;
import com.bradara.sdk.utils.phone.Phoneuitl;
import com.bradara.sdk.utils.toast.ToastUtil;
import com.bradara.sdk.view.dialog.NoticeUserLogoutDialog;
import com.bradara.sdk.view.floatutils.FloatPresentImpl;

import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

public class EventUtil {
    /**
     * Read by the Handler and the periodic job. Only the eleven-argument loginResult assigns it,
     * and code 4 casts it to Activity.
     */
    private static Context context;
    /**
     * Ticks of the periodic job since the last refresh reply. Multiplied by mDelay it gives the
     * seconds elapsed, and both refresh callbacks reset it to 0.
     */
    private static int countNumber = 0;
    /**
     * Holds at most one connection at a time: startSocketConnect disconnects and closes the
     * previous instance before replacing it, and code 0 publishes through it only when it is
     * non-null.
     */
    private static MqttClient client;
    private static String TAG = "EventUtil";

    /**
     * Single-thread scheduler for logoutRunnble. start() creates a new one only when none exists
     * or the old one has been shut down.
     */
    private static ScheduledExecutorService mService;
    /**
     * Period and initial delay of the job, in seconds; also the unit of the token-age estimate
     * countNumber * mDelay.
     */
    private static long mDelay = 60 * 1L;

    private static final int WHAT_START = 0;
    /**
     * Set by startSocketConnect to "0" for a test host and "2" otherwise; it becomes the last
     * field of the MQTT client id.
     */
    private static String servertype = "";
    /**
     * Environment suffix ("test" or "production") that follows "-" at the end of every topic name;
     * set before any client is created.
     */
    private static String serverDesc = "";

    /**
     * Runs every mDelay seconds on the scheduler thread and only posts messages, so each step
     * executes on the main thread in the order queued: 2 (logout request, only when the pay
     * real-name status is false), then 3 (token-age check), then 0 (heartbeat publish).
     */
    private static Runnable logoutRunnble = new Runnable() {
        @Override
        public void run() {
            if (!SharedPreferencesHelper.getInstance().getPayRealNameStatus(
                    context)) {
                //清除数据

                mHandler.sendEmptyMessage(2);

            }
            mHandler.sendEmptyMessage(3);
            mHandler.sendEmptyMessage(0);

        }
    };

    /**
     * Starts the periodic job, with the first run one period after the call. A second call while
     * the scheduler is alive does nothing, so repeated logins do not stack jobs.
     */
    public static void start() {
        if (mService == null || mService.isShutdown()) {
            //create a ScheduledExecutorService
            mService = Executors.newScheduledThreadPool(1);
            //start a period job
            mService.scheduleAtFixedRate(logoutRunnble, mDelay, mDelay, TimeUnit.SECONDS);
        }
    }

    /**
     * Main-thread dispatcher for the codes sent by the periodic job and the MQTT callback. Codes
     * 5, 1 and 2 fall through, so each of them ends in the logout request.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Each tick adds one period, and a refresh is requested once countNumber * mDelay
                // exceeds the stored expires-in seconds. With expires_in "3600" and mDelay 60,
                // tick 60 gives 3600, which is not greater, and tick 61 gives 3660, which sends
                // the request. An empty stored value skips the check; otherwise the value is
                // parsed as a whole number.
                case 3:
                    countNumber++;
                    long time = System.currentTimeMillis();
                    String accountTokenExpriresIn = SharedPreferencesHelper.getInstance().getAccountTokenExpriresIn(context);
                    if (!TextUtils.isEmpty(accountTokenExpriresIn) && ((countNumber * mDelay) > Integer.parseInt(accountTokenExpriresIn))) {
                        String refreshToken = SharedPreferencesHelper.getInstance().getAccountRefreshToken(context);
                        String uid = SharedPreferencesHelper.getInstance().getAccountUid(context);
                        String subUid = SharedPreferencesHelper.getInstance().getAccountSubUid(context);
                        // The request uses the stored refresh token, uid and sub-uid. Both
                        // callbacks reset countNumber, so the age count restarts from the reply
                        // whether it succeeded or failed.
                        HttpUtil.userRefreshToken(context, refreshToken, uid, subUid, new NetHttpUtil.DataCallback<JSONObject>() {
                            @Override
                            public void callbackSuccess(JSONObject object) {
                                Log.e(TAG, "callbackSuccess mhandle");
                                countNumber = 0;
                                String code = object.optString("code");
                                String msg = object.optString("msg");
                                // On code "0" the new token pair and its lifetime are stored, and
                                // the next refresh fires once the counter again passes the new
                                // expires_in. Any other code keeps the old tokens and shows the
                                // server message.
                                if ("0".equals(code)) {
                                    JSONObject jsonObject = object.optJSONObject("data");
                                    String accesstoken = jsonObject.optString("access_token");
                                    String refreshToken = jsonObject.optString("refresh_token");
                                    SharedPreferencesHelper.getInstance().setAccountToken(context, accesstoken);
                                    SharedPreferencesHelper.getInstance().setAccountRefreshToken(context, refreshToken);

                                    String expiresIn = jsonObject.optString("expires_in");
                                    String refreshTokenExpiresIn = jsonObject.optString("refresh_token_expires_in");
                                    String username = jsonObject.optString("username");
                                    String passwordPlaintext = jsonObject.optString("password_plaintext");
                                    // When the reply has no uid, this fixed fallback value is
                                    // stored as the account uid.
                                    String uid = jsonObject.optString("uid", "666666");
                                    SharedPreferencesHelper.getInstance().setAccountTokenExpriresIn(context, expiresIn);
                                    SharedPreferencesHelper.getInstance().setUserName(context, username);
                                    SharedPreferencesHelper.getInstance().setAccountUid(context, uid);
                                } else {
                                    Log.e(TAG, "callbackSuccess error msg" + msg);
                                    ToastUtil.showToast(context, msg);
                                }
                            }

                            @Override
                            public void callbackError(String error) {
                                countNumber = 0;
                                Log.e(TAG, "callbackError error" + error);
                                ToastUtil.showToast(context, error);
                            }
                        });
                    }
                    break;

                // Sub-account trade kick: shows the server text carried in msg.obj, then falls
                // through to the dialog of case 1 and the logout request of case 2.
                case 5:
                    //小号交易被踢下线：提示服务器的消息，再同 1 一样下线
                    ToastUtil.showToast(context, (String) msg.obj);
                    // falls through
                case 1:

                    // Reached for code 1 (the kick-off topic) and after code 5. It shows the
                    // logout notice and continues into case 2 without a break.
                    Log.e(TAG, "NoticeUserLogoutDialog api  start");
                    new NoticeUserLogoutDialog(context).show();
                    // falls through to the logout request
                case 2:
                    // Reached on its own when the periodic job finds the pay real-name status
                    // false, or after cases 5 and 1.
                    Log.e(TAG, "http socketConnectLogout api  start");
                    HttpUtil.socketConnectLogout(context, new NetHttpUtil.DataCallback<JSONObject>() {
                        @Override
                        public void callbackSuccess(JSONObject object) {
                            String code = object.optString("code");
                            String msg = object.optString("msg");
                            // Code "0" needs no further action here, code "-1" shows the logout
                            // notice, and other codes are ignored.
                            if (TextUtils.equals("0", code)) {
                                Log.e(TAG, "socketConnectLogout");
                                //登出
                            } else if (TextUtils.equals("-1", code)) {
                                new NoticeUserLogoutDialog(context).show();
                            }
                        }

                        @Override
                        public void callbackError(String error) {
                            // A failed request is only reported to the user.
                            ToastUtil.showLoginToast(context, error);

                        }
                    });
                    break;
                // Heartbeat sent after every tick: a JSON body with cycle_time, gid, uid and
                // sub_uid, published at QoS 0 (at most once, no acknowledgement) to the uid's
                // KickCheckNotice topic.
                case 0:
                    try {
                        JSONObject messageObject = new JSONObject();
                        // Written as the literal 60, which matches mDelay but is not derived from
                        // it, so changing the period does not change this field.
                        messageObject.put("cycle_time", 60);
                        messageObject.put("gid", _65SDK.getInstance().getSDKParams().getString("GameID"));
                        messageObject.put("uid", SharedPreferencesHelper.getInstance().getAccountUid(context));
                        messageObject.put("sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(context));
                        MqttMessage message = new MqttMessage(messageObject.toString().getBytes());
                        message.setQos(0);
                        // Before the first connect there is no client and the publish is skipped.
                        // Any exception while building or publishing is caught and printed, so
                        // that tick's heartbeat is lost but the Handler keeps running.
                        if (client != null) {
                            Log.e(TAG, "message content=" + message.toString());
                            // For uid 123 on a production host the topic is
                            // user/message/KickCheckNotice/123-production.
                            client.publish("user/message/KickCheckNotice/" + SharedPreferencesHelper.getInstance().getAccountUid(context) + "-" + serverDesc, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Login elsewhere: queues ten copies of the same long toast, then five seconds
                // later finishes the Activity and ends the process. context must be an Activity,
                // or the cast throws.
                case 4:
                    Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
                    Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
                    Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
                    Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
                    Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
                    Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
                    Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
                    Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
                    Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
                    Toast.makeText(context, "账号在别处登录，即将退出", Toast.LENGTH_LONG).show();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((Activity) context).finish();
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, 5000);
                    break;

            }
        }
    };

    /**
     * 登陆callback
     *
     * @param context
     * @param msg
     * @param errorCode
     * @param code
     * @param data      用户信息，写入UserModel.getInstance()
     * @param cType
     */
    public static void loginResult(Context context, String msg, String errorCode, int code, JSONObject data, String cType) {
        // Overload for login data that arrives as JSON: the data, when present, is stored through
        // UserModel with cType before the login callback runs. Unlike the eleven-argument
        // overload, it neither assigns the static context nor starts the periodic job, so Handler
        // work raised by this connection uses whatever context was stored before.
        if (data != null) {
            UserModel.getInstance().setUserModel(data.toString(), cType);
        }
        if (UserModel.getInstance() != null) {
            GameSDK.getInstance().onLoginCallback();
        }
        // context must be an Activity, or this cast throws.
        GameSDK.getInstance().showFloatButton((Activity) context);
        startSocketConnect(context);
        ToastUtil.showLoginToast(context, msg);
    }

    /**
     * Connects, or reconnects, the MQTT client for the stored account and subscribes to all its
     * topics; connectionLost also calls it to reconnect. Every exception, including connect and
     * subscribe failures, is caught and logged, and nothing here schedules another attempt.
     */
    private static void startSocketConnect(Context context) {
        Log.e(TAG, "==" + ConstantValue.URLHOSt + "/broadcasting/auth");

        Log.e(TAG, "======" + Phoneuitl.getDomain(ConstantValue.URLHOSt));
        Log.e(TAG, "Uid=" + SharedPreferencesHelper.getInstance().getAccountUid(context));
        try {
            URL url = new URL(ConstantValue.URLHOSt);
            // Only the first label of the host decides the environment: a first label starting
            // with "s" means test, and any other means production.
            String subdomain = url.getHost().split("\\.")[0]; // 获取子域名部分的字符串
            Log.e(TAG, "subdomain=" + subdomain);
            if (subdomain.startsWith("s")) {
                servertype = "0";
                serverDesc = "test";
            } else {
                servertype = "2";
                serverDesc = "production";

            }
            Log.e(TAG, "servertype=" + servertype);

            // The client id has the form uid_gameId_0_servertype; for example, uid 123 and game 7
            // on production give 123_7_0_2. The same string is sent as the MQTT user name.
            String clientId = SharedPreferencesHelper.getInstance().getAccountUid(context) + "_" + GameSDK.getInstance().getGameID() + "_" + "0" + "_" + servertype;
            // In-flight message state is kept in memory only and is lost with the process.
            MemoryPersistence persistence = new MemoryPersistence();
            Log.e(TAG, "clientId=" + clientId);
            String mqttUri = "";
            // The channel type selects the broker by substring. A channel that matches neither
            // returns here, before the old client is touched, so any previous client stays as it
            // was.
            String ctype = GameSDK.getInstance().getCtype();
            if (ctype.contains("50pk")) {
                mqttUri = "wss://broker-a.example:443/mqtt";
            } else if (ctype.contains("daofenghezi")) {
                mqttUri = "wss://broker-b.example:443/mqtt";
            } else {
                // other channels (including "hapi") have no broker
                return;
            }
            Log.e(TAG, "mqttUri=" + mqttUri);
            //断开并关闭上一次的连接
            if (client != null) {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            }
            client = new MqttClient(mqttUri, clientId, persistence);
            final MqttConnectOptions connOpts = new MqttConnectOptions();
            connOpts.setUserName(clientId);
            // The stored access token is the password and is read at each connect, so a reconnect
            // after a token refresh uses the new token.
            connOpts.setPassword(SharedPreferencesHelper.getInstance().getAccountToken(context).toCharArray());
            // 是否清空session，设置为false表示服务器会保留客户端的连接记录，设置为true表示每次连接到服务器都以新的身份连接
            connOpts.setCleanSession(true);
            // 设置回调
            client.setCallback(new MqttCallback() {
                // Reconnects by rerunning the whole method with the context captured at the first
                // call; this replaces the client and subscribes to every topic again, because the
                // clean session keeps no subscriptions.
                @Override
                public void connectionLost(Throwable cause) {
                    Log.e(TAG, "连接断开，可以做重连" + cause.getMessage());
                    Log.e(TAG, "连接断开，可以做重连===" + cause.toString());
                    //重新连接并订阅全部主题
                    startSocketConnect(context);
                }

                // Runs on the client's thread, so UI work goes through mHandler. The topic is
                // matched by substring in this order, and only the first matching branch runs.
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    Log.e(TAG, "接收消息主题:" + topic);
                    Log.e(TAG, "接收消息Qos:" + message.getQos());
                    Log.e(TAG, "接收消息内容:" + new String(message.getPayload()));
                    // Messages on the voucher-distributed topic are only logged.
                    if (topic.contains("voucherDistributed")) {
                        Log.e(TAG, "接收优惠券可领取消息主题:");
                    } else if (topic.contains("voucherReceivable")) {
                        //接收优惠券发送消息
                        Log.e(TAG, "接收优惠券发送消息主题:");
                        Log.e(TAG, "接收消息Qos:" + message.getQos());
                        Log.e(TAG, "接收消息内容:" + new String(message.getPayload()));
                        try {
                            String messageContent = new String(message.getPayload());
                            if (!TextUtils.isEmpty(messageContent)) {

                                // Expects a payload of the form {"data":[{"sub_uid":...,
                                // "num":...}]}. Each item whose sub_uid equals the stored sub-uid
                                // and whose num is a positive integer schedules the red point. A
                                // missing data array or a non-numeric num throws into the catch
                                // below and stops the loop.
                                JSONObject jsonObject = new JSONObject(messageContent);
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemObject = jsonArray.getJSONObject(i);
                                    String subUid = itemObject.optString("sub_uid");
                                    if (TextUtils.equals(SharedPreferencesHelper.getInstance().getAccountSubUid(context), subUid)) {
                                        String num = itemObject.optString("num");
                                        if (!TextUtils.isEmpty(num) && Integer.parseInt(num) > 0) {
                                            // Runs two seconds later on the main thread; the red
                                            // point and the stored coupon flag are set together.
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FloatPresentImpl.getInstance().showRedPoind(true);
                                                    SharedPreferencesHelper.getInstance().setCouponMessageStatus(context, true);
                                                }
                                            }, 2000);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (topic.contains("RedeemCodeReceivable")
                            || topic.contains("UnconditionalRedeemCodeNotice")) {
                        //礼包码消息或者全局礼包码消息
                        Log.e(TAG, "接收礼包码消息主题:");
                        // Only sets a stored flag; nothing is shown here.
                        SharedPreferencesHelper.getInstance().setGiftMessageStatus(context, true);

                    } else if (topic.contains("KickOffNotice")) {
                        Log.e(TAG, "接收防沉迷踢下线主题:");
                        mHandler.sendEmptyMessage(1);
                    } else if (topic.contains("unread")
                            || topic.contains("AnnouncementNotice")) {
                        //通用消息和未读消息
                        Log.e(TAG, "接收通用消息和未读消息主题:");
                        // Matches both the game-level and the box-level announcement topics.
                        SharedPreferencesHelper.getInstance().setUnReadMessageStatus(context, true);
                    } else if (topic.contains("LoginNotice")) {
                        Log.e(TAG, "接收登录顶下线主题:");
                        // Code 4 ends the process after five seconds. The client is disconnected
                        // and closed right away, so no further topics arrive.
                        mHandler.sendEmptyMessage(4);
                        if (client != null) {
                            client.disconnect();
                            client.close();
                        }

                    } else if (topic.contains("SubUserKickOffJob")) {
                        Log.e(TAG, "接收小号交易被踢下线消息主题:");
                        Log.e(TAG, "接收消息Qos:" + message.getQos());
                        Log.e(TAG, "接收消息内容:" + new String(message.getPayload()));
                        try {
                            String messageContent = new String(message.getPayload());
                            Log.e(TAG, "接收消息内容===:" + messageContent);
                            if (!TextUtils.isEmpty(messageContent)) {
                                // The "message" field becomes msg.obj of Handler code 5, which
                                // shows it as a toast before the logout flow. An empty payload
                                // sends nothing.
                                JSONObject jsonObject = new JSONObject(messageContent);
                                String messageStr = jsonObject.optString("message");
                                Message handlerMessage = mHandler.obtainMessage();
                                handlerMessage.obj = messageStr;
                                handlerMessage.what = 5;
                                mHandler.sendMessage(handlerMessage);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Only logs the finished publish; the code 0 heartbeat is the one publish in this
                // code.
                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    Log.e(TAG, "deliveryComplete---------ClientId" + token.getClient().getClientId());
                    Log.e(TAG, "deliveryComplete---------ServerURI" + token.getClient().getServerURI());
                    Log.e(TAG, "deliveryComplete---------MessageId" + token.getMessageId());
                    Log.e(TAG, "deliveryComplete---------MessageId" + token.isComplete());
                }
            });
            // 建立连接
            client.connect(connOpts);
            //订阅优惠券可以领取主题

            String voucherDistributedTopic = "user/message/voucherDistributed/" + SharedPreferencesHelper.getInstance().getAccountUid(context) + "-" + serverDesc;
            // The callback is set before connect, so messages that arrive right after subscribing
            // still reach it. Per-user topics end in uid-serverDesc, for example
            // user/message/voucherDistributed/123-test.
            client.subscribe(voucherDistributedTopic);
            //优惠券发送主题
            final String voucherReceivableTopic = "user/message/voucherReceivable/" + SharedPreferencesHelper.getInstance().getAccountUid(context) + "/" + GameSDK.getInstance().getGameID() + "-" + serverDesc;
            // Scoped to both uid and game, in the form uid/gameId-serverDesc.
            client.subscribe(voucherReceivableTopic);

            //下线通知
            final String kickOffTopic = "user/message/KickOffNotice/" + SharedPreferencesHelper.getInstance().getAccountUid(context) + "-" + serverDesc;
            client.subscribe(kickOffTopic);

            //邮箱礼包码主题
            final String redeemCodeTopic = "user/message/RedeemCodeReceivable/" + SharedPreferencesHelper.getInstance().getAccountUid(context) + "-" + serverDesc;
            client.subscribe(redeemCodeTopic);

            //全局礼包码消息
            final String globalRedeemCodeTopic = "user/message/UnconditionalRedeemCodeNotice-" + serverDesc;
            // A global topic carries only the environment suffix, with no uid or game in its name.
            client.subscribe(globalRedeemCodeTopic);

            //未读消息
            final String unreadTopic = "user/message/unread/" + SharedPreferencesHelper.getInstance().getAccountUid(context) + "-" + serverDesc;
            client.subscribe(unreadTopic);
            //游戏级别通用消息
            final String gameAnnouncementTopic = "user/message/AnnouncementNotice/" + GameSDK.getInstance().getGameID() + "-" + serverDesc;
            // Scoped to the game only, with no uid in the name.
            client.subscribe(gameAnnouncementTopic);

            //盒子级别
            final String boxAnnouncementTopic = "user/message/AnnouncementNotice-" + serverDesc;
            client.subscribe(boxAnnouncementTopic);

            //登录挤下线LoginNotice
            final String loginNoticeTopic = "user/message/LoginNotice/" + GameSDK.getInstance().getGameID() + "/" + SharedPreferencesHelper.getInstance().getAccountUid(context) + "-" + serverDesc;
            // Scoped by game first, then by uid.
            client.subscribe(loginNoticeTopic);

            //小号交易被踢下线通知
            final String subUserKickOffTopic = "user/message/SubUserKickOffJob/" + GameSDK.getInstance().getGameID() + "/" + SharedPreferencesHelper.getInstance().getAccountUid(context)
                    + "/" + SharedPreferencesHelper.getInstance().getAccountSubUid(context) + "-" + serverDesc;
            // The only topic that also includes the sub-uid. Like the others, it is built from
            // values read at connect time, so it follows a sub-account change only after a
            // reconnect.
            client.subscribe(subUserKickOffTopic);
            Log.e(TAG, "SubUserKickOffJob---------" + subUserKickOffTopic);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());


        }

    }


    //登录回调
    public static void loginResult(Context context, String account, String userName, String pwd, int accountFlag, JSONObject userObject, String cType, String uid, String subUid, String accountToken, String refreshToken) {
        // Eleven-argument login entry. The context is stored before connecting and starting the
        // job, because the Handler messages and logoutRunnble both read the static field.
        SharedPreferencesHelper.getInstance().setFirstInstallFlag(context, false);
        EventUtil.context = context;
        // The account, credentials, ids and tokens are saved as one UserBean through UserDao.
        UserBean userBean = new UserBean(account, userName, pwd, accountFlag, uid, subUid, accountToken, refreshToken);
        new UserDao().addToDb(userBean);
        GameSDK.getInstance().onLoginCallback();
        // startSocketConnect runs synchronously, so when it connects, the client exists before the
        // first tick, which comes mDelay seconds after start().
        startSocketConnect(context);
        start();
        ToastUtil.showLoginToast(context, account);

    }

    //注册回调
    public static void registerResult(Context context, int success, String msg) {
        // Only forwards to GameSDK; none of the arguments are read.
        GameSDK.getInstance().onTTResightCallback();
    }

}
