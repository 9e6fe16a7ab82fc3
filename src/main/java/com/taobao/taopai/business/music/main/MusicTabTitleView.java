/*
 * Tab header for the music list. It shows "recommend" and "collect" tabs, plus an optional
 * "import" tab, with a small white bar under the selected tab. Each click turns the chosen label
 * white and the others to the disabled color, moves the bar under the chosen tab, and then calls
 * the listener. "Recommend" starts selected, and the bar is placed under it once the first layout
 * pass has run.
 */
package com.taobao.taopai.business.music.main;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.tab.IMusicTabClickListener;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

public class MusicTabTitleView extends LinearLayout {
    private IMusicTabClickListener mClickListener;
    private TextView mLikeTv;
    private View mIndicatorView;
    private TextView mRecommendTv;
    /**
     * Null unless the view was built with hasExtra true, which is why the other tabs' handlers
     * check it.
     */
    private TextView mTvExtra;

    public MusicTabTitleView(Context context, boolean hasExtra, IMusicTabClickListener listener) {
        super(context);
        mClickListener = listener;
        initView(hasExtra);
    }

    private void addExtraTab(LinearLayout container) {
        mTvExtra = new TextView(getContext());
        mTvExtra.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvExtra.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
        mTvExtra.setText(getResources().getString(R.string.taopai_music_import));
        mTvExtra.setTextSize(16);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Each tab has weight 1, so the row is split equally: halves with two tabs, thirds with
        // three.
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        container.addView(mTvExtra, params);
        mTvExtra.setOnClickListener(v->{
            setIndicatorMargin(mTvExtra);
            mLikeTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
            mRecommendTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
            if (mTvExtra != null) {
                mTvExtra.setTextColor(Color.WHITE);
            }
            mClickListener.onExtraClick();
        });
    }

    private void addIndicator() {
        mIndicatorView = new View(getContext());
        // A 16x3dp white bar with a 1.5dp corner radius, placed 10dp below the tab row.
        mIndicatorView.setBackground(DrawableBgUtils.getRoundRectShapeDrawable(ScreenUtils.dpToPx(getContext(), 1.5f),
                Color.WHITE));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(getContext(), 16),
                ScreenUtils.dpToPx(getContext(), 3)
        );
        params.topMargin = ScreenUtils.dpToPx(getContext(), 10);
        addView(mIndicatorView,
                params);
        // Posted so it runs after layout. Before layout, getLeft and getMeasuredWidth are 0 and
        // the bar would sit at the far left.
        post(() -> setIndicatorMargin(mRecommendTv));
    }

    private void addLikeTv(LinearLayout container) {
        TextView tvLike = new TextView(getContext());
        tvLike.setGravity(Gravity.CENTER_HORIZONTAL);
        tvLike.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
        tvLike.setText(getResources().getString(R.string.taopai_music_collect));
        tvLike.setTextSize(16);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        container.addView(tvLike, params);
        mLikeTv = tvLike;
    }
    private void addRecommendButton(LinearLayout bpContainer) {
        mRecommendTv = new TextView(getContext());
        mRecommendTv.setGravity(Gravity.CENTER_HORIZONTAL);
        mRecommendTv.setText(getResources().getString(R.string.taopai_music_recommend));
        mRecommendTv.setTextColor(Color.WHITE);
        mRecommendTv.setTextSize(16);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        param.weight = 1;
        param.gravity = Gravity.CENTER_VERTICAL;
        bpContainer.addView(mRecommendTv,
                param);
    }

    private LinearLayout addTextContainer() {
        LinearLayout bpContainer = new LinearLayout(getContext());
        bpContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams recommentParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        recommentParam.topMargin = ScreenUtils.dpToPx(getContext(), 18);
        addView(bpContainer, recommentParam);
        return bpContainer;
    }

    private void initView(boolean hasExtra) {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout bpContainer = addTextContainer();
        addRecommendButton(bpContainer);
        addLikeTv(bpContainer);
        addIndicator();
        // The recommend and collect listeners are wired here. The import tab wires its own
        // listener when it is added below.
        setListener();
        if (hasExtra) {
            // Added after the other two, so it becomes the rightmost of three equal tabs.
            addExtraTab(bpContainer);
        }
    }

    private void setIndicatorMargin(View view) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mIndicatorView.getLayoutParams();
        // Centers the 16dp bar under the tab by subtracting half its width, 8dp. For example, a
        // tab at left 360px and 360px wide on a 3x screen gives 360 + 180 - 24 = 516px, so the bar
        // spans 516 to 564px with its center at 540px.
        param.leftMargin = view.getLeft() + view.getMeasuredWidth() / 2
                - ScreenUtils.dpToPx(getContext(), 8);
        // Setting the params again triggers a new layout so the bar moves.
        mIndicatorView.setLayoutParams(param);
    }

    private void setListener() {
        mRecommendTv.setOnClickListener(v->{
            setIndicatorMargin(mRecommendTv);
            mRecommendTv.setTextColor(Color.WHITE);
            mLikeTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
            if (mTvExtra != null) {
                mTvExtra.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
            }
            // The listener is called after the visual state changes, so a listener that reads the
            // view already sees the new tab selected.
            mClickListener.onRecommendClick();
        });
        mLikeTv.setOnClickListener(v->{
            setIndicatorMargin(mLikeTv);
            mLikeTv.setTextColor(Color.WHITE);
            mRecommendTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
            if (mTvExtra != null) {
                mTvExtra.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
            }
            mClickListener.onLikeClick();
        });
    }
}
