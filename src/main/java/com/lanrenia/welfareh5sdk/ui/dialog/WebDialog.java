/*
 * Abstract dialog that shows mHomeUrl in a WebView it creates. The WebView goes under the other
 * children of mContainer and exposes JsBridge to the page as "7477H5SDK". The page reads the order
 * and role as JSON and reports the outcome through payResult. That outcome goes to the game's
 * PayNotifier on the UI thread, plus an analytics event on success, and then the dialog closes.
 * Subclasses set up the layout and mContainer in initView; mHomeUrl, mOrderInfo and mGameRoleInfo
 * must be set by the time onCreate runs.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.PayNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

/**
 * 承载H5页面的弹窗。页面通过 "7477H5SDK" 取订单和角色，并把支付结果交回。
 */
public abstract class WebDialog extends Dialog {
    /**
     * 页面的支付结果：0 已支付，2 取消，其它为失败
     */
    public static final int PAY_SUCCESS = 0;
    /**
     * Any code other than PAY_SUCCESS and PAY_CANCEL is reported as a failure.
     */
    public static final int PAY_CANCEL = 2;

    protected View mLayout;
    protected ViewGroup mContainer;
    protected WebView mWebView;
    protected String mHomeUrl;
    protected OrderInfo mOrderInfo;
    protected GameRoleInfo mGameRoleInfo;

    public WebDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    protected abstract void initView();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because mContainer is used two lines below.
        initView();
        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing URLs to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new JsBridge(), "7477H5SDK");
        // Index 0 puts the page beneath the views the subclass already added to the container, so
        // those stay visible on top.
        mContainer.addView(mWebView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(mHomeUrl);
    }

    final class JsBridge {

        @JavascriptInterface
        public String getOrderInfo() {
            // Gson turns a null order into the string "null" rather than throwing.
            return new Gson().toJson(mOrderInfo);
        }

        @JavascriptInterface
        public String getRoleInfo() {
            return new Gson().toJson(mGameRoleInfo);
        }

        /**
         * @param data 支付成功时为SDK订单号，否则为原因
         */
        @JavascriptInterface
        public void payResult(int code, String data) {
            // JavaScript interface methods run on a WebView background thread. Posting moves the
            // listener calls and dismiss onto the UI thread.
            mWebView.post(() -> {
                LogUtils.i("payResult: " + code + " " + data);
                PayNotifier notifier = YXNotifier.getInstance().getPayNotifier();
                String cpOrderID = mOrderInfo.getcPOrderID();
                if (code == PAY_SUCCESS) {
                    // The SDK order id is stored on the order before analytics runs, so the
                    // payment event includes it.
                    mOrderInfo.setsPOrderID(data);
                    LoginBean user = CacheHelper.getCache().getLoginBean();
                    AnalysisHelper.getInstance().onPaymentSuccess(getContext(), user.getUid(), user.getUsername(), mOrderInfo, mGameRoleInfo, false);
                    notifier.onSuccess(cpOrderID, mOrderInfo.getExtrasParams(), data);
                } else if (code == PAY_CANCEL) {
                    notifier.onCancel(cpOrderID);
                } else {
                    // On failure, data carries the page's reason as errorMsg, and errorAction
                    // names the H5 order page as the source.
                    notifier.onFailed(cpOrderID, data, "h5 order page");
                }
                // Runs for every outcome, so the dialog closes after any result.
                dismiss();
            });
        }
    }
}
