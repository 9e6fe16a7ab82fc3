/*
 * One row of the local music list. It shows a 40dp rounded cover with a fixed placeholder icon at
 * the left, a white title along the top, a grey duration along the bottom and a red use button at
 * the right. The title and duration start 62dp in. bindData fills both texts from a
 * LocalMusicInfo. It makes the whole row report that entry to the listener, and the button
 * forwards its tap to the row's own click.
 */
package com.taobao.tixel.magicwand.business.music;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.LocalMusicInfo;
import com.taobao.tixel.util.ui.DrawableBgUtil;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

public class MusicItemView extends FrameLayout {
    public RoundedImageView mIvCover;
    public TextView mTvTitle;
    public TextView mTvDuration;
    public TextView mTvOK;
    public IMusicItemListener mListener;

    public MusicItemView(Context context, IMusicItemListener listener) {
        super(context);
        this.mListener = listener;
        initView();
    }

    public final void initView() {
        initCoverView();
        initTitleView();
        initDurationView();
        initOkBtnView();
    }

    public final void initCoverView() {
        mIvCover = new RoundedImageView(getContext());
        // The cover always shows this bundled drawable; bindData never changes it.
        mIvCover.setImageResource(R.drawable.icon_me_orange);
        LayoutParams lp = new LayoutParams(UIConst.dp40, UIConst.dp40);
        lp.leftMargin = UIConst.dp12;
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(mIvCover, lp);
    }

    public final void initTitleView() {
        mTvTitle = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = UIConst.dp5;
        // 62dp = 12dp cover margin + 40dp cover + 10dp gap, so the title starts just right of the
        // cover.
        lp.leftMargin = UIConst.dp62;
        addView(mTvTitle, lp);
    }

    public final void initDurationView() {
        mTvDuration = ViewFactory.createSingleLineTextView(getContext(), UIConst.color_575757, 12);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // BOTTOM gravity pins the duration to the row's bottom edge while the title sits at the
        // top, splitting the 50dp height the adapter gives each row.
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = UIConst.dp5;
        lp.leftMargin = UIConst.dp62;
        addView(mTvDuration, lp);
    }

    public final void initOkBtnView() {
        mTvOK = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 12);
        mTvOK.setGravity(Gravity.CENTER);
        // Red fill with 5dp rounded corners.
        mTvOK.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_FB393F, UIConst.dp5));
        mTvOK.setText(R.string.use);
        LayoutParams lp = new LayoutParams(UIConst.dp50, UIConst.dp24);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.rightMargin = UIConst.dp12;
        addView(mTvOK, lp);
    }

    public void bindData(LocalMusicInfo info) {
        mTvTitle.setText(info.mTitle);
        mTvDuration.setText(TimeUtils2.formatDuration(info.mDuration));
        // The listener is set again on every bind, so a recycled row reports its current entry and
        // not the one it showed before.
        setOnClickListener(view -> {
            // With a null listener, clicks do nothing.
            if (null != mListener) {
                mListener.onLocalMusicClick(info);
            }
        });
        // The button forwards to the row's own click listener, so tapping either one runs the same
        // callback.
        mTvOK.setOnClickListener(view -> performClick());
    }


    /**
     * Callback for picking an entry; MusicPresenter implements it to return the choice.
     */
    public interface IMusicItemListener {
        void onLocalMusicClick(LocalMusicInfo info);
    }
}
