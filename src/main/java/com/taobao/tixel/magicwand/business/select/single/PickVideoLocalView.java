/*
 * Builds the video picker screen in code as a vertical black layout: a title bar with a close
 * button and a tappable title, then a frame stacking a three-column video grid, a folder list, an
 * empty view and a loading view. The owner passes in both adapters and a callback at construction,
 * and this view only lays them out and toggles their visibility. Tapping the title swaps between
 * the grid and the folder list, flips the title arrow, and then reports the new state through the
 * callback. showLoading, showEmpty and showContent choose which one of loading view, empty view
 * and grid is visible.
 */
package com.taobao.tixel.magicwand.business.select.single;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.piuikit.common.SpacesItemDecoration;
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView;
import com.taobao.tixel.magicwand.common.view.widget.DefaultLoadingView;

public class PickVideoLocalView
    extends LinearLayout {

    public DefaultLoadingView mLoadingView;

    public DefaultEmptyView mEmptyView;

    /**
     * 标题view.
     */
    public TextView mTitleTv;

    public FrameLayout mContentView;

    /**
     * Set in the constructor before any view is built; the title click listener calls it without a
     * null check, so it must be non-null.
     */
    public ViewCallback mViewCallback;

    /**
     * Grid of video items; hidden while the folder list, the empty view or the loading view is
     * shown.
     */
    public RecyclerView mVideoItemRecycleView;

    /**
     * Shares the content frame with the grid; its GONE state is what the title listener reads to
     * decide which way to toggle.
     */
    public RecyclerView mFolderRecyclerView;

    public PickVideoLocalView(Context context, RecyclerView.Adapter videoItemAdapter,
                              RecyclerView.Adapter folderAdapter, ViewCallback callback) {
        super(context);
        this.mViewCallback = callback;
        initView(videoItemAdapter, folderAdapter);
    }

    /**
     * Order matters: the title must exist before addContentView, because switchVideoListView sets
     * the title arrow, and the empty and loading views go in after both lists so the frame draws
     * them on top.
     */
    public final void initView(RecyclerView.Adapter videoItemAdapter, RecyclerView.Adapter folderAdapter) {
        setBackgroundColor(Color.BLACK);
        setOrientation(VERTICAL);
        addTitleView();
        addContentView(videoItemAdapter, folderAdapter);
        addEmptyView();
        addLoadingView();
    }

    public final void addTitleView() {
        RelativeLayout titleView = new RelativeLayout(getContext());
        titleView.setBackgroundColor(Color.parseColor("#1E1F2B"));
        ImageView backBtn = new ImageView(getContext());
        backBtn.setImageResource(R.drawable.ic_close);
        // Assumes the view's Context is an Activity; tapping close finishes that Activity.
        backBtn.setOnClickListener(v -> ((Activity)getContext()).finish());
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(UIConst.dp28, UIConst.dp28);
        backLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backLp.leftMargin = UIConst.dp12;
        titleView.addView(backBtn, backLp);

        mTitleTv = new TextView(getContext());
        mTitleTv.setTextColor(Color.parseColor("#389BFF"));
        mTitleTv.setTextSize(18F);
        mTitleTv.setText(getResources().getText(R.string.album_video));
        mTitleTv.setCompoundDrawablePadding(UIConst.dp4);
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_album_down), null);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.addView(mTitleTv, titleLp);

        // mFolderRecyclerView is only created later in addContentView, which works because this
        // listener runs on a tap after construction. The callback fires after the swap, with true
        // meaning the folder list is now visible.
        mTitleTv.setOnClickListener(v -> {
            if (mFolderRecyclerView.getVisibility() == View.GONE) {
                switchFolderListView();
                mViewCallback.onTitleButtonClick(true);
            } else {
                switchVideoListView();
                mViewCallback.onTitleButtonClick(false);
            }
        });
        addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, UIConst.dp44);
    }

    public final void addContentView(RecyclerView.Adapter videoItemAdapter, RecyclerView.Adapter folderAdapter) {
        mContentView = new FrameLayout(getContext());
        addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addVideoRecyclerView(videoItemAdapter);
        addFolderRecyclerView(folderAdapter);
        // Starts on the grid: the folder list is hidden and the title shows the down arrow.
        switchVideoListView();
    }

    public final void addVideoRecyclerView(RecyclerView.Adapter videoItemAdapter) {
        mVideoItemRecycleView = new RecyclerView(getContext());
        // Three columns, and the spacing decoration is given the same span count with 12dp gaps.
        mVideoItemRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mVideoItemRecycleView.addItemDecoration(new SpacesItemDecoration(3, UIConst.dp12));
        mVideoItemRecycleView.setHasFixedSize(true);
        mVideoItemRecycleView.setClipToPadding(false);
        // With clip-to-padding off, items scroll through the 66dp bottom padding, so the last row
        // can be scrolled up that far past the bottom edge.
        mVideoItemRecycleView.setPadding(0, 0, 0, UIConst.dp66);
        ((SimpleItemAnimator)mVideoItemRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The line above turns off change animations so an item updated in place redraws without a
        // cross-fade; its cast relies on RecyclerView's default animator, which is a
        // SimpleItemAnimator.
        mVideoItemRecycleView.setAdapter(videoItemAdapter);
        mContentView.addView(mVideoItemRecycleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final void addFolderRecyclerView(RecyclerView.Adapter adapter){
        mFolderRecyclerView = new RecyclerView(getContext());
        mFolderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFolderRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator)mFolderRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mFolderRecyclerView.setAdapter(adapter);
        mContentView.addView(mFolderRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final void addLoadingView() {
        mLoadingView = new DefaultLoadingView(getContext());
        mContentView.addView(mLoadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final void addEmptyView() {
        mEmptyView = new DefaultEmptyView(getContext());
        // Retry is disabled, so the empty state offers no action.
        mEmptyView.enableRetryButton(false);
        mContentView.addView(mEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Each of these three methods shows one of empty, loading or the grid and hides the other two;
     * none of them touches the folder list.
     */
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        mVideoItemRecycleView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mVideoItemRecycleView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void showContent() {
        mVideoItemRecycleView.setVisibility(ViewGroup.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    public void switchVideoListView() {
        mFolderRecyclerView.setVisibility(View.GONE);
        mVideoItemRecycleView.setVisibility(View.VISIBLE);
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_album_down), null);
    }

    /**
     * Mirror of switchVideoListView: shows folders, hides the grid and points the title arrow up.
     */
    public void switchFolderListView() {
        mFolderRecyclerView.setVisibility(View.VISIBLE);
        mVideoItemRecycleView.setVisibility(View.GONE);
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_album_up), null);
    }

    /**
     * Called only from the title tap, after the lists have already been swapped.
     */
    public interface ViewCallback {
        /**
         * 标题点击回调。
         *
         * @param showFolderList 当前是否显示为文件夹列表。
         */
        void onTitleButtonClick(boolean showFolderList);
    }
}
