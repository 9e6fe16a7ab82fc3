/*
 * Static entry points that an event reaches with a JSON options object in event.blm: broadcast
 * forwards an action and its params to CommentActionDispatcher, wvCallBack forwards a result for a
 * session to CommentJsBridge, and close dismisses the comment dialog. Both broadcast and close
 * find the dialog through getDialogFragment, by the same fragment tag that CommentInputComponent
 * uses.
 */
package com.taobao.tixel.magicwand.business.comment.tnode;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.k;
import com.taobao.tixel.magicwand.business.comment.dialog.BaseCmtFragment;
import com.taobao.tixel.magicwand.business.comment.jsbridge.CommentJsBridge;
import com.taobao.tixel.magicwand.business.comment.util.CommentActionDispatcher;

@Keep
public class CommentPanelModule {

    @Keep
    public static void broadcast(k.c event) {
        JSONObject options = (JSONObject) event.blm;
        String action = options.getString("action");
        CommentActionDispatcher.dispatch(action, options.getJSONObject("params"));
        // Only the jump action keeps the dialog alive. The dispatch above runs for every action,
        // whatever the context.
        if ("commentsdk_jump".equals(action) && event.getContext() instanceof FragmentActivity) {
            BaseCmtFragment fragment = getDialogFragment(event.getContext());
            if (fragment != null) {
                fragment.setKeepAlive(true);
            }
        }
    }

    private static BaseCmtFragment getDialogFragment(Context context) {
        // The cast assumes a FragmentActivity. close and broadcast check this beforehand.
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // Returns null when the manager is destroyed or the tagged fragment is of another type.
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            Fragment fragment = fragmentManager.findFragmentByTag("socialsdk_comment_dialog_fragment");
            if (fragment instanceof BaseCmtFragment) {
                return (BaseCmtFragment) fragment;
            }
        }
        return null;
    }

    @Keep
    public static void wvCallBack(k.c event) {
        JSONObject options = (JSONObject) event.blm;
        String sessionId = options.getString("sessionId");
        // A flag that is missing from the options reads as false.
        boolean success = options.getBooleanValue("success");
        boolean keepAlive = options.getBooleanValue("keepAlive");
        boolean flat = options.getBooleanValue("flat");
        JSONObject params = options.getJSONObject("params");
        // An empty or missing session id drops the result silently.
        if (!TextUtils.isEmpty(sessionId)) {
            CommentJsBridge.notifyResult(sessionId, success, keepAlive, flat, params);
        }
    }

    @Keep
    public static void close(k.c event) {
        // A null event or a context that is not a FragmentActivity makes close do nothing.
        if (event != null && (event.getContext() instanceof FragmentActivity)) {
            BaseCmtFragment fragment = getDialogFragment(event.getContext());
            if (fragment != null) {
                fragment.dismiss();
            }
        }
    }
}
