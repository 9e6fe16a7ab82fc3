/*
 * Activity hosting a web view through a WebViewPresenter that it creates on first use and keeps in
 * webViewPresenter. createPresenter returns that same instance. Activity results go to the base
 * class first and then to the presenter's web view when it is a WVUCWebView. onDestroy runs the
 * base teardown before performDestroy on the presenter. ipc$super and the private super$ helpers
 * let a patch reach the base onCreate, onActivityResult and onDestroy.
 */
package com.taobao.tixel.magicwand.business.webview;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;
import com.taobao.tixel.pibusiness.webview.WebViewPresenter;
import com.uc.webview.export.WebView;

public class WebViewActivity extends BasePresenterActivity {
    // Hot-patch hook; when set, method calls are dispatched to it instead.
    public static transient volatile IpChange $ipChange;

    public WebViewPresenter webViewPresenter;

    // Lets patches call this class's super methods, selected by signature hash.
    public static Object ipc$super(WebViewActivity activity, String s, Object... os) throws InstantReloadException {
        // Each of the three fixed hashes selects one super$ helper, with arguments unpacked from
        // os: two ints read through Number then an Intent, a Bundle, or none. Any other string
        // throws InstantReloadException.
        int hashCode = s.hashCode();
        if (hashCode != -1504501726) {
            if (hashCode != -641568046) {
                if (hashCode != 1257714799) {
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()),
                            "com/taobao/tixel/magicwand/business/webview/WebViewActivity"));
                }
                activity.super$onActivityResult(((Number) os[0]).intValue(), ((Number) os[1]).intValue(),
                        (Intent) os[2]);
                return null;
            }
            activity.super$onCreate((Bundle) os[0]);
            return null;
        }
        activity.super$onDestroy();
        return null;
    }

    public WebViewPresenter getWebViewPresenter() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Created on the first call and cached afterwards, so createPresenter,
            // onActivityResult and onDestroy all work on one instance.
            if (webViewPresenter == null) {
                webViewPresenter = new WebViewPresenter(this);
            }
            return webViewPresenter;
        }
        return (WebViewPresenter) change.ipc$dispatch("ee0c1117", new Object[]{this});
    }

    @Override
    public BasePresenter2 createPresenter() {
        IpChange change = $ipChange;
        return (change == null || !(change instanceof IpChange)) ? getWebViewPresenter() : (BasePresenter2) change.ipc$dispatch("8bb126f8", new Object[]{this});
    }

    @Override
    public void onActivityResult(int next, int next2, @Nullable Intent intent) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("4af7346f", new Object[]{this, new Integer(next), new Integer(next2), intent});
            return;
        }
        super.onActivityResult(next, next2, intent);
        // Reads the field rather than calling getWebViewPresenter, relying on createPresenter
        // having filled it before any result arrives. instanceof is false for null, so a missing
        // web view or another WebView type is skipped.
        WebView webView = this.webViewPresenter.getWebView();
        if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).onActivityResult(next, next2, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            super.onCreate(bundle);
        } else {
            change.ipc$dispatch("d9c272d2", new Object[]{this, bundle});
        }
    }

    @Override
    public void onDestroy() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            super.onDestroy();
            // The base teardown runs first, and the null check skips performDestroy when no
            // presenter was ever created.
            WebViewPresenter webViewPresenter = this.webViewPresenter;
            if (webViewPresenter != null) {
                webViewPresenter.performDestroy();
                return;
            }
            return;
        }
        change.ipc$dispatch("a6532022", new Object[]{this});
    }

    private void super$onActivityResult(int p0, int p1, Intent p2) {
        super.onActivityResult(p0, p1, p2);
    }

    private void super$onCreate(Bundle p0) {
        super.onCreate(p0);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

}
