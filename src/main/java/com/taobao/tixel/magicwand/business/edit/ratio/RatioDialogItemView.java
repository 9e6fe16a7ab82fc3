/*
 * Shows one aspect-ratio option as a fixed-height box whose width follows that ratio, with its
 * text and selected state from the bound data. A click marks this box selected and reports the
 * option's value through the callback.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.business.base.TemplateRatio;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogData;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;
import com.taobao.tixel.magicwand.common.view.CommonEditItemView;

public class RatioDialogItemView extends FrameLayout {

    public OnItemViewCallback mCallback;

    public CommonEditItemView mItemView;

    /**
     * Extends the dialog callback, so one object handles both item clicks and dialog close.
     */
    public interface OnItemViewCallback extends BaseBottomDialog.OnDialogCallback{
        void onRatioItemClick(int content);
    }

    public RatioDialogItemView(Context context, OnItemViewCallback callback) {
        super(context);
        mCallback = callback;
        initView();
    }

    public final void initView() {

        initCommonEditItemView();
    }

    public final void initCommonEditItemView() {
        mItemView = new CommonEditItemView(getContext());
        LayoutParams lp;
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // The fixed 60 dp height is the base from which bindData computes the width.
        lp.height = UIConst.dp60;
        addView(mItemView, lp);
    }

    public void bindData(final BottomDialogData<Integer> itemData) {
        mItemView.setText(itemData.mText);
        mItemView.setItemSelected(itemData.mIsCurValue);
        setOnClickListener(l -> {
            // Only this item is marked selected here; clearing other items is left to the
            // callback.
            mItemView.setItemSelected(true);
            if (null != mCallback) {
                mCallback.onRatioItemClick(itemData.mValue);
            }
        });


        // width follows the ratio of this item at the fixed height
        LayoutParams layoutParams = (LayoutParams) mItemView.getLayoutParams();
        // The cast holds because initCommonEditItemView added the view with
        // FrameLayout.LayoutParams; e.g. a factor of 0.75 from getRatio gives a width of three
        // quarters of the height.
        layoutParams.width = (int) (layoutParams.height * TemplateRatio.getRatio(itemData.mValue));

        mItemView.setLayoutParams(layoutParams);
    }
}
