/*
 * Creates a WindVane web view for the component and loads its "src" attribute each time attributes
 * are applied. Its web view client defers to the base client first. For any other URL it asks
 * NavUtils whether the URL resolves to the browser activity of one fixed package, and then either
 * returns the result of Nav.cg(...).nG(url) or lets the web view load the URL. NavUtils builds an
 * intent carrying the URL, queries the activities that match it, and ranks them by priority and
 * package match. It then checks the package and class of the best match.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavResolverProvider;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Component that hosts a WindVane web view and loads its "src" attribute.
 */

public class WebViewComponent extends Component {
    /**
     * Each call builds a new web view with its own WebViewClientImpl bound to the given context.
     */
    public static WVUCWebView getWVWebView(Context context) {
        WVUCWebView webView = new WVUCWebView(context);
        WebViewClientImpl webViewClient = new WebViewClientImpl(context);
        webView.setWebViewClient(webViewClient);
        return webView;
    }


    private static class WebViewClientImpl extends android.taobao.windvane.extra.uc.as {
        public WebViewClientImpl(Context context) {
            super(context);
        }

        /**
         * True means the web view does not load the URL itself. The base client wins first. A URL
         * not resolving to the fixed browser activity always returns the Nav.cg(...).nG result. A
         * browser URL returns that result only when the hit test type is above 0, and any
         * exception there counts as true. Otherwise the method returns false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (super.shouldOverrideUrlLoading(webView, url)) {
                return true;
            } else {
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                // A missing hit test result counts as type 0.
                final int type = hitTestResult != null ? hitTestResult.getType() : 0;
                if (!NavUtils.isTaobaoBrowserUrl(url)) {
                    return Nav.cg(RenderManager.getAppContext()).nG(url);
                } else {
                    if (type > 0) {
                        try {
                            return Nav.cg(RenderManager.getAppContext()).nG(url);
                        } catch (Exception e) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
    }

    public static class NavUtils {

        /**
         * Matches only the fixed package and browser class named here; resolvePackageName is used
         * when set and the activity's package otherwise, and null or missing activity info gives
         * false.
         */
        private static boolean isBrowserActivity(ResolveInfo resolveInfo)
        {
            if (resolveInfo != null && resolveInfo.activityInfo != null)
            {
                String className = resolveInfo.activityInfo.name;
                String packageName = resolveInfo.resolvePackageName;
                if (packageName == null)
                {
                    packageName = resolveInfo.activityInfo.packageName;
                }
                if ((TextUtils.equals("com.taobao.taobao", packageName)) && (TextUtils.equals("com.taobao.browser.BrowserActivity", className)))
                {
                    return true;
                }
            }

            return false;
        }

        private static final class ActivityCandidate implements Comparable {
            private final ResolveInfo resolveInfo;
            private int priority = 0;
            private int matchType = 0;

            public ActivityCandidate(ResolveInfo resolveInfo, int priority, int matchType) {
                this.resolveInfo = resolveInfo;
                this.priority = priority;
                this.matchType = matchType;
            }

            /**
             * Sorts higher priority first, then matchType 1 before 0: comparing priority 5 against
             * 3 gives 3 - 5 = -2, so 5 comes first. Full ties fall back to identity hash codes,
             * and a candidate equals only itself.
             */
            public int compareCandidates(ActivityCandidate lhs) {
                if (this == lhs) {
                    return 0;
                }
                if (lhs.priority != this.priority) {
                    return lhs.priority - this.priority;
                }
                if (lhs.matchType != this.matchType) {
                    return lhs.matchType - this.matchType;
                }
                return System.identityHashCode(this) < System.identityHashCode(lhs) ? -1 : 1;
            }

            @Override
            public int compareTo(Object obj) {
                return compareCandidates((ActivityCandidate) obj);
            }
        }

        /**
         * A null list, or no candidate passing, gives null, and a sole candidate is returned
         * without checks. Otherwise only candidates with a package name count: those ending with
         * this app's package name get matchType 1, and others only if their first two
         * dot-separated segments equal the app's, with matchType 0. For app package a.b.c, x.a.b.c
         * gets 1, a.b.d gets 0 and a.z.c is dropped.
         */
        private static ResolveInfo pickBestResolve(List<ResolveInfo> candidates)
        {
            if (candidates == null){
                return null;
            }
            
            if (candidates.size() == 1)
                return candidates.get(0);

            List<ActivityCandidate> visibleList = new ArrayList<ActivityCandidate>();

            for (ResolveInfo candidate : candidates)
            {
                if (!TextUtils.isEmpty(candidate.activityInfo.packageName)) {
                    String taobaoPackageName = RenderManager.getAppContext().getPackageName();
                    if (candidate.activityInfo.packageName.endsWith(taobaoPackageName))
                    {
                        visibleList.add(new ActivityCandidate(candidate, candidate.priority, 1));
                    } else {
                        boolean isValid = true;
                        String candidatePackageName = candidate.activityInfo.packageName;
                        String[] candidatePackageNames = candidatePackageName.split("\\.");
                        String[] defaultPackageNames = taobaoPackageName.split("\\.");

                        if (candidatePackageNames.length < 2 || defaultPackageNames.length < 2 ||
                                !candidatePackageNames[0].equals(defaultPackageNames[0]) || !candidatePackageNames[1].equals(defaultPackageNames[1])) {
                            isValid = false;
                        }

                        if (isValid) {
                            visibleList.add(new ActivityCandidate(candidate, candidate.priority, 0));
                        }
                    }
                }
            }

            if (visibleList.size() > 0) {
                if (visibleList.size() > 1) {
                    Collections.sort(visibleList);
                }
                ActivityCandidate result = visibleList.get(0);
                visibleList.clear();
                return result.resolveInfo;
            }
            return null;
        }


        /**
         * Queries the fixed package's activities that match an intent holding the URL as data,
         * through NavResolverProvider with MATCH_DEFAULT_ONLY. Reports whether the best-ranked
         * match is that package's browser activity.
         */
        public static boolean isTaobaoBrowserUrl(String url)
        {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setPackage("com.taobao.taobao");
            PackageManager manager = RenderManager.getAppContext().getPackageManager();
            List<ResolveInfo> list = new NavResolverProvider().queryIntentActivities(manager, intent, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo resolveInfo = pickBestResolve(list);

            return isBrowserActivity(resolveInfo);
        }
    }

    static class WebViewParams extends AttrParams {
        public String src;

        @Override
        public void parseAttributes(Context ctx, HashMap attrs){
            super.parseAttributes(ctx, attrs);
            src = LayoutUtils.stringValue(attrs.get("src"));
        }
    }

    /**
     * The URL is loaded on every attribute application, after the base attributes, even when src
     * is unchanged.
     */
    public void applyWebAttr(WVUCWebView element, WebViewParams params, Map set, boolean reset) {
        super.applyAttrForView(element, params, set, reset);
        element.loadUrl(params.src);
    }

    @Override
    public void applyAttrForView(View view, AttrParams params, Map set, boolean reset) {
        applyWebAttr((WVUCWebView) view, (WebViewParams) params, set, reset);
    }

    protected WebViewParams newWebParams() {
        return new WebViewParams();
    }

    public WVUCWebView createWebView(Context context) {
        return WebViewComponent.getWVWebView(context);
    }

    @Override
    protected AttrParams generateViewParams() {
        return newWebParams();
    }

    @Override
    public View onCreateView(Context context) {
        return createWebView(context);
    }
}
