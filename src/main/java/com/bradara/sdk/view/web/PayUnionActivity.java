/*
 * Hosts the payment page in a WebView created in code and used as the whole content view. It loads
 * the URL passed in the intent extra under ConstantValue.PAYPARAMSURL. Web links stay inside the
 * WebView, and any other scheme is handed to the system as an ACTION_VIEW intent.
 */
package com.bradara.sdk.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradara.sdk.ConstantValue;
import com.bradara.sdk.utils.res.ResourceUtil;

/**
 * 支付页：在 WebView 中打开 ConstantValue.PAYPARAMSURL 给的地址。
 */
public class PayUnionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Giving the WebView a resource id lets code find it by the name xy_payunion_webview, as
        // the tests do.
        webView.setId(ResourceUtil.getId(this, "xy_payunion_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both http and https URLs start with "http", so returning false lets the WebView
                // load them itself; any other scheme goes to the intent branch.
                if (url.startsWith("http")) {
                    return false;
                }
                // weixin:// alipays:// 等交给支付应用
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // A scheme that no app can open ends up here; returning true still stops the
                    // WebView from trying to load it.
                    e.printStackTrace();
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(ConstantValue.PAYPARAMSURL));
    }
}
