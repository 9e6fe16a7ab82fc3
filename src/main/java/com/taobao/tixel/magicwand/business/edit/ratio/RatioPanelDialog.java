/*
 * Bottom dialog for the ratio panel. It makes its window non-focusable and installs a
 * RatioClassifyPresenter built from one callback that takes background color, ratio and scale-type
 * events.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

import android.content.Context;
import android.view.WindowManager;

import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;

public class RatioPanelDialog extends BaseBottomDialog {

    public RatioPanelDialog(Context context, OnRatioPanelCallback callback) {
        super(context);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Assigning the flags replaces every flag already set with FLAG_NOT_FOCUSABLE alone.
        attr.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        getWindow().setAttributes(attr);
        mPresenter = new RatioClassifyPresenter(mContext, callback);
    }

    public interface OnRatioPanelCallback
            extends CanvasBgPresenter.OnCanvasBgCallback,
                    RatioPresenter.RatioListener,
                    ScaleTypePresenter.OnFrameTypeChangedCallback {}
}
