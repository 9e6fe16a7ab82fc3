/*
 * Presenter for a web page: it reads the target url and options from the launching activity's
 * intent, checks the url's host against built-in and remotely configured allowlists, then builds
 * the layout, creates the web view and loads the url. The constructor runs initData before
 * initView because the web view core, title bar and inset handling all read flags parsed from the
 * url. The two client classes read this presenter's title view, progress bar, script string and
 * forbidden scheme set directly. Both back paths walk page history before leaving.
 */
package com.taobao.tixel.pibusiness.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2;
import com.taobao.tixel.pibusiness.common.utils.UrlUtils;
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.ProtocolPresenterActivity;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WebViewPresenter extends BasePresenter2 {

    /**
     * Appends each entry of the activity's parameter map as a query parameter via UrlUtils,
     * skipping the url and auto_navi keys; a null or empty map returns the url unchanged.
     */
    private String appendParams(final String url, final Map<String, String> paramMap) {
        if (null == paramMap || paramMap.size() <= 0) {
            return url;
        }
        String result = url;
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            if (TextUtils.equals(entry.getKey(), "url")) {
                continue;
            }
            if (TextUtils.equals(entry.getKey(), "auto_navi")) {
                continue;
            }
            result = UrlUtils.INSTANCE.appendQueryParam(result, entry.getKey(), entry.getValue());
        }
        return result;
    }

    private FrameLayout rootView;
    protected WebView webView;
    TextView titleView;
    private View backContainer;
    ProgressBar mProgressBar;

    private String normalizeUrl(String url) {
        return url;
    }

    /**
     * A null uri or an absent parameter gives the default; otherwise only "1" or any casing of
     * "true" counts, so no_title=TRUE is true and no_title=yes is false.
     */
    private static boolean getBooleanParam(final Uri uri, final String name, final boolean defaultValue) {
        if (null == uri) {
            return defaultValue;
        }
        final String param = uri.getQueryParameter(name);
        if (null == param) {
            return defaultValue;
        }
        return TextUtils.equals("1", param) || TextUtils.equals("true", param.toLowerCase());
    }

    /**
     * Steps back in page history when the page can go back and webview_back allows it; otherwise
     * it finishes the activity and records a back exposure.
     */
    private void onBackClick(View view) {
        if (webView != null && webView.canGoBack() && webViewBackEnabled) {
            webView.goBack();
        } else {
            ((Activity) mContext).finish();
            TrackUtils.sendPageExposureSimple("webview", "back", null);
        }
    }

    /**
     * Set to false by webview_back=0 in the url, so both back paths leave the page instead of
     * walking its history.
     */
    private boolean webViewBackEnabled = true;
    /*检测hosst*/
    private static boolean hostMatches(final String url, String host) {
        // Matches the exact host or any subdomain: for taobao.com, m.taobao.com ends with
        // .taobao.com and passes, while eviltaobao.com fails both tests. A url without a host
        // throws inside the try and yields false.
        try {
            Uri uri = Uri.parse(url);
            String host_real = uri.getHost();
            String domain = host;
            if (!host.startsWith(".")) {
                host = "." + host;
            }
            return host_real.equals(domain) || host_real.endsWith(host);
        } catch (Exception e) {
            return false;
        }
    }

    static String replaceScheme(String url, String scheme) {
        try {
            String scheme1 = Uri.parse(url).getScheme();
            if (TextUtils.equals(scheme, scheme1)) {
                return url;
            }
            return scheme + url.substring(scheme1.length());
        } catch (Exception e) {
            return url;
        }
    }


    private String title = "";
    private String url = "";
    String jsFunctionString;

    private boolean noTitle = false;
    private boolean marginTop = false;
    private boolean showShare = false;
    private boolean useSystemCore = false;
    /**
     * Filled from the dash-separated forbit_scheme parameter; read by the web view client on each
     * navigation.
     */
    Set<String> forbiddenSchemes = new HashSet<>();

    public WebViewPresenter(final Context context) {
        super(context);
        init();
    }

    private void init() {
        initData();
        initView();
    }

    private void initData() {
        Intent intent = ((Activity) mContext).getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        jsFunctionString = intent.getStringExtra("js_function_string");
        // An empty url extra falls back to the url query parameter of the intent's data uri.
        if (TextUtils.isEmpty(url)) {
            final Uri intentData = intent.getData();
            if (null != intentData) {
                try {
                    url = intentData.getQueryParameter("url");
                } catch (Exception e) {
                    Log.d("WebViewPresenter", "url is null");
                }
            }
        }
        url = normalizeUrl(url);
        // A missing url also fails here, because hostMatches returns false for it; the activity
        // then closes with a toast.
        if (!isUrlAllowed(url)) {
            ToastUtil.toastShow(mContext, "打开的网址不在管控名单中！");
            ((Activity) mContext).finish();
            // keep initView from loading a url that is not allowed
            url = null;
            // Returning early leaves every option flag at its default, and initView still builds
            // the layout without loading anything.
            return;
        }
        // The stored url and the flags below come from the url as given, before any activity
        // parameters are appended.
        putParam("url", url);
        final Uri uri = Uri.parse(url);
        noTitle = getBooleanParam(uri, "no_title", false);
        marginTop = getBooleanParam(uri, "margin_top", false);
        webViewBackEnabled = getBooleanParam(uri, "webview_back", true);
        showShare = getBooleanParam(uri, "show_share", false);
        useSystemCore = getBooleanParam(uri, "use_system_core", false);
        String forbiddenSchemesStr = uri.getQueryParameter("forbit_scheme");
        if (!TextUtils.isEmpty(forbiddenSchemesStr)) {
            // For example, forbit_scheme=tel-sms blocks both tel and sms links.
            String[] parts = forbiddenSchemesStr.split("-");
            for (String scheme : parts) {
                forbiddenSchemes.add(scheme);
            }
        }
        if (mContext instanceof ProtocolPresenterActivity) {
            HashMap<String, String> paramMap = ((ProtocolPresenterActivity) mContext).getParamMap();
            url = appendParams(url, paramMap);
            // auto_navi names a second page that gets the same extra parameters and is opened
            // through Navigator 500 ms later by OpenUrlTask.
            String auto_navi = paramMap.get("auto_navi");
            if (!TextUtils.isEmpty(auto_navi)) {
                auto_navi = appendParams(auto_navi, paramMap);
                ThreadManager.postDelayed(2, new OpenUrlTask(this, auto_navi), 500L);
            }
        }
    }

    private void initView() {
        // The BottomInsetLayout constructor reads marginTop, which initData has already set.
        rootView = new BottomInsetLayout(mContext);
        LayoutInflater.from(mContext).inflate(AppResources.AppLayouts.webview_layout, rootView, true);
        titleView = rootView.findViewById(AppResources.AppIds.webview_title);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        backContainer = rootView.findViewById(AppResources.AppIds.webview_back_container);
        backContainer.setBackgroundColor(Color.WHITE);
        mProgressBar = rootView.findViewById(AppResources.AppIds.progress);

        // The static system-core switch is set only around this construction and reset to false
        // right after.
        if (useSystemCore) {
            WVUCWebView.setUseSystemWebView(true);
            webView = new QinpaiWebView(mContext);
            WVUCWebView.setUseSystemWebView(false);
        } else {
            webView = new QinpaiWebView(mContext);
        }
        webView.setBackgroundColor(Color.WHITE);

        // Both clients keep this presenter and read its views and fields on each callback, so the
        // views are looked up before the clients are attached.
        webView.setWebChromeClient(new ProgressChromeClient(this, mContext, (QinpaiWebView) webView));
        webView.setWebViewClient(new PresenterWebViewClient(this, mContext, (QinpaiWebView) webView));

        ImageView backButton = rootView.findViewById(AppResources.AppIds.webview_back);
        backButton.setImageResource(AppResources.DrawableRes2.ic_black_back);
        backButton.setOnClickListener(this::onBackClick);

        FrameLayout webViewContainer = rootView.findViewById(AppResources.AppIds.webview_container);
        webViewContainer.addView(webView, -1, -1);

        ((Activity) mContext).setContentView(rootView);

        if (noTitle) {
            backContainer.setVisibility(View.GONE);
        } else {
            backContainer.setVisibility(View.VISIBLE);
        }
        // Skipped when initData rejected the url and set it to null.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Accepts taobao.com, yuque.com, alicdn.com and gov.cn hosts and their subdomains, then any
     * host in the remote whitelist, read as a JSON array of host strings. The do-while(false) lets
     * each match break out early. An empty whitelist or any exception, such as malformed JSON,
     * leaves the result false.
     */
    private boolean isUrlAllowed(String url) {
        boolean result = false;
        try {
            do {
                if (hostMatches(url, "taobao.com")) {
                    result = true;
                    break;
                }
                if (hostMatches(url, "yuque.com")) {
                    result = true;
                    break;
                }
                if (hostMatches(url, "alicdn.com")) {
                    result = true;
                    break;
                }
                if (hostMatches(url, "gov.cn")) {
                    result = true;
                    break;
                }
                String whitelistStr = RemoteConfig2.getH5HostWhitelist();
                if (TextUtils.isEmpty(whitelistStr)) {
                    break;
                }
                JSONArray jsonArray = JSONArray.parseArray(whitelistStr);
                for (int i = 0, len = jsonArray.size(); i < len; i++) {
                    String forbidden = jsonArray.getString(i);
                    if (hostMatches(url, forbidden)) {
                        result = true;
                        break;
                    }
                }
            } while (false);
        } catch (Exception e) {
            TLog.loge("WebviViewPresenter", "check_url", e.getMessage());
        }
        return result;
    }

    /**
     * Entering and leaving scope send notifyEnter and notifyExit events with an empty JSON object
     * to the page.
     */
    @Override
    public void onEnterScope() {
        super.onEnterScope();
        if (null != webView) {
            ((QinpaiWebView) webView).sendEvent("notifyEnter", "{}");
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (null != webView) {
            ((QinpaiWebView) webView).sendEvent("notifyExit", "{}");
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Returns true when the back key is used up by stepping back in page history; otherwise it
     * records the back exposure and lets the parent decide.
     */
    @Override
    public boolean handleBack(int timestamp) {
        if (webView != null && webView.canGoBack() && webViewBackEnabled) {
            webView.goBack();
            return true;
        }
        TrackUtils.sendPageExposureSimple("webview", "back", null);
        return super.handleBack(timestamp);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null && !webView.isDestroied()) {
            webView.destroy();
        }
    }

    /**
     * Root layout that, when margin_top is set in the url, pads its bottom by the system window's
     * bottom inset; the insets are returned unconsumed.
     */
    class BottomInsetLayout extends FrameLayout {

        public BottomInsetLayout(@NonNull final Context context) {
            super(context);
            if (marginTop) {
                setOnApplyWindowInsetsListener((v, insets) -> applyBottomInset(v, insets));
            }
        }

        private WindowInsets applyBottomInset(View v, WindowInsets insets) {
            v.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
            return insets;
        }
    }
}
