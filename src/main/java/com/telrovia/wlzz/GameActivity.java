/*
 * Hosts the game page in the inherited WebView and connects it to the GameSDK singleton. On first
 * launch a privacy dialog blocks start-up until the user agrees. The agreement is stored in shared
 * preferences, and then the SDK is initialised and the game URL loaded. The page calls in through
 * the SYNativeInterface object, whose methods move to the UI thread and drive the SDK for init,
 * login, payment and role data. SDK results come back through one ISdkListener and reach the page
 * through the parent's SYNative* JavaScript calls. The inited flag, set only by the SDK's init
 * callback, links InitSDK to the page's Init polling.
 */
package com.telrovia.wlzz;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.channelsdk.sdk.plugin._65User;
import com.bradara.sdk.GameSDK;
import com.bradara.sdk.bean.GameData;
import com.bradara.sdk.bean.PayParams;
import com.bradara.sdk.interfaces.ISdkListener;
import com.bradara.sdk.utils.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends MainActivity {
    private final String TAG = "GameActivity";

	/**
	 * Static handle to the most recently created instance, assigned in onCreate and replaced each
	 * time a new GameActivity is created.
	 */
	public static GameActivity mActivity;
    Context mContext;
    /**
     * Set only when the SDK's init callback reports code 13. Init polls it, and InitSDK checks it
     * so the SDK is not initialised again after success.
     */
    private boolean inited = false;
    /**
     * When this holds an account, Login reports it and curToken straight to the page instead of
     * opening the SDK login.
     */
    public String curAccount = "";
    public String curToken = "";
    private boolean isSdkInitialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first because it inflates the layout and creates webView, which
		// setExternalInterfaces and loadUrl both use.
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		mActivity = this;
		// The bridge is registered before any loadUrl, so the page finds SYNativeInterface when
		// its scripts run.
		setExternalInterfaces();

		SharedPreferences privacyPrefs=getSharedPreferences(PRIVACY,MODE_PRIVATE);
		String strAgree=privacyPrefs.getString("agree", "");
		Log.e(TAG, "agree:" + strAgree);
		// Only the exact stored value "1" counts as agreement. A missing key yields the empty
		// default and shows the dialog.
		if (strAgree.equals("1")) {
			requestPermissionAndInitSdk();
			webView.loadUrl("https://game.example/?platform=daofengAnd_101");
		}else {
			startDialog();
		}

	}

	AlertDialog dialog;
	/**
	 * Instance initialisers run before onCreate, so this name is already set when onCreate reads
	 * it, even though it is declared below.
	 */
	private String PRIVACY = "SYPrivacy";
	/**
	 * Builds the blocking privacy prompt from dialog_intimate. show() runs first so the dialog has
	 * built its own window content, which setContentView then replaces. setCancelable(false)
	 * leaves the two buttons as the only way out: cancel exits the app and agree enters it.
	 */
	private void startDialog() {
		dialog= new AlertDialog.Builder(GameActivity.this).create();
		dialog.show();
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setContentView(R.layout.dialog_intimate);
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Plain assignment replaces every other window flag with dim-behind alone.
			params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			params.dimAmount = 0.5f;//设置背景透明度
			window.setAttributes(params);

			TextView tv = window.findViewById(R.id.tv_1);

			TextView tvCancel = window.findViewById(R.id.tv_cancel);
			TextView tvAgree = window.findViewById(R.id.tv_agree);
			tvCancel.setOnClickListener(v -> startFinish());
			tvAgree.setOnClickListener(v -> enterApp());

			tv.setText("为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");

			SpannableStringBuilder spannableString = new SpannableStringBuilder();
			spannableString.append("为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");
			// Span offsets are character indices into the appended text: 32 up to but not
			// including 38 here, and 39 to 45 below. They must be moved whenever the wording
			// changes, or the links will cover the wrong characters.
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://agreement.example/storage/agreement/v1/privacy_b2.html"));
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Keeps the default link styling, so this span is drawn underlined, unlike the
					// next one, which turns the underline off.
					super.updateDrawState(ds);
				}
			}, 32, 38, 0);

			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy/user.html"));
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			}, 39, 45, 0);


			// Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			// This replaces the plain text set above, so the spannable copy with working links is
			// what the user sees.
			tv.setText(spannableString, TextView.BufferType.SPANNABLE);


		}
	}

	/**
	 * Saves agreement as "agree"="1" so later launches skip the dialog, then follows the same
	 * start path as onCreate's agreed branch. apply() writes asynchronously, which is enough
	 * because the value is next read in a later onCreate.
	 */
	private void enterApp() {
		dialog.cancel();
		SharedPreferences privacyPrefs= getSharedPreferences(PRIVACY, MODE_PRIVATE);
		SharedPreferences.Editor editor=privacyPrefs.edit();
		editor.putString("agree","1");
		editor.apply();

		requestPermissionAndInitSdk();
		webView.loadUrl("https://game.example/?platform=daofengAnd_101");
	}

	private void startFinish() {
		dialog.cancel();
		finish();
		// finish() alone would leave the process running; System.exit(0) then ends the whole
		// process.
		System.exit(0);
	}

	/**
	 * Reads the clipboard on the UI thread, because the request arrives from the JavaScript bridge
	 * thread. It passes the first clip item's text to the page through SendCopyTojs. Nothing is
	 * sent when there is no clip, the clip has no items, or its first item has no text, so the
	 * page gets no reply in those cases.
	 */
	protected void getCopy() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG,"getCopy start");
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData data = cmb.getPrimaryClip();
				if(data!=null && data.getItemCount()>0){
					ClipData.Item item =data.getItemAt(0);
					//获得粘贴板内容
					CharSequence text = item.getText();
					if (text != null) {
						String copy=text.toString();
						Log.i(TAG,"getCopy ok"+copy);

						SendCopyTojs(copy);
					}
				}

			}
		});
	}

	protected void setExternalInterfaces() {
		// Only methods of AndroidtoJs annotated with @JavascriptInterface are visible to the page,
		// under the name SYNativeInterface.
		webView.addJavascriptInterface(new AndroidtoJs(), "SYNativeInterface");
	}

    /**
     * Entry points called by the page's JavaScript. They run on a WebView background thread, not
     * the UI thread, so the methods they call post their work with runOnUiThread. Only WebPay and
     * WebUploadData use objAction, passing it on as JSON text.
     */
    class AndroidtoJs {
        @JavascriptInterface
        public void WebInit(String objAction) {
			Init();
        }
        @JavascriptInterface
        public void WebInitTest(String objAction) {
            // Behaves exactly like WebInit.
            Init();

        }
        @JavascriptInterface
        public void WebLogin(String objAction) {
			Login();
        }

        @JavascriptInterface
        public void WebPay(final String objAction) {
			Pay(objAction);
        }

        @JavascriptInterface
        public void WebUploadData(final String objAction) {
			UploadData(objAction);
        }

        @JavascriptInterface
		public void WebGetCopy(String objAction) {
        	getCopy();
        }

		/**
		 * Does nothing; the page learns of account switches only through onSwitchAccountCallback.
		 */
		@JavascriptInterface
        public void WebSwitchAccount(final String objAction) {

        }

        @JavascriptInterface
        public void WebExit(final String objAction) {
			// Ends the activity and then the process, without the confirmation dialog used for the
			// back key.
			finish();
			System.exit(0);
        }

    }

    private void requestPermissionAndInitSdk()
    {
		// Only starts SDK initialisation. It is also re-entered from onRequestPermissionsResult,
		// where InitSDK's inited guard skips the work once init has succeeded.
		InitSDK();
    }

    /**
     * Creates one listener for every SDK event, hands it to init and again to setSDKListener, then
     * forwards onCreate to the SDK. The guard only takes effect after the init callback has set
     * inited.
     */
    protected void InitSDK() {
        if (!inited){
            ISdkListener listener = new ISdkListener() {
                @Override
                public void onInitCallback(int code, String msg) {
                    // Any other code leaves inited false, so Init keeps rescheduling itself and
                    // the page does not receive SYNativeInited.
                    if (code==13)
                    {
                        Log.e(TAG, "onInitCallback=successs");
						inited=true;
                    }
                    else {

                        Log.e(TAG, "onInitCallback=failed");
                    }

                }

                @Override
                public void onLoginCallback() {
					// Shows the SDK float button and reports the stored sub uid to the page with
					// the other three fields empty. For a sub uid of 42 the page is called as
					// SYNativeLogined('42,,,').
					GameSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							GameSDK.getInstance().showFloatButton(GameActivity.this);
							try {
								JSONObject userdata = new JSONObject();
								userdata.put("access_code", SharedPreferencesHelper.getInstance().getAccessCode(GameActivity.this));
								userdata.put("sub_uid", SharedPreferencesHelper.getInstance().getAccountSubUid(GameActivity.this));
								userdata.put("platform", 0);
								userdata.put("gid", "5");
								Log.e(TAG, "onLoginCallback=successs gid=");
								LoginSucceed(SharedPreferencesHelper.getInstance().getAccountSubUid(GameActivity.this),"","","");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

                }

                @Override
                public void onqueryAntiAddictionCallback(int code, String msg) {

                }

                @Override
                public void onSwitchAccountCallback() {
                    Log.e(TAG, "onSwitchAccountCallback=successs");
					// Runs SwitchAccount through the SDK's runOnMainThread, which tells the page
					// through SYNativeSwitchAccount.
					GameSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							SwitchAccount();
						}
					});

                }

                @Override
                public void onLogoutCallback(int code, String msg) {
                    Log.e(TAG, "onLogoutCallback=code="+code);
                    // Only code 15 tells the page to log out through SYNativeLoginOut; other codes
                    // are logged and nothing else happens.
                    if (code==15){
                        Logout();
                    }
                }

                @Override
                public void onPayCallback(String res) {
                    Log.e(TAG, "onPayCallback="+res);

                    if ("1".equals(res)) {

                    } else if ("0".equals(res)) {

                    } else {

                    }

                }

                @Override
                public void onTTResightCallback() {

                }
            };
            // The same listener goes to init and to setSDKListener, and the SDK's onCreate is
            // forwarded after both.
            GameSDK.getInstance().init(this, "0", listener);
            GameSDK.getInstance().setSDKListener(listener);
            GameSDK.getInstance().onCreate();
        }
    }

    @Override
    protected void Init(){

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(inited){
					InitSucceed("true");
				}else{
					// retry until the SDK reports its init result
					final Timer timer = new Timer();
					timer.schedule(
							new TimerTask() {
								@Override
								public void run() {
									Log.i(TAG,"TimerTask start");
									// Cancelling ends this timer's background thread, and each
									// retry creates a new Timer.
									timer.cancel();
									Init();
								}
							},
							800
					);
				}
			}
		});
    }

    @Override
    protected void Login(){

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (curAccount !=""){
					LoginSucceed(curAccount,curToken,"","");
				} else {
					Log.e("login", "BstSDKManager.getInstance().SdkShowLogin");
					GameSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							GameSDK.getInstance().login();
						}
					});
				}
			}
		});

    }

    @Override
    protected void Pay(final String data){

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try{
					Log.e(TAG, "SdkShowRecharge Pay");
					JSONObject jsonObject = new JSONObject(data);
					PayParams param = new PayParams();
					// Quantity and ratio are fixed at 1, and the description reuses productName.
					param.setBuyNum(1);
					param.setCoinNum(jsonObject.getInt("roleBalance"));
					param.setExtension(jsonObject.getString("gameOther"));
					param.setPrice(jsonObject.getInt("price"));
					param.setProductName(jsonObject.getString("productName"));
					param.setProductDesc(jsonObject.getString("productName"));
					param.setRoleId(jsonObject.getString("roleId"));
					param.setRoleLevel(jsonObject.getInt("roleLevel"));
					param.setRoleName(jsonObject.getString("roleName"));
					param.setServerId(jsonObject.getString("serverId"));
					param.setServerName(jsonObject.getString("serverName"));
					param.setVip(jsonObject.getString("vipLv"));
					param.setProductId(jsonObject.getString("apId"));
					param.setRatio(1);
					param.setOrderID(jsonObject.getString("transactionId"));

					param.setAppName("乱弹三国志");
					GameSDK.getInstance().pay(GameActivity.this, param);
				}catch (Exception e){
					Log.d("jsonError", e.toString());
				}
			}
		});

    }

    @Override
    public void UploadData(String data){

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					JSONObject json = new JSONObject(data);
					String status = "";

					if (json.getString("server_id").equals("0")) {
						status = "createRole";
					}
					if (json.getString("server_id").equals("1")) {
						status = "upgradeRole";
					}

					GameData gameData = new GameData();
					gameData.setRoleLevel(json.getString("roleLevel"));//玩家等级
					gameData.setRoleName(json.getString("roleName"));//角色名称
					gameData.setServerId(json.getString("serverId"));//区服ID
					gameData.setRoleId(json.getString("roleId"));//角色id

					gameData.setServerName(json.getString("serverName"));//区服名称
					gameData.setRolePartyName(json.getString("partyName"));//公会名称
					gameData.setDataType(json.getInt("roleType"));//数据类型

					//数据上报（角色）
					GameSDK.getInstance().uploadGameData(gameData);
				} catch (Exception e) {
					Log.d("jsonError", e.toString());
				}

			}
		});
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Catches the back key on ACTION_DOWN and returns true, so the default back handling does
		// not run. The confirm button finishes the activity, calls _65User's exit and kills the
		// process; cancel only dismisses the prompt.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			new AlertDialog.Builder(GameActivity.this)
					.setMessage("是否退出游戏!")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dia, int which) {
							dia.dismiss();
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							_65User.getInstance().exit();
							android.os.Process.killProcess(android.os.Process.myPid());
						}

					}).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed(){
		// Shows the same exit confirmation as onKeyDown, with the same three-step exit.
		new AlertDialog.Builder(GameActivity.this)
				.setMessage("是否退出游戏!")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dia, int which) {
						dia.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						_65User.getInstance().exit();
						android.os.Process.killProcess(android.os.Process.myPid());

					}

				}).create().show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Lets the framework handle the result first, then forwards it to the SDK. The lifecycle
		// methods below follow the same super-then-SDK order.
		super.onActivityResult(requestCode, resultCode, data);
		GameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void attachBaseContext(Context cx){
		super.attachBaseContext(cx);
	}

	public void onStart(){
		super.onStart();
		GameSDK.getInstance().onStart();
	}

	public void onPause(){
		super.onPause();
		GameSDK.getInstance().onPause();
	}

	public void onResume(){
		super.onResume();
		GameSDK.getInstance().onResume();
	}

	public void onNewIntent(Intent it){
		super.onNewIntent(it);
		GameSDK.getInstance().onNewIntent(it);
	}

	public void onConfigurationChanged(Configuration co){
		super.onConfigurationChanged(co);
	}

	public void onStop(){
		super.onStop();
		GameSDK.getInstance().onStop();
	}

	public void onDestroy(){
		super.onDestroy();
		GameSDK.getInstance().onDestroy();
	}

	public void onRestart(){
		super.onRestart();
		GameSDK.getInstance().onRestart();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// empty arrays: the request was cancelled, not refused
		if(grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "onRequestPermissionsResult");
			requestPermissionAndInitSdk();
		}else{
			System.exit(0);
		}
	}


}
