/*
 * Creates WVUCWebView instances for layout nodes and decides how URL loads inside the page are
 * handled. getWVWebView is the factory that attaches UrlLoadingClient, and WeexResolver uses it as
 * well; applyAttrForView loads the bound src. When the superclass client does not consume a URL,
 * BrowserResolveHelper queries the activities of one fixed package that can handle it, ranks them,
 * and checks whether the winner is that package's BrowserActivity. That answer and the page's
 * hit-test type decide between handing the URL to Nav and letting the WebView load it.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavResolverProvider;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@Keep
public class WebViewResolver extends BaseViewResolver {

    @Keep
    public WebViewResolver(Context context) {
        super(context);
    }


    public static WVUCWebView getWVWebView(Context context){
        final WVUCWebView wvWebView = new WVUCWebView(context);
        wvWebView.setWebViewClient(new UrlLoadingClient(context));
        return wvWebView;
    }

    @Override
    public void applyAttrForView(HashMap attrMap) {
        // Reads src from boundDataMap, not from the attrMap argument; a missing map or a missing
        // src leaves the page unchanged.
        if (boundDataMap != null) {
            String src = (String) boundDataMap.get("src");
            if (src != null) {
                ((WebView) view).loadUrl(src);
            }
        }
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public View onCreateView() {
        final WVUCWebView wvWebView = getWVWebView(context);
        return wvWebView;
    }

    private static class UrlLoadingClient extends android.taobao.windvane.extra.uc.as {
        public UrlLoadingClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.uc.webview.export.WebView webView, String url) {
            // The superclass gets the first chance, and true from it means the URL is consumed and
            // the WebView will not load it.
            if (super.shouldOverrideUrlLoading(webView, url)) {
                return true;
            } else {
                final com.uc.webview.export.WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                // Without a hit-test result the type stays 0, so a URL the browser activity can
                // open is answered with false and loaded by the WebView.
                int type = 0;
                if (hitTestResult != null) {
                    type = hitTestResult.getType();
                }

                final boolean canOpenInTaobaoBrowser = BrowserResolveHelper.canOpenInTaobaoBrowser(url);
                // URLs the browser activity cannot open always go to Nav, and its result decides
                // whether the WebView skips the load.
                if (!canOpenInTaobaoBrowser) {
                    return Nav.cg(LayoutManager.context).nG(url);
                } else {
                    try {

                        // A positive hit-test type sends the URL to Nav as well; otherwise false
                        // lets the WebView load the URL in place.
                        if (type > 0) {
                            return Nav.cg(LayoutManager.context).nG(url);
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        return true;
                    }
                }
            }
        }
    }


    public static class BrowserResolveHelper {

        /**
         * Matches on resolvePackageName when it is present, else on the activity's own
         * packageName, and needs the exact fixed package and BrowserActivity class name; a null
         * info or activityInfo gives false.
         */
        private static boolean isTaobaoBrowser(ResolveInfo resolveInfo) {
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                String targetClass = resolveInfo.activityInfo.name;
                String targetPackage = resolveInfo.resolvePackageName;
                if (targetPackage == null) {
                    targetPackage = resolveInfo.activityInfo.packageName;
                }

                return TextUtils.equals("com.taobao.taobao", targetPackage) && TextUtils.equals("com.taobao.browser.BrowserActivity", targetClass);
            } else {
                return false;
            }
        }


        // Prefers activities of the own package, then those whose package shares the first two name parts.
        private static ResolveInfo pickBestMatch(List<ResolveInfo> resolveInfos) {
            // A null list gives null and a single entry is returned without any filtering; an
            // empty list falls through and also gives null because no candidate is collected.
            if (resolveInfos == null) {
                return null;
            } else if (resolveInfos.size() == 1) {
                return resolveInfos.get(0);
            } else {
                ArrayList<WebViewResolver.BrowserResolveHelper.ResolveCandidate> candidates = new ArrayList<>();
                for (ResolveInfo info : resolveInfos) {
                    if (TextUtils.isEmpty(info.activityInfo.packageName)) {
                        continue;
                    }
                    WebViewResolver.BrowserResolveHelper.ResolveCandidate candidate;
                    // Rank 1 goes to packages that end with this app's package name, e.g.
                    // x.com.example.app when the app is com.example.app.
                    if (info.activityInfo.packageName.endsWith(LayoutManager.context.getPackageName())) {
                        candidate = new WebViewResolver.BrowserResolveHelper.ResolveCandidate(info, info.priority, 1);
                    } else {
                        String targetPackage = info.activityInfo.packageName;
                        String ownPackage = LayoutManager.context.getPackageName();
                        String[] targetParts = targetPackage.split("\\.");
                        String[] ownParts = ownPackage.split("\\.");
                        // Other packages must share the first two dot-separated parts:
                        // com.example.other qualifies for com.example.app with rank 0, while
                        // org.example.app and single-part names are dropped.
                        if (targetParts.length < 2 || ownParts.length < 2 || !targetParts[0].equals(ownParts[0]) || !targetParts[1].equals(ownParts[1])) {
                            continue;
                        }
                        candidate = new WebViewResolver.BrowserResolveHelper.ResolveCandidate(info, info.priority, 0);
                    }
                    candidates.add(candidate);
                }

                if (candidates.size() > 0) {
                    if (candidates.size() > 1) {
                        // Sorting puts higher priority first and compares rank only on equal
                        // priority, so priority 5 with rank 0 beats priority 0 with rank 1.
                        Collections.sort(candidates);
                    }

                    ResolveInfo resolveInfo = candidates.get(0).resolveInfo;
                    candidates.clear();
                    return resolveInfo;
                }

                return null;
            }
        }

        public static boolean canOpenInTaobaoBrowser(String url) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));

            // Setting the package limits intent resolution to activities of that one package.
            intent.setPackage("com.taobao.taobao");

            PackageManager packageManager = LayoutManager.context.getPackageManager();
            List<ResolveInfo> resolveInfos = (new NavResolverProvider()).queryIntentActivities(packageManager, intent, 65536);
            ResolveInfo resolveInfo = pickBestMatch(resolveInfos);
            return isTaobaoBrowser(resolveInfo);
        }


        private static final class ResolveCandidate implements Comparable<WebViewResolver.BrowserResolveHelper.ResolveCandidate> {
            final ResolveInfo resolveInfo;
            private int priority = 0;
            private int sourceRank = 0;

            public ResolveCandidate(ResolveInfo resolveInfo, int priority, int sourceRank) {
                this.resolveInfo = resolveInfo;
                this.priority = priority;
                this.sourceRank = sourceRank;
            }

            @Override
            public int compareTo(WebViewResolver.BrowserResolveHelper.ResolveCandidate o) {
                return this.compareWith(o);
            }

            /**
             * A negative result sorts this first: o.priority - this.priority is negative when this
             * has the higher priority, e.g. 5 against 3 gives -2. Rank is compared the same way,
             * and identity hashes break the remaining ties, so two distinct candidates never
             * compare as 0.
             */
            public int compareWith(WebViewResolver.BrowserResolveHelper.ResolveCandidate o) {
                if (this == o) {
                    return 0;
                } else if (o.priority != this.priority) {
                    return o.priority - this.priority;
                } else if (o.sourceRank != this.sourceRank) {
                    return o.sourceRank - this.sourceRank;
                } else {
                    return System.identityHashCode(this) < System.identityHashCode(o) ? -1 : 1;
                }
            }
        }
    }
}
