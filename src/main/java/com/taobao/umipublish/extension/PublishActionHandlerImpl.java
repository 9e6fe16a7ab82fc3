/*
 * Builds the publish page URL and opens it, extracts material data from a returned intent, and
 * deletes image drafts. buildPublishUrl checks the incoming URL for a custom_record_url parameter.
 * If present, that URL is used as a frame and the incoming query parameters are merged over it.
 * Otherwise buildSocialRecordUrl picks a base page from the workflow scene or TPControllerManager,
 * then appends the incoming parameters overlaid by BizParams. The open methods hand the finished
 * URL to NavUtil.
 */
package com.taobao.umipublish.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.draft.NewDraftExecutor;
import com.taobao.umipublish.biz.params.BizParams;
import com.taobao.umipublish.util.PublishConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PublishActionHandlerImpl implements PublishActionHandler {


    private String buildPublishUrl(Context context, String urlParam) {
        // An empty input has no query to inspect, so it goes straight to the social record path
        // with no URL parameters.
        if(TextUtils.isEmpty(urlParam)){
            return buildSocialRecordUrl(context, urlParam);
        }
        Uri uri = Uri.parse(urlParam);
        String customRecordUrlParam = uri.getQueryParameter("custom_record_url");
        if (TextUtils.isEmpty(customRecordUrlParam)) {
            return buildSocialRecordUrl(context, urlParam);
        } else {
            return mergeQueryParams(uri, customRecordUrlParam);
        }
    }

    private String buildSocialRecordUrl(Context context, String urlParam) {
        // The order of puts sets precedence: URL query values are overwritten by same-named
        // BizParams entries, and a scene chosen below overwrites both.
        Map<String, String> mCustomUrlParams = new HashMap<>();
        if (!TextUtils.isEmpty(urlParam)) {
            Uri uri = Uri.parse(urlParam);
            for (String paramName : uri.getQueryParameterNames()) {
                mCustomUrlParams.put(paramName, uri.getQueryParameter(paramName));
            }
        }
        mCustomUrlParams.putAll(BizParams.getInstance().getParams());

        String sceneCode = BizParams.getInstance().getParamOrDefault("biz_scene", "");
        // Both onion scenes set scene to tbonionpublish, but a workflow scene found below replaces
        // it.
        if (TextUtils.equals(sceneCode, "tbonion") || TextUtils.equals(sceneCode, "tbonion_fitting_room")) {
            mCustomUrlParams.put("scene", "tbonionpublish");
        }
        // The suffix only changes the key used to look up the workflow scene. Example: biz_scene
        // "abc" with async_merge_video "1" looks up "abc_asyc".
        if ("1".equals(BizParams.getInstance().getParam("async_merge_video"))) {
            sceneCode = sceneCode + "_asyc";
        }
        // 生成scene ,如果有scene，使用scene对应的url
        String sceneUrl;
        String scene = PublishConfig.getWorkflowScene(sceneCode);
        if (!TextUtils.isEmpty(scene)) {
            mCustomUrlParams.put("scene", scene);
            //根据scene 选url
            sceneUrl = "http://h5.m.taobao.com/taopai/tpdefault.html";
        } else {
            // The cast needs an Activity context; openWithActivity guarantees one, while
            // openWithFragment passes whatever non-null context it received. The entrance uses the
            // unsuffixed biz_scene, and return_page defaults to publish.
            sceneUrl = TPControllerManager.getEntrance((Activity) context, BizParams.getInstance().getParamOrDefault("biz_scene",""), BizParams.getInstance().getParamOrDefault("return_page", "publish"));
            if (TextUtils.isEmpty(sceneUrl)) {
                // Fallback page when no entrance is returned for this scene.
                sceneUrl = "http://h5.m.taobao.com/taopai/socialrecord.html";
            }
        }
        Uri.Builder builder = Uri.parse(sceneUrl).buildUpon();
        // HashMap iteration gives no fixed parameter order in the resulting query.
        for (Map.Entry<String, String> stringStringEntry : mCustomUrlParams.entrySet()) {
            builder.appendQueryParameter(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        return builder.toString();
    }

    /**
     * 合并url中参数，优先级为：source > frame
     *
     * @param source
     * @param frame
     * @return
     */
    private String mergeQueryParams(Uri source, String frame) {
        // Frame parameters go in first so that same-named source parameters overwrite them.
        // Example: frame a=1&b=2 and source b=3 give a=1 and b=3. The source's own
        // custom_record_url parameter is copied too.
        Map<String, String> valueMap = new HashMap<>();
        Uri uri = Uri.parse(frame);
        for (String paramName : uri.getQueryParameterNames()) {
            valueMap.put(paramName, uri.getQueryParameter(paramName));
        }
        for (String paramName : source.getQueryParameterNames()) {
            valueMap.put(paramName, source.getQueryParameter(paramName));
        }
        // Only the frame's scheme, authority, path and fragment are kept; the query is rebuilt
        // entirely from the merged map.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (Map.Entry<String, String> stringStringEntry : valueMap.entrySet()) {
            builder.appendQueryParameter(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * 从回编回调的结果中提取素材数据
     *
     * @param returnIntent 回编回调的数据
     * @return JSONObject
     */
    @Override
    public JSONObject extractMaterialData(Intent returnIntent, Map<String, String> param) {
        // Only material_id is read from the biz params, and the third argument is passed as null.
        return UmiTNodeTPModule.buildMaterialData(returnIntent.getExtras(), param.get("material_id"), null);
    }

    @Override
    public void openWithFragment(Context context, String urlParam, int requestCode, Fragment fragment) {
        // Nothing is opened without both a fragment to receive the result and a context for
        // building the URL.
        if (fragment == null || context == null) {
            return;
        }
        String realUrl = buildPublishUrl(context, urlParam);
        NavUtil.openUrlForFragment(fragment, realUrl, requestCode);
    }

    @Override
    public void openWithActivity(Context context, String urlParam, int requestCode) {
        // A non-Activity context is ignored silently, since NavUtil's activity method and the cast
        // in buildSocialRecordUrl both need an Activity.
        if (!(context instanceof Activity)) {
            return;
        }
        String realUrl = buildPublishUrl(context, urlParam);
        NavUtil.openUrlForActivity((Activity) context, realUrl, requestCode);
    }

    @Override
    public void deleteDrafts(Context context, JSONObject publishData) {
        if (context == null || publishData == null) {
            return;
        }
        // Missing or empty imageDraftIds means there is nothing to delete. Otherwise the
        // comma-separated ids, for example "d1,d2", become a two-item list.
        if (TextUtils.isEmpty(publishData.getString("imageDraftIds"))) {
            return;
        }
        String[] drafts = publishData.getString("imageDraftIds").split(",");
        ArrayList<String> draftList = new ArrayList<>(Arrays.asList(drafts));
        NewDraftExecutor.deleteDrafts(context, BizParams.getInstance().getParam("biz_scene"), draftList);
    }

}
