/*
 * Builds the bottom bar of the audio-extraction picker: a black frame holding one full-width
 * rounded text button that reports clicks to an OnViewCallback. The view is created in the
 * constructor, so getView can be used right away. The button starts disabled until the owner calls
 * setBtnEnable(true).
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.ui.DrawableBgUtil;

public class ExtractAudioBottomPresenter extends BasePresenter {
    private FrameLayout mLayout;
    private TextView mTvBtn;

    private OnViewCallback mCallback;

    public ExtractAudioBottomPresenter(Context context, OnViewCallback callback) {
        super(context);

        this.mCallback = callback;
        initView();
    }

    @Override
    public View getView() {
        return mLayout;
    }

    private void initView() {
        mLayout = new FrameLayout(mContext);
        mLayout.setBackgroundColor(Color.BLACK);

        mTvBtn = ViewFactory.createSingleLineTextView(mContext, Color.WHITE, 18);
        mTvBtn.setGravity(Gravity.CENTER);
        mTvBtn.setText(R.string.extract_audio_export_text);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIConst.dp44);
        params.leftMargin = params.rightMargin = UIConst.dp20;
        params.topMargin = params.bottomMargin = UIConst.dp20;
        mLayout.addView(mTvBtn, params);

        // A disabled view does not perform clicks, so the callback fires only once the button has
        // been enabled.
        mTvBtn.setOnClickListener(v -> mCallback.onBottomClick());

        setBtnEnable(false);
    }

    /**
     * Switches both the enabled flag and the look: white text on red when active, translucent
     * white text on a fainter background when not.
     */
    public void setBtnEnable(boolean enable) {
        mTvBtn.setEnabled(enable);
        if (enable) {
            mTvBtn.setTextColor(Color.WHITE);
            mTvBtn.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_FB393F, UIConst.dp20));
        } else {
            mTvBtn.setTextColor(UIConst.percent_60_white);
            mTvBtn.setBackground(DrawableBgUtil.getFullRectBg(UIConst.percent_30_white, UIConst.dp20));
        }
    }

    public interface OnViewCallback {
        void onBottomClick();
    }
}
