/*
 * Process-wide singleton holding the string parameters of the current publish flow. init clears
 * the map, copies every query parameter of the launching Uri and derives several entries from
 * PublishConfig. Other code reads the entries through getParam and related helpers. The stored
 * Context is needed for startPage and navigate. destroy clears both, so isDestroy stays true until
 * the next init.
 */
package com.taobao.umipublish.biz.params;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.taobao.umipublish.extension.PublishActionHandler;
import com.taobao.umipublish.extension.ServiceLocator;
import com.taobao.umipublish.util.ObjectUtils;
import com.taobao.umipublish.util.PublishConfig;

import java.util.HashMap;
import java.util.Map;

public class BizParams {
    /**
     * Null values are stored through putParam as the ObjectUtils.defaultIfNull result with an
     * empty-string default.
     */
    private Map<String, String> params = new HashMap<String, String>();

    private Context context;

    /**
     * Holder class idiom: INSTANCE is created when getInstance first loads this class, and the
     * JVM's class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static final BizParams INSTANCE = new BizParams();
    }

    public static BizParams getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * Returns the live map, so changes by callers affect every later lookup.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public boolean isAsyncMergeVideo(){
        return "1".equals(params.get("async_merge_video"));
    }

    public String getBizCode(){
        String result = this.getParam("photo_biz_code");
        // isInstance is false for null, so a missing or empty photo_biz_code falls back to
        // video_biz_code, which may itself be null.
        if(String.class.isInstance(result) && !("".equals(result) || null == result)){
            return result;
        }

        return this.getParam("video_biz_code");

    }

    public void destroy() {
        context = null;
        params.clear();
    }

    public void putParam(String key, String value) {
        this.params.put(key, ObjectUtils.defaultIfNull(value, ""));
    }

    public String getParamOrDefault(String key, String value) {
        String s = this.params.get(key);
        // Missing and empty values both yield the default; for example, key "x" mapped to ""
        // returns value.
        if (TextUtils.isEmpty(s)) {
            return value;
        }
        return s;
    }

    public boolean isParamEqual(String key, String value) {
        // TextUtils.equals handles null on both sides, so a missing key matches a null value.
        return TextUtils.equals(value, this.params.get(key));
    }

    public void init(Context context, Uri uri) {
        // Clears leftovers from a previous flow before the new Uri's parameters are copied.
        params.clear();
        this.context = context;
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            putParam(name, value);
        }
        // Written after the query copy, so it overrides any return_page given in the Uri.
        putParam("return_page", "publish");

        String preExtensionScene = PublishConfig.getUmiExtensionScene(getParam("biz_scene"));
        // An explicit tpb_extension_scene from the Uri wins; the configured scene fills it only
        // when absent and non-empty.
        if (!params.containsKey("tpb_extension_scene") &&
            !TextUtils.isEmpty(preExtensionScene)) {
            putParam("tpb_extension_scene", preExtensionScene);
        }

        String bizScene = getInstance().getParamOrDefault("biz_scene", "");
        // For example, biz_scene "share" with async_merge_video "1" looks up the workflow scene
        // for "share_asyc".
        if ("1".equals(getInstance().getParam("async_merge_video"))) {
            bizScene = bizScene + "_asyc";
        }

        String workflowScene = PublishConfig.getWorkflowScene(bizScene);
        // Without a workflow scene, async merging is switched off, so isAsyncMergeVideo then
        // returns false.
        if (TextUtils.isEmpty(workflowScene)) {
            putParam("async_merge_video", "0");
        }


        // Copies the limits under origin_ keys, so later overwrites of photo_max or video_max
        // leave the values captured at init.
        putParam("origin_photo_max", params.get("photo_max"));
        putParam("origin_video_max", params.get("video_max"));
    }

    public void startPage(String url, int requestCode, Fragment fragment) {
        PublishActionHandler actionHandler = ServiceLocator.getService(PublishActionHandler.class);
        // No navigation before init or after destroy; a missing PublishActionHandler service also
        // makes it a no-op.
        if (context == null) {
            return;
        }
        if (actionHandler != null) {
            actionHandler.openWithFragment(context, url, requestCode, fragment);
        }
    }

    public void navigate(String url, int requestCode) {
        PublishActionHandler actionHandler = ServiceLocator.getService(PublishActionHandler.class);
        if (context == null) {
            return;
        }
        if (actionHandler != null) {
            actionHandler.openWithActivity(context, url, requestCode);
        }
    }

    public boolean isDestroy() {
        return context == null;
    }
}
