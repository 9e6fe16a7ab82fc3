/*
 * Exposes navigation actions to TNode dispatch events: opening native, H5 and weex pages, a
 * floating weex sheet and a date picker, and finishing the current activity. Each @Keep entry
 * point checks the event and its args, builds a URL with initData merged in as query parameters,
 * and either starts the page directly or routes it through the headless NavWrapperFragment, so the
 * page's result comes back to the event callback. The float path registers a global
 * OnionWeexModule callback tied to its fragment, and FloatDismissListener with FloatDismissTask
 * remove it after dismiss. Errors reach the event callback as a CallbackError.
 */
package com.taobao.umipublish.tnode.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.umipublish.biz.weex.FloatWeexFragment;
import com.taobao.umipublish.biz.weex.OnionWeexModule;
import com.taobao.umipublish.extension.ServiceLocator;
import com.taobao.umipublish.extension.UrlNavigator;
import com.taobao.umipublish.timepicker.DateTimeDialog;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UmiTNodeNavModule {

    static {
        // Runs once, when the class is first initialized; a registration failure is only printed,
        // and the class still loads.
        try {
            WXSDKEngine.registerModule("OnionUtils", OnionWeexModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static void openUmiWeexPage(EngineHost.DispatchEvent component) {
        // The cast below requires args to be a JSONObject; any other type throws
        // ClassCastException.
        if (component == null || component.node == null || component.args == null) {
            reportParamError(component);
            return;
        }
        JSONObject object = (JSONObject) component.args;
        String wxUrl = object.getString("url");
        // The url is percent-encoded as a whole so that it travels as one wxUrl value; a null url
        // stays null and is caught by the empty check.
        wxUrl = Uri.encode(wxUrl);
        if (TextUtils.isEmpty(wxUrl)) {
            callbackOnError(component, "weexDSLError", "weexDSL is empty");
            return;
        }
        Uri newUri = Uri.parse("http://h5.m.taobao.com/umi/weex_page.html").buildUpon()
            .appendQueryParameter("wxUrl", wxUrl)
            .build();
        String finalUrl = newUri.toString();
        // initData entries are added after wxUrl as further query parameters on the weex page URL.
        finalUrl = appendParams(finalUrl, object.getJSONObject("initData"));
        openNativeUrl(component, finalUrl);
    }

    @Keep
    public static void openUmiFloatWeex(EngineHost.DispatchEvent component) {
        FragmentActivity activity = ContextActivityHelper.getActivity(component);
        // getActivity returns null for a null component, so the args checks run only when the
        // event is not null.
        if (activity == null || component.args == null || ((JSONObject) component.args).getString("url") == null) {
            reportParamError(component);
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // closeBtnVisible is read as a string, so only a case-insensitive "true" shows the close
        // button.
        showFloatWeex(fragmentManager, resolveUrl((JSONObject) component.args), isCloseBtnVisible((JSONObject) component.args), new FloatWeexCallback(component));
    }

    @Keep
    public static void openDatePicker(EngineHost.DispatchEvent component) {
        if (component == null || component.node == null || component.args == null) {
            reportParamError(component);
            return;
        }
        // Earliest allowed pick, 30 minutes (1800000 ms) from now; the same value becomes the
        // picker's initial time.
        long now = System.currentTimeMillis() + 1800000L;
        DateTimeDialog dialog = new DateTimeDialog(component.getContext());
        dialog.setListener(new DatePickListener(now, component, dialog));
        dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches cannot cancel the dialog; DatePickListener dismisses it
        // after it accepts a pick.
        dialog.setCancelable(false);
        dialog.show();
        // Setting the time is posted to the main looper, so it runs after show() has returned and
        // not during this call.
        new Handler(Looper.getMainLooper()).post(() -> applyPickerTime(dialog, now));
    }

    @Keep
    public static void openPage(EngineHost.DispatchEvent component) {
        if (component == null || component.node == null || component.args == null) {
            reportParamError(component);
            return;
        }
        // With no initData, a missing url stays null and openNativeUrl reports it as a param
        // error.
        openNativeUrl(component, resolveUrl((JSONObject) component.args));
    }

    @Keep
    public static void openH5Page(EngineHost.DispatchEvent component) {
        if (component == null || component.node == null || component.args == null) {
            reportParamError(component);
            return;
        }
        String url = resolveUrl((JSONObject) component.args);
        // Only values that begin with "http", which covers http and https, are wrapped; anything
        // else, including "//" URLs, is a param error.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            reportParamError(component);
            return;
        }
        url = "native://qinpai.taobao.com/h5?url=" + URLEncoder.encode(url);
        openNativeUrl(component, url);
    }

    @Keep
    public static void openTitlePromptPage(EngineHost.DispatchEvent component) {
        if (component == null || component.node == null || component.args == null) {
            reportParamError(component);
            return;
        }
        String url = "native://qinpai.taobao.com/suggest_title";
        // Every arg is appended, so the control keys that openNativeUrl reads later, such as
        // finishSelf and params, also show up in the query.
        url = appendParams(url, (JSONObject) component.args);
        openNativeUrl(component, url);
    }

    @Keep
    public static void finishPage(EngineHost.DispatchEvent component) {
        if (component == null || component.node == null || component.args == null) {
            reportParamError(component);
            return;
        }
        FragmentActivity activity = ContextActivityHelper.getActivity(component);
        if (activity == null || component.args == null) {
            reportParamError(component);
            return;
        }
        activity.finish();
    }

    private static void reportParamError(EngineHost.DispatchEvent component) {
        callbackOnError(component, "paramError", "param error");
    }

    static void postRemoveCallback(FloatWeexFragment fragment, FloatWeexFragment.FloatEventListener eventListener, OnionWeexModule.OnionCallback callback) {
        // The task is posted even when this is already the main thread, so the removal runs after
        // the current dismiss handling has finished.
        new Handler(Looper.getMainLooper()).post(new FloatDismissTask(fragment, eventListener, callback));
    }

    private static void showFloatWeex(FragmentManager manager, String url, boolean closeBtnVisible, ResultCallback callback) {
        // A float fragment that already carries this tag is reused; a second call replaces its
        // arguments and adds another callback and listener pair, and does not show a second sheet.
        FloatWeexFragment f = (FloatWeexFragment) manager.findFragmentByTag("UmiTNodeNavModule_Nav_Float_Weex_Fragment");
        if (f == null) {
            f = new FloatWeexFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("wxUrl", url);
        // hideBar comes from the url's own navbarHide query parameter; only a case-insensitive
        // "true" hides the bar, and a missing parameter gives false.
        bundle.putBoolean("hideBar", Boolean.valueOf(Uri.parse(url).getQueryParameter("navbarHide")));
        bundle.putBoolean("wxBackBtnVisible", closeBtnVisible);
        f.setArguments(bundle);
        FloatWeexFragment finalF = f;
        // The lambda captures this fragment and the caller's ResultCallback, and stays registered
        // globally until FloatDismissTask removes it.
        OnionWeexModule.OnionCallback weexCallback = (type, result) -> {
            dispatchWeexResult(finalF, callback, type, result);
        };
        OnionWeexModule.addWeexCallback(weexCallback);
        // The listener keeps the exact callback instance so that the dismiss can unregister it.
        f.addListener(new FloatDismissListener(f, weexCallback));
        if (!f.isAdded()) {
            f.show(manager, "UmiTNodeNavModule_Nav_Float_Weex_Fragment");
        }
    }

    /**
     * Wraps a weex result as {"<type>": result}, adds it again under a readable key for the known
     * types, and always passes the object to the callback. For example, type 10003 with list L
     * gives {"10003": L, "topics": L}. Type 10000 dismisses the float first, and 10002 requires
     * result to be a Map or null, or the cast throws.
     */
    private static void dispatchWeexResult(FloatWeexFragment f, ResultCallback callback, int type, Object result) {
        JSONObject reuslt = new JSONObject();
        // A null result adds no type key, but the named keys below are still set and hold null.
        if (result != null) {
            reuslt.put(String.valueOf(type), result);
        }
        switch (type) {
            case 10000:
                f.dismiss();
                break;
            case 10001:
                reuslt.put("items", result);
                break;
            case 10002:
                reuslt.put("privacy", (Map) result);
                break;
            case 10003:
                reuslt.put("topics", result);
                break;
            default:
                break;
        }

        callback.onResult(reuslt);
    }

    private static String resolveUrl(JSONObject object) {
        String url = object.getString("url");
        url = appendParams(url, object.getJSONObject("initData"));
        return url;
    }

    private static boolean isCloseBtnVisible(JSONObject object) {
        String closeBtnVisibleStr = object.getString("closeBtnVisible");
        return Boolean.valueOf(closeBtnVisibleStr);
    }

    public static String appendParams(String url, JSONObject parameters) {
        if (parameters != null && parameters.size() > 0) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
            }
            return builder.toString();
        }
        return url;
    }

    private static void callbackOnError(EngineHost.DispatchEvent component, String code, String msg) {
        // With no callback on the event, the error is dropped without notice.
        if (component != null && component.callback != null) {
            component.callback.invoke(component, new EngineHost.CallbackError("", code, msg));
        }
    }

    private static void openNativeUrl(EngineHost.DispatchEvent component, String url) {
        FragmentActivity activity = ContextActivityHelper.getActivity(component);
        // getActivity already returns null for a null component, so component is not null once
        // this check passes.
        if (activity == null || component.args == null || url == null) {
            reportParamError(component);
            return;
        }
        if (ServiceLocator.isQinpaiBiz()) {
            url = url.replace("native://", "qinpai://");
        }
        JSONObject object = (JSONObject) component.args;
        String finishSelfStr = object.getString("finishSelf");
        // With finishSelf, the page is started from the activity, which then finishes, so no
        // result is routed back and params are not appended.
        if (Boolean.parseBoolean(finishSelfStr)) {
            openUrlInActivity(activity, url, 9999);
            activity.finish();
            //finish self, do nothing
            return;
        }
        JSONObject params = object.getJSONObject("params");
        if (params != null) {
            String h5Params = params.toJSONString();
            // params is serialized to JSON, percent-encoded and added as h5_params, joined with &
            // when the URL already has a query and with ? otherwise.
            if (url.contains("?")) {
                url = url + "&h5_params=" + URLEncoder.encode(h5Params);
            } else {
                url = url + "?h5_params=" + URLEncoder.encode(h5Params);
            }
        }
        // Each call replaces the hub's callback, so only the latest event receives the next result
        // with request code 9999.
        Fragment navHub = getOrAttachNavHub(activity.getSupportFragmentManager(), new NavResultCallback(component));
        openUrlForResult(navHub, url, 9999);
    }

    private static void openUrlInActivity(Activity activity, String url, int reqCode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        // A registered UrlNavigator takes priority; otherwise an ACTION_VIEW intent limited to
        // this app's package is started, and any failure, such as no matching activity, is only
        // logged.
        UrlNavigator urlNavigator = ServiceLocator.getService(UrlNavigator.class);
        if (urlNavigator != null) {
            urlNavigator.openForActivity(activity, url, reqCode);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(activity.getPackageName());
                activity.startActivityForResult(intent, reqCode);
            } catch (Exception e) {
                UmiLog.error("UmiTNodeNavModule", e);
            }
        }
    }

    /**
     * Finds the headless hub by its tag or creates it; commitAllowingStateLoss lets the add go
     * through even after the activity has saved its state.
     */
    private static Fragment getOrAttachNavHub(FragmentManager fragmentManager, ResultCallback callback) {
        String tag = "UmiTNodeNavModule_Nav_Hub_Fragment";
        NavWrapperFragment hub = (NavWrapperFragment) fragmentManager.findFragmentByTag(tag);
        if (hub == null) {
            hub = new NavWrapperFragment();
        }
        if (!hub.isAdded()) {
            fragmentManager.beginTransaction().add(hub, tag).commitAllowingStateLoss();
            //need to waiting nav hub create completely.
            fragmentManager.executePendingTransactions();
        }
        hub.setNavCallback(callback);
        return hub;
    }

    private static void openUrlForResult(Fragment fragment, String url, int reqCode) {
        // A hub that is not attached has no context, so the navigation is dropped and the event
        // callback never fires.
        if (fragment.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        // As in openUrlInActivity, a UrlNavigator is preferred, and the fallback intent is limited
        // to this app's package, with failures only logged.
        UrlNavigator navigator = ServiceLocator.getService(UrlNavigator.class);
        if (navigator != null) {
            navigator.openForFragment(fragment, url, reqCode);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(fragment.getContext().getPackageName());
                fragment.startActivityForResult(intent, reqCode);
            } catch (Exception e) {
                UmiLog.error("UmiTNodeNavModule", e);
            }
        }
    }

    /**
     * Receives the JSON result of a navigation or of a float weex interaction; the implementations
     * in this package forward it to a dispatch event callback.
     */
    public interface ResultCallback {
        void onResult(JSONObject object);
    }

    /**
     * Headless fragment that only hosts startActivityForResult, so results arrive in its
     * onActivityResult and not in the activity's.
     */
    public static class NavWrapperFragment extends Fragment {

        private ResultCallback navCallback;

        public void setNavCallback(ResultCallback navCallback) {
            this.navCallback = navCallback;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only request code 9999, the one openNativeUrl uses, is handled; resultCode is not
            // checked, so a cancelled page reports back as well.
            if (requestCode == 9999) {
                JSONObject object;
                // A null intent gives an empty object; otherwise every extra becomes a top-level
                // key.
                if (data == null) {
                    object = new JSONObject();
                } else {
                    object = new JSONObject(bundleToMap(data.getExtras()));
                }
                if (navCallback != null) {
                    navCallback.onResult(object);
                }
            }
        }

        /**
         * Copies each extra by key with Bundle.get, keeping the value as is; a null bundle gives
         * an empty map.
         */
        public static Map<String, Object> bundleToMap(Bundle extras) {
            Map<String, Object> map = new HashMap<>();

            if (extras != null) {
                for (String key : extras.keySet()) {
                    map.put(key, extras.get(key));

                }
            }
            return map;
        }
    }

    /**
     * now is already 30 minutes ahead, so the picker opens at the earliest time it will accept.
     */
    private static void applyPickerTime(DateTimeDialog dialog, long now) {
        dialog.selectTime(now);
    }
}
