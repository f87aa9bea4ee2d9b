/*
 * Shows the user agreement or privacy agreement page in a full-screen dialog. The constructor
 * picks the address from ControlCenter by type, and show() refuses to open the dialog while that
 * address is empty. Only after that check does onCreate run, building the layout, setting the
 * title from the same type and loading the resolved address into the WebView. The close view
 * dismisses the dialog.
 */
package com.selvaren.inner.ui.web;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaren.inner.net.HttpConnectionUtil;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.utils.ResourceUtil;

/**
 * 用户协议 / 隐私协议网页弹窗，地址为初始化接口（LoginService.init）下发并存于 ControlCenter 的协议地址。
 */
public class XieYiDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ControlUI.WEB_TYPE mType;
    /**
     * Read once in the constructor, so an address ControlCenter receives later is not seen by an
     * instance that already exists.
     */
    private String mUrl;
    private WebView mWebView;

    public XieYiDialog(Context context, ControlUI.WEB_TYPE type) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
        mType = type;
        // Any type other than PRIVACY_AGREEMENT falls back to the user agreement address.
        if (type == ControlUI.WEB_TYPE.PRIVACY_AGREEMENT) {
            mUrl = ControlCenter.getInstance().getmPrivacyXieyiUrl();
        } else {
            mUrl = ControlCenter.getInstance().getmUserXieyiUrl();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "zw_dialog_xieyi"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView title = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_xieyi_title"));
        // The title follows the same type test as the address, so title and page always match.
        title.setText(mType == ControlUI.WEB_TYPE.PRIVACY_AGREEMENT ? "隐私协议" : "用户协议");
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);

        mWebView = (WebView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_xieyi_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 协议页内的跳转留在弹窗内
        mWebView.setWebViewClient(new WebViewClient());
        // The stored address goes through HttpConnectionUtil.resolve before loading; because
        // onCreate first runs on the first show(), an empty address never reaches this line.
        mWebView.loadUrl(HttpConnectionUtil.resolve(mUrl));
    }

    /**
     * 没有协议地址时只提示，不弹出空白页
     */
    @Override
    public void show() {
        // TextUtils.isEmpty covers both null and "", so a missing address gives only the toast and
        // the dialog never builds its views.
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(mContext, "链接为空，请配置", Toast.LENGTH_SHORT).show();
            return;
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        // The id is looked up by name on each click and compared with the clicked view's id.
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
    }
}
