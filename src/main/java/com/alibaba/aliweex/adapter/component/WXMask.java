/*
 * Builds the mask's host view and, beside it, a frame layout that is added to the WindowManager as
 * a full-size translucent application panel. Listeners on that frame and a task posted to it each
 * receive this component. They work through the shared fields mFrameLayout, mMaskViewIsAttached
 * and mHeight. destroy removes the panel only when a window manager is held and the frame is
 * marked attached.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.aliweex.adapter.view.WXMaskView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * A full-screen overlay: its content is shown in a window of its own above the page. Back
 * closes it; its height follows the visible part of the screen; attach and detach are told to
 * the page as "visiblechanged".
 */
public class WXMask extends WXVContainer<WXMaskView> {
    /**
     * Null when the system gives no window manager or adding the panel threw; destroy then skips
     * the removal.
     */
    WindowManager mWindowManager;
    FrameLayout mFrameLayout;
    boolean mMaskViewIsAttached;
    int mHeight;

    public WXMask(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    @Override
    protected WXMaskView initComponentHostView(Context context) {
        WXMaskView maskView = new WXMaskView(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mFrameLayout = new MaskFrameLayout(this, context);
        mFrameLayout.addOnAttachStateChangeListener(new MaskAttachListener(this));
        mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new MaskLayoutListener(this, maskView));
        // A View.post made before attachment is held until the frame is attached to a window, so
        // this task runs only after the addView below has taken effect.
        mFrameLayout.post(new AddMaskViewTask(this, maskView));
        // MATCH_PARENT in both directions with FLAG_LAYOUT_IN_SCREEN lets the panel span the whole
        // screen, and TRANSLUCENT lets uncovered parts show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        if (mWindowManager != null) {
            try {
                mWindowManager.addView(mFrameLayout, params);
            } catch (RuntimeException e) {
                // Clearing the manager keeps destroy from removing a window that was never added.
                mWindowManager = null;
            }
        }
        return maskView;
    }

    /** True unless the page set the mask's "fullscreen" attribute to false. */
    boolean isFullScreen() {
        Map<String, Object> attrs = getAttrs();
        Object value = attrs == null ? null : attrs.get("fullscreen");
        // Any value whose text is "false", whether the boolean or the string, turns it off. A
        // missing attribute counts as fullscreen.
        return value == null || !"false".equals(String.valueOf(value));
    }

    void fireVisibleChangedEvent(boolean visible) {
        Map<String, Object> params = new HashMap<>();
        params.put("visible", visible);
        fireEvent("visiblechanged", params);
    }

    @Override
    public void destroy() {
        // All three checks matter, because removeViewImmediate throws for a view that is not
        // attached to this window manager.
        if (mWindowManager != null && mFrameLayout != null && mMaskViewIsAttached) {
            mWindowManager.removeViewImmediate(mFrameLayout);
        }
        super.destroy();
    }
}
