/*
 * Provides static entry points that the layout engine calls with a DispatchEvent whose args hold a
 * JSON object. They forward local broadcasts, close the comment dialog, and pass web-view callback
 * results on to CommentWvCallbackHandler. The dialog is found through the fragment tagged
 * "socialsdk_comment_dialog_fragment".
 */
package com.taobao.tixel.pibusiness.comment.tnode;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tixel.pibusiness.comment.bridge.CommentWvCallbackHandler;
import com.taobao.tixel.pibusiness.comment.dialog.BaseCmtFragment;
import com.taobao.tixel.pibusiness.comment.util.EventBroadcaster;

@Keep
public class CommentPanelModule {

    @Keep
    public static void broadcast(EngineHost.DispatchEvent event) {
        // args must be a JSONObject. The broadcast is sent for every action, including the jump
        // action handled below.
        JSONObject jsonObject = (JSONObject) event.args;
        String action = jsonObject.getString("action");
        JSONObject params = jsonObject.getJSONObject("params");
        EventBroadcaster.sendLocalBroadcast(action, params);
        if ("commentsdk_jump".equals(action) && event.getContext() instanceof FragmentActivity) {
            // getDialogFragment casts the context, so it is checked to be a FragmentActivity first.
            BaseCmtFragment fragment = getDialogFragment(event.getContext());
            if (fragment != null) {
                fragment.setJumpMode(true);
            }
        }
    }

    /**
     * 关闭评论框
     */
    @Keep
    public static void close(EngineHost.DispatchEvent event) {
        // A null event, or a context that is not a FragmentActivity, makes the call do nothing.
        if (event == null || !(event.getContext() instanceof FragmentActivity)) {
            return;
        }
        BaseCmtFragment fragment = getDialogFragment(event.getContext());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    /**
     * Returns null when the fragment manager is destroyed or no BaseCmtFragment holds the tag, so
     * callers must check.
     */
    private static BaseCmtFragment getDialogFragment(Context ctx) {
        FragmentManager fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();
        if (null != fragmentManager && !fragmentManager.isDestroyed()) {
            Fragment dialogFragment = fragmentManager.findFragmentByTag("socialsdk_comment_dialog_fragment");
            if (dialogFragment instanceof BaseCmtFragment) {
                return (BaseCmtFragment) dialogFragment;
            }
        }
        return null;
    }

    @Keep
    public static void wvCallBack(EngineHost.DispatchEvent event) {
        JSONObject jsonObject = (JSONObject) event.args;
        String sessionId = jsonObject.getString("sessionId");
        // getBooleanValue gives false for a missing key, so absent flags read as false.
        boolean success = jsonObject.getBooleanValue("success");
        boolean stay = jsonObject.getBooleanValue("keepAlive");
        boolean crossEngine = jsonObject.getBooleanValue("flat");
        JSONObject params = jsonObject.getJSONObject("params");
        // Calls without a session id are dropped.
        if (!TextUtils.isEmpty(sessionId)) {
            CommentWvCallbackHandler.handle(sessionId, success, stay, crossEngine, params);
        }
    }
}
