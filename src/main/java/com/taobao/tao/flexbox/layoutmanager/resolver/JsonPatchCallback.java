/*
 * Handles an action result carrying JSON patch operations by applying them to jsonData and then
 * refreshing or rebinding elements, including any shown TBNavResolver under the target. The
 * optional PlaybackCallback hears of success after that work, or of failure with the action error.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;
import com.taobao.tao.flexbox.layoutmanager.jsonpatch.JsonPatchUtil;

import java.util.Map;

/**
 * jsonpatch回调
 */
class JsonPatchCallback implements ActionService.ActionCallback {
    final BaseViewResolver resolver;
    /**
     * 用于合并jsonpatch
     */
    final JSONObject jsonData;
    /**
     * 需要刷新的元素
     */
    final BaseViewResolver mRefreshTarget;

    /**
     * This element is updated when a patch touches pageData or when the refresh target is a TBNav
     * child, and it is also searched for a TBNavResolver.
     */
    final BaseViewResolver mTarget;

    /**
     * 是pagedata替换还是元素刷新
     */
    final boolean usePageData;
    /**
     * 回调接口
     */
    final PlaybackCallback callback;

    JsonPatchCallback(BaseViewResolver resolver, JSONObject jsonData, BaseViewResolver refreshTarget, boolean usePageData,
                      BaseViewResolver target, PlaybackCallback callback) {
        this.resolver = resolver;
        this.jsonData = jsonData;
        this.mRefreshTarget = refreshTarget;
        this.usePageData = usePageData;
        this.mTarget = target;
        this.callback = callback;
    }

    @Override
    public void onActionFailed(ActionService.ActionRequest request, ActionService.ActionError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public void onActionSuccess(ActionService.ActionRequest request, Object result) {
        // Results that are not a Map, or that have no jsonpatch entry, skip all patch work but
        // still reach onSuccess.
        if (result instanceof Map) {
            JSONArray jsonpatch = (JSONArray) ((Map) result).get("jsonpatch");
            if (jsonpatch != null) {
                // This local shadows the usePageData field. It records whether any patch path
                // starts with /event/pageData, while the field decides how the target is updated;
                // for example, paths /title then /event/pageData/items set it at the second patch.
                boolean usePageData = false;
                for (int i = 0; i < jsonpatch.size(); i++) {
                    JSONObject patch = jsonpatch.getJSONObject(i);
                    if (patch.getString("path").startsWith(
                            "/event/pageData")) {
                        usePageData = true;
                        break;
                    }
                }
                JsonPatchUtil.applyPatch(jsonpatch, jsonData);
                // Only the refresh target is refreshed when no patch touched pageData and it is
                // not a TBNav child; otherwise the target is updated.
                if (!usePageData && !resolver.isTBNavChild(mRefreshTarget)) {
                    mRefreshTarget.refresh();
                } else {
                    // The field, not the local, chooses here: the target either binds jsonData's
                    // event.pageData object or is simply refreshed.
                    if (this.usePageData) {
                        mTarget.bindData((JSONObject) jsonData.getJSONObject("event").get("pageData"));
                    } else {
                        mTarget.refresh();
                    }

                }
                // This runs after either branch, and a TBNavResolver that is found is refreshed
                // only while isShown is true.
                TBNavResolver nav = (TBNavResolver) mTarget
                        .findViewResolverByType(TBNavResolver.class);
                if (nav != null) {
                    if (nav.isShown) {
                        nav.refresh();
                    }
                }

                LayoutManager.onCleanup();
            }
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
