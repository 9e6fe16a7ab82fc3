/*
 * Lays out the recommendation strip as a bold white title over a horizontally scrolling grid of
 * three rows. The grid is a MusicListView built on the adapter and exposure listener passed in.
 * Every IMusicListView method, plus the exposure checks, is passed straight to it. The presenter
 * uses this view both as its root view and as its list view.
 */
package com.taobao.taopai.business.music.tab.recommend;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.IMusicErrorRetryListener;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;
import com.taobao.taopai.business.music.list.IMusicListView;
import com.taobao.taopai.business.music.list.MusicListView;
import com.taobao.taopai.business.share.imgpicker.utils.Utils;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

class MusicVideoRecommendView extends LinearLayout implements IMusicListView {
    /**
     * Set during construction. All list-state calls and exposure checks go to it.
     */
    private MusicListView mMusicListView;

    public MusicVideoRecommendView(Context context, RecyclerView.Adapter adapter, ExposureDetectRecyclerView.OnItemExposureListener itemExposureListener) {
        super(context);

        initView(adapter, itemExposureListener);
    }

    @Override
    public void cancelCheckExposure() {
        mMusicListView.cancelCheckExposure();
    }

    @Override
    public void checkExposure() {
        mMusicListView.checkExposure();
    }

    private void addListView(RecyclerView.Adapter adapter, ExposureDetectRecyclerView.OnItemExposureListener itemExposureListener) {
        // 三行横向滚动的网格
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // With a horizontal orientation, the span count of 3 gives three rows, and items fill
        // column by column as the user scrolls sideways.
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mMusicListView = new MusicListView(getContext(), adapter, gridLayoutManager, itemExposureListener);
        // Wrap-content size lets the grid take only the height of its three rows under the title.
        addView(mMusicListView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void addTitleView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(18);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(Color.WHITE);
        textView.setText(getResources().getString(R.string.taopai_music_recommend_for_you));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.LEFT;
        // Margins are given in dp and converted to pixels: 20 above, 15 at the left and 10 below
        // the title.
        textParams.topMargin = Utils.dip2px(getContext(), 20);
        textParams.leftMargin = Utils.dip2px(getContext(), 15);
        textParams.bottomMargin = Utils.dip2px(getContext(), 10);
        addView(textView, textParams);
    }

    private void initView(RecyclerView.Adapter adapter, ExposureDetectRecyclerView.OnItemExposureListener itemExposureListener) {
        // The vertical orientation and the order in which the children are added put the title
        // above the grid.
        setOrientation(LinearLayout.VERTICAL);
        addTitleView();
        addListView(adapter, itemExposureListener);
    }

    @Override
    public void setErrorRetryListener(IMusicErrorRetryListener errorRetryListener) {
        mMusicListView.setErrorRetryListener(errorRetryListener);
    }

    @Override
    public void setScrollToBottomListener(IMusicScrollToBottomListener scrollToBottomListener) {
        mMusicListView.setScrollToBottomListener(scrollToBottomListener);
    }

    @Override
    public void showContent() {
        // These state methods switch only the inner list; the title is not touched by any of them.
        mMusicListView.showContent();
    }

    @Override
    public void showEmpty() {
        mMusicListView.showEmpty();
    }

    @Override
    public void showError() {
        mMusicListView.showError();
    }

    @Override
    public void showLoading() {
        mMusicListView.showLoading();
    }
}
