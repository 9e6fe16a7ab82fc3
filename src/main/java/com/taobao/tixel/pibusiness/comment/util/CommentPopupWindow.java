/*
 * Popup window whose content is a CommentRootLinearLayout, with a transparent background, full
 * height and keyboard resize input. setChangeListener passes a listener through to that layout.
 * showDeferred posts the actual show to the anchor view's queue, where ShowPopupRunnable checks
 * the activity before showing.
 */
package com.taobao.tixel.pibusiness.comment.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.taobao.tixel.pibusiness.comment.callback.CommentChangeListener;
import com.taobao.tixel.pibusiness.comment.views.CommentRootLinearLayout;

public class CommentPopupWindow extends PopupWindow{
    Activity mActivity;
    View anchorView;
    private CommentRootLinearLayout rootLayout;

    public CommentPopupWindow(Activity context, View view) {
        super(context);
        mActivity = context;
        anchorView = view;
        rootLayout = new CommentRootLinearLayout(context);
        setContentView(rootLayout);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    public void setChangeListener(CommentChangeListener listener) {
        rootLayout.setChangeListener(listener);
    }

    public CommentPopupWindow showDeferred() {
        if (!isShowing()) {
            // The post defers showAtLocation until the anchor's message queue runs it, and the
            // method returns this so calls can be chained.
            anchorView.post(new ShowPopupRunnable(this));
        }
        return this;
    }
}
