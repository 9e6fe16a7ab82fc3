/*
 * Shows one speed option as a CommonEditItemView stretched to fill this frame, and reports taps to
 * a callback. The child view is created once in the constructor. Each bindData call then rewrites
 * the child's text and selected flag and replaces the click listener, so a recycled view always
 * reports the data it was last bound to.
 */
package com.taobao.tixel.magicwand.business.edit.speed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogData;
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;
import com.taobao.tixel.magicwand.common.view.CommonEditItemView;

public class ChangeSpeedItemView extends FrameLayout {

    public OnItemViewCallback                  mCallback;
    public CommonEditItemView mItemView;

    public ChangeSpeedItemView(Context context, OnItemViewCallback callback) {
        super(context);
        mCallback = callback;
        initView();
    }

    public final void initView() {
        initCommonEditItemView();
    }

    public final void initCommonEditItemView() {
        mItemView = new CommonEditItemView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mItemView, layoutParams);
    }

    /**
     * This relies on initView having run, as the constructor does, because mItemView is used here.
     * If the callback is null, clicks are ignored.
     */
    public void bindData(final BottomDialogData<Float> data) {
        mItemView.setText(data.mText);
        mItemView.setItemSelected(data.mIsCurValue);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCallback) {
                    mCallback.onChangeSpeedItemClick(data);
                }
            }
        });
    }

    public interface OnItemViewCallback extends BaseBottomDialog.OnDialogCallback {
        void onChangeSpeedItemClick(BottomDialogData<Float> data);
    }
}
