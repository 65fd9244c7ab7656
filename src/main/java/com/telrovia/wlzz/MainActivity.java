/*
 * Base activity that hosts the game page in a WebView and holds the native-to-page half of the
 * bridge. onCreate builds the WebView with JavaScript, DOM storage and file access enabled.
 * Subclasses override Init, Login, Pay and UploadData to drive a real SDK, while the defaults here
 * report success at once. Each result method calls a global SYN* function in the page through
 * evaluateJavascript.
 */
package com.telrovia.wlzz;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class MainActivity extends Activity {
	private final String TAG = "MainActivity";

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// webView exists only once this onCreate has run, so subclasses must call super.onCreate
		// before touching it.
		setContentView(R.layout.activity_main);

		// 获取WebView对象
		webView = findViewById(R.id.web_view);

		// 启用JavaScript
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for both the page and the SYNativeInterface bridge. The plain
		// WebViewClient keeps navigation inside this WebView instead of handing links to a
		// browser.
		webSettings.setJavaScriptEnabled(true);

		// 设置浏览器客户端
		webView.setWebViewClient(new WebViewClient());

		// 启用DOM存储
		webSettings.setDomStorageEnabled(true);

		// 允许访问文件
		webSettings.setAllowFileAccess(true);

	}

	/**
	 * The default stubs answer immediately: Init reports true, Login reports the fixed string
	 * "1,1,1,1" and Pay reports success.
	 */
	protected void Init(){
		InitSucceed("true");
	}

	protected void Login(){
		LoginSucceed("1","1","1","1");
	}

	protected void Pay(String data){
		PaySucceed();
	}

	public void UploadData(String data){

	}

	public void ChangeName(String data){

	}

	public void InitSucceed(String data){
		Log.e("InitSucceed", "InitSucceed:");
		// data is inserted unquoted as a JavaScript expression, so "true" reaches the page as the
		// boolean true.
		this.webView.evaluateJavascript("javascript:SYNativeInited(" + data + ")", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
	}

	public void PaySucceed(){
		// Unlike InitSucceed, this passes the string 'true'.
		webView.evaluateJavascript("javascript:SYNativePaid(" + "'true'" + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void Logout(){
				webView.evaluateJavascript("javascript:SYNativeLoginOut()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
	}

	public void SwitchAccount(){
		webView.evaluateJavascript("javascript:SYNativeSwitchAccount()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	/**
	 * Joins the four values with commas into one quoted string; for example ("7","tk","","") gives
	 * SYNativeLogined('7,tk,,'). The page splits on commas, so a comma inside a value shifts the
	 * later fields. This method posts to the UI thread itself, unlike the other senders here.
	 */
	public void LoginSucceed(String data0,String data1,String data2,String data3){
		final String msg = data0+","+data1+","+data2+","+data3;
		Log.e("SYNativeLogined", "LoginSucceed:"+msg);
		runOnUiThread(new Runnable() {
			public void run() {
				webView.evaluateJavascript("javascript:SYNativeLogined(" + "'" + msg + "'" + ")", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {

					}
				});
			}
		});

	}

	public void SendCopyTojs(String data){
		// quoted as a JS string literal so clipboard text cannot break out of the call
		webView.evaluateJavascript("javascript:SYNativeCopy(" + JSONObject.quote(data) + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {

			}
		});

	}

	public void SendVideoRewardTojs(String data){
		webView.evaluateJavascript("javascript:SYNativeVideoReward(" + "'" + data + "'" + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {

			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
