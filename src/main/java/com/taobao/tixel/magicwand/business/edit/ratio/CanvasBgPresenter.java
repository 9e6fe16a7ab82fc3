/*
 * Builds a color panel for the canvas background: a frame holding a title with a color picker
 * below it, which relays each picked color to the callback given at construction. The view is
 * built once in the constructor, so getView returns the same container every time. The picker's
 * clear option is hidden and its click handler is empty, so only concrete colors reach the
 * callback.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.edit.word.extra.style.ColorView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

public class CanvasBgPresenter extends BasePresenter implements ColorView.IColorClickListener {

    private OnCanvasBgCallback mCallback;
    private FrameLayout mContainer;

    public CanvasBgPresenter(Context context, OnCanvasBgCallback callback) {
        super(context);
        mCallback = callback;
        // The view is built here rather than on demand, so getView never returns null after
        // construction.
        initView();
    }

    public interface OnCanvasBgCallback {
        void onCanvasBgColorChange(int color);
    }

    @Override
    public View getView() {
        return mContainer;
    }

    private void initView() {
        // container
        mContainer = new FrameLayout(mContext);

        // 标题
        TextView tvTitle = ViewFactory.createSingleTextView(mContext, Color.WHITE, 14);
        tvTitle.setText(R.string.color);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = UIConst.dp15;
        mContainer.addView(tvTitle, lp1);

        // 颜色
        ColorView colorView = new ColorView(mContext, this);
        colorView.hideClearView();
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // A FrameLayout stacks children at the top-left, so this 25dp top margin is what moves the
        // color row below the title.
        lp2.topMargin = UIConst.dp25;
        lp2.leftMargin = lp2.rightMargin = UIConst.dp10;
        mContainer.addView(colorView, lp2);
    }

    @Override
    public void onColorClick(int color) {
        // The callback is used without a null check, so the constructor needs a non-null callback
        // or the first color click throws.
        mCallback.onCanvasBgColorChange(color);
    }

    @Override
    public void onClearColorClick() {

    }
}
