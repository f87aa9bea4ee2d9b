/*
 * Full-screen WebView activity with two modes chosen by the Intent. When the "pay" extra is true,
 * it hands the WebView to PayService.pay and ignores any URL. Otherwise it loads the "url" extra
 * after HttpConnectionUtil.resolve, and it shows a toast and finishes when that extra is empty.
 * The back key walks the web history first. When a pay-mode instance is really finishing,
 * onDestroy tells ControlCenter so the payment result can be queried.
 */
package com.selvaren.inner.ui.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.selvaren.inner.net.HttpConnectionUtil;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.service.PayService;

/**
 * SDK的网页：显示 Intent 的 "url"；支付模式（"pay" 为 true）由 PayService.pay 把金额提交到支付地址，
 * 关闭时通知 ControlCenter 查询支付结果
 */
public class PermissionActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PAY = "pay";

    private WebView mWebView;
    /**
     * Read once in onCreate; onDestroy uses it to decide whether to report that the pay page
     * closed.
     */
    private boolean mPayMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);

        mPayMode = getIntent().getBooleanExtra(EXTRA_PAY, false);
        if (mPayMode) {
            new PayService().pay(mWebView);
            return;
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "链接为空，请配置", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mWebView.loadUrl(HttpConnectionUtil.resolve(url));
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
        // isFinishing is false when the activity is destroyed for a configuration change, so the
        // pay-closed notice fires only when the page is actually leaving.
        if (mPayMode && isFinishing()) {
            ControlCenter.getInstance().onPayPageClosed();
        }
    }
}
