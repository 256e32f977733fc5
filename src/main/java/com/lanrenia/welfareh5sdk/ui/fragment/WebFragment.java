/*
 * Shows a web page whose URL and title come from the host activity's intent extras, inside a
 * WebView with JavaScript and a bridge object. initData reads those extras and removes them.
 * initView configures the WebView and back row, and onViewCreated either restores a state saved in
 * onPause or loads the URL. Links to the start URL's host stay in the view; other hosts go to
 * outside apps. The bridge lets page scripts read device, app, user, token and online-time data,
 * copy text and close the page. Back presses finish the activity on the start page and otherwise
 * go back in history.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.utils.ClipboardUtil;
import com.lanrenia.welfareh5sdk.utils.DeviceUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

public class WebFragment extends BaseFragment {
    public static final String WEBVIEW_URL = "webview_url";
    public static final String WEBVIEW_TITLE = "webview_title";
    /**
     * url
     */
    private String url;
    /**
     * 标题
     */
    private String title;
    /**
     * 是否加载html
     */
    private Boolean isLoadHtml = false;
    private WebView mWebView;

    private static final String TAG = "WebFragment";

    @Override
    protected void initData() {
        // initView only creates the WebView when url is non-empty, so url must already be read by
        // the time initView runs.
        url = getActivity().getIntent().getStringExtra(WEBVIEW_URL);
        title = getActivity().getIntent().getStringExtra(WEBVIEW_TITLE);
        // Once removed, a later read of these extras from the same intent gets null, leaving url
        // and title empty.
        getActivity().getIntent().removeExtra(WEBVIEW_URL);
        getActivity().getIntent().removeExtra(WEBVIEW_TITLE);
    }

    @Override
    protected void initView() {
        // With an empty url, mWebView stays null; onResume and onPause check for that.
        if (!TextUtils.isEmpty(url)) {
            mWebView = findViewByIdStr("web_view");
            initWebView();
        }
        // Both branches show the back row and make it finish the activity. Only the title text
        // depends on a title being given.
        if (!TextUtils.isEmpty(title)) {
            TextView tv_title = findViewByIdStr("tv_webview_title");
            tv_title.setText(title);
            LinearLayout ll_back = findViewByIdStr("ll_back");
            ll_back.setVisibility(View.VISIBLE);
            ll_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        } else {
            LinearLayout ll_back = findViewByIdStr("ll_back");
            ll_back.setVisibility(View.VISIBLE);
            ll_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A bundle saved in onPause takes priority, so a recreated view restores its history
        // instead of reloading the start url.
        if (mWebViewState != null) {
            mWebView.restoreState(mWebViewState);
        } else if (!TextUtils.isEmpty(url)) {
            // When isLoadHtml is true, url holds HTML markup rather than an address, and it is
            // shown at 250% text zoom.
            if (isLoadHtml) {
                mWebView.loadData(url, "text/html", "UTF-8");
                WebSettings setting = mWebView.getSettings();
                setting.setTextZoom(250);
            } else {
                mWebView.loadUrl(url);
            }
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getLayoutId() {
        return "fragment_web";
    }

    /**
     * Set only in onPause, and read in onViewCreated.
     */
    protected Bundle mWebViewState;

    private void initWebView() {
        WebSettings setting = mWebView.getSettings();
        // JavaScript must be on for the page to call the InJavaScript bridge registered below.
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setSaveFormData(true);
        setting.setAppCachePath(getActivity().getApplication().getCacheDir().getAbsolutePath());
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setTextZoom(100);
        setting.setSupportMultipleWindows(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDisplayZoomControls(false);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setSavePassword(false);
        mWebView.setVerticalScrollbarOverlay(true);
        setting.setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(0xFFFFFFFF);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.requestFocus();
        // Downloads are not fetched in the WebView; the link is handed to another app through an
        // ACTION_VIEW intent.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new mWebViewClient());
        mWebView.setWebChromeClient(new mWebChromeClient());
        // Page scripts reach the JavascriptInterface methods of InJavaScript through a global
        // object with this name.
        mWebView.addJavascriptInterface(new InJavaScript(), "7477H5SDK");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents follows the SDK log switch, and this call is only
            // made on API 19 and later.
            WebView.setWebContentsDebuggingEnabled(LogUtils.getLogSwitch());
        }
    }

    /**
     * Starts empty, so a back press before the first page finishes goes back in history rather
     * than finishing.
     */
    private String mCurrentUrl = "";

    private class mWebViewClient extends WebViewClient {

        /**
         * Both overloads, the request-based one and the string-based one, route to the same host
         * check.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleOverrideUrlLoading(view, url);
        }

        /**
         * 加载进度完成
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.d("h5_page_log", "onPageFinished-->" + url);
            mCurrentUrl = url;
        }


        /**
         * 加载进度开始
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    private boolean handleOverrideUrlLoading(WebView view, String url) {
        LogUtils.i("OverrideUrl: " + url);
        // Only the page's own host stays in this view, which carries the SDK bridge; other
        // pages open outside it.
        Uri uri = Uri.parse(url);
        // Example: if the start url has host a, a link to host a returns false and the WebView
        // loads it. A link to host b is opened by an outside app and returns true. Two null hosts
        // count as equal.
        if (TextUtils.equals(uri.getHost(), Uri.parse(this.url).getHost())) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            LogUtils.e("no app opens " + url);
        }
        // Returns true even when no app can open the link, so the WebView still does not load it.
        return true;
    }

    private class mWebChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtils.i(consoleMessage.message() + " From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.i("title-->" + title);
            super.onReceivedTitle(view, title);
        }

        /**
         * 方法中可以获取web控制台错误信息
         */
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
            // A fresh bundle is taken on each pause, so onViewCreated always restores the latest
            // history.
            mWebViewState = new Bundle();
            mWebView.saveState(mWebViewState);
        }
        super.onPause();
    }

    @Override
    public boolean onActivityBackPressed() {
        // Finishes and returns true only when the last finished page is the start url or the fixed
        // home page. Otherwise the WebView steps back and false is returned.
        if (mCurrentUrl.equals(url) || mCurrentUrl.equals("http://h5sdk.example/h5sdk-2022/#/home")) {
            getActivity().finish();
            return true;
        } else {
            mWebView.goBack();
        }
        return false;
    }


    final class InJavaScript {
        @JavascriptInterface
        public void runOnAndroidJavaScript(String js) {
            Log.d(TAG, js);
        }

        /**
         * 横竖屏幕检测
         *
         * @return 1 是竖屏, 2 是横屏
         */
        @JavascriptInterface
        public int getOrientation() {
            int ori = 0;
            // Any orientation other than portrait, including undefined, yields 2.
            boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (isPortrait) {
                ori = 1;
            } else {
                ori = 2;
            }
            return ori;
        }

        /**
         * 获取设备信息
         */
        @JavascriptInterface
        public String getDeviceInfo() {
            // The JSON text is built by hand with five string fields. The oaid field is always an
            // empty string.
            StringBuffer sb = new StringBuffer();
            sb.append("{\n");
            sb.append("  \"emulator\": \"" + DeviceUtil.getBuildModel() + "\",\n");
            sb.append("  \"resolution\": \"" + DeviceUtil.getResolution(getActivity()) + "\",\n");
            sb.append("  \"phone\": \"" + DeviceUtil.getPhoneNumber(getActivity()) + "\",\n");
            sb.append("  \"device\": \"" + DeviceUtil.getAndroidId(getActivity()) + "\",\n");
            sb.append("  \"oaid\": \"\"\n");
            sb.append("}");
            return sb.toString();
        }

        /**
         * 游戏信息反馈
         */
        @JavascriptInterface
        public void getGameInfo() {
        }

        /**
         * 获取初始化信息
         */
        @JavascriptInterface
        public String getAppInfo() {
            // Returns the four-character text null, which a page script can parse as JSON null.
            // Otherwise Gson serializes the cached object.
            if (CacheHelper.getCache().getAppInfo() == null) {
                return "null";
            } else {
                Gson gson = new Gson();
                return gson.toJson(CacheHelper.getCache().getAppInfo());
            }
        }

        /**
         * 获取游戏在线时长
         */
        @JavascriptInterface
        public String onlineTime() {
            // Example: an online time of 120 gives {"online_time": 120}. Zero or negative values
            // give {"online_time": 0}, so the initial "0" is never returned.
            String onlineTime = "0";
            if (GameHelper.getGameHelper().getOnlineTime() > 0) {
                onlineTime = "{\"online_time\": " + GameHelper.getGameHelper().getOnlineTime() + "}";
            } else {
                onlineTime = "{\"online_time\": 0}";
            }
            return onlineTime;
        }

        @JavascriptInterface
        public void copyToClipboard(String data) {
            Log.d(TAG, "copyToClipboard() called with: data = [" + data + "]");
            ClipboardUtil.put(getActivity(), data);
        }

        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public String getUserInfo() {
            if (CacheHelper.getCache().getmUserInfo() == null) {
                return "null";
            } else {
                Gson gson = new Gson();
                return gson.toJson(CacheHelper.getCache().getmUserInfo());
            }
        }

        /**
         * 获取用户Token
         */
        @JavascriptInterface
        public String getAuthToken() {
            // The token is read twice: once to test for emptiness and once to return it.
            if (TextUtils.isEmpty(CacheHelper.getCache().getToken(getActivity()))) {
                return "null";
            } else {
                return CacheHelper.getCache().getToken(getActivity());
            }
        }

        @JavascriptInterface
        public void closePage(String url) {
            // The url argument is only logged; the call always finishes the host activity.
            LogUtils.i("closePage-->" + url);
            getActivity().finish();
        }

    }
}
