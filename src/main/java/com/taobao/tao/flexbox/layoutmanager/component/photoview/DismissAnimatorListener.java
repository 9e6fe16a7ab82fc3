/*
 * Runs when the pull-down close animation finishes and decides what happens to the page. With
 * auto-close on it finishes the hosting activity; otherwise it tells the component that dragging
 * has ended and the page stays open.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

class DismissAnimatorListener implements Animator.AnimatorListener {
    final PullDownCallbackImpl photoViewCallback;

    DismissAnimatorListener(PullDownCallbackImpl photoViewCallback) {
        this.photoViewCallback = photoViewCallback;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The view's context is cast to Activity, so the photo view must sit directly in an
        // activity; calling overridePendingTransition(0, 0) right after finish() turns off the
        // default exit animation.
        if (photoViewCallback.photoView.autoClose) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                photoViewCallback.photoView.setTransitionName("");
            }
            ((Activity) photoViewCallback.photoView.getContext()).finish();
            ((Activity) photoViewCallback.photoView.getContext()).overridePendingTransition(0, 0);
        } else {
            // State 0 is sent after the dismiss animation has ended, in contrast to the state 1
            // that PullDownCallbackImpl.onReset sends when a drag snaps back.
            final JSONObject obj = new JSONObject();
            obj.put("state", 0);
            photoViewCallback.photoView.component.sendMessage(0, photoViewCallback.photoView.component.getNode(), "onenddragging", null, obj, null);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
