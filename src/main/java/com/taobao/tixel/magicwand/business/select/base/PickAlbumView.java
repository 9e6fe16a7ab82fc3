package com.taobao.tixel.magicwand.business.select.base;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.data.LocalMediaShowBean;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.utils.TimeFormatUtils;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.videosegment.MediaSegmentBean;
import com.taobao.tixel.magicwand.common.view.videosegment.OnItemViewCallback;
import com.taobao.tixel.magicwand.common.view.videosegment.SegmentGroupView;
import com.taobao.tixel.util.ui.DrawableBgUtil;
import com.taobao.tixel.widget.indicator.MagicIndicator;
import com.taobao.tixel.widget.indicator.ViewPagerHelper;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

/**
 * Builds the whole album-picking screen in code: a title bar, tabbed media pages with a line
 * indicator, a folder list laid over the pages, and a bottom bar with a selection summary, a
 * finish button and a strip of selected segments. initView's order matters, because each step
 * attaches views to containers made by earlier steps. The ViewPager must also exist, with its
 * adapter, before the indicator that reads from it. One ViewCallback receives every button tap,
 * page change and segment-item event, and the owner then updates the screen through the public
 * setters.
 */
public class PickAlbumView extends FrameLayout {

    public ViewPager mViewPager;
    public FrameLayout mMediaContainerView;
    public RecyclerView mFolderRecyclerView;

    /**
     * Serves as the button handler, the ViewPager page-change listener and the segment strip's
     * item callback all at once.
     */
    public ViewCallback mViewCallback;

    public LinearLayout mContentView;
    public TextView mTitleTv;
    /**
     * 下一步按钮
     */
    public TextView mNextButton;
    public TextView mShowSelectTimeTv;
    /**
     * Strip of selected segments; adding, removing, updating, scrolling and selecting segments all
     * go through it.
     */
    public SegmentGroupView mSegmentGroupView;

    public PickAlbumView(Context context, PagerAdapter pagerAdapter, PickVideoLocalFolderAdapter folderAdapter, ViewCallback viewCallback) {
        super(context);
        this.mViewCallback = viewCallback;
        initView(pagerAdapter, folderAdapter);
    }

    /**
     * The folder list is added to mMediaContainerView after the pager and indicator, so it covers
     * both when visible. The bottom bar is added last, directly to this FrameLayout, so it is
     * drawn over the lower edge of mContentView.
     */
    public final void initView(PagerAdapter pagerAdapter, PickVideoLocalFolderAdapter folderAdapter) {
        addContentView();
        addTitleView();
        addMediaContainer();
        addViewPager(pagerAdapter);
        addIndicator();
        addFolderView(folderAdapter);
        addBottomView();
    }

    public final void addMediaContainer() {
        mMediaContainerView = new FrameLayout(getContext());
        // Inside the vertical content column, MATCH_PARENT height gives this container the space
        // left below the dp44 title bar.
        mContentView.addView(mMediaContainerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final void addTitleView() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        mContentView.addView(relativeLayout, LayoutParams.MATCH_PARENT, UIConst.dp44);
        addBackButton(relativeLayout);
        addTitleTextView(relativeLayout);
        addCameraButton(relativeLayout);
    }

    public final void addBackButton(RelativeLayout layout) {
        ImageView backButton = new ImageView(getContext());
        backButton.setId(R.id.activity_back_id);
        backButton.setImageResource(R.drawable.ic_back);
        // The back, camera, title and finish actions only forward to mViewCallback; none of them
        // changes this view's state except the title toggle.
        backButton.setOnClickListener(v -> mViewCallback.onBackButtonClick());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UIConst.dp28, UIConst.dp28);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = UIConst.dp12;
        layout.addView(backButton, lp);
    }

    public final void addCameraButton(RelativeLayout layout) {
        ImageView cameraButton = new ImageView(getContext());
        cameraButton.setImageResource(R.drawable.ic_camera);
        cameraButton.setOnClickListener(v -> mViewCallback.onRecordButtonClick());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UIConst.dp28, UIConst.dp28);
        // The camera button is pinned to the right, the back button to the left, and the title is
        // centred between them in the dp44 bar.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = UIConst.dp16;
        layout.addView(cameraButton, lp);
    }

    public final void addTitleTextView(RelativeLayout layout) {
        mTitleTv = new TextView(getContext());
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setTextSize(18);
        mTitleTv.setText(getResources().getText(R.string.local_camera_medias));
        mTitleTv.setCompoundDrawablePadding(UIConst.dp4);
        // The down arrow marks the folder list as closed; the click handler below switches it to
        // the up arrow while the list is open.
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null,null,
                getResources().getDrawable(R.drawable.ic_album_down),null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(mTitleTv, lp);
        // The folder list's visibility is the only toggle state. The arrow icon and the true or
        // false passed to onTitleButtonClick both follow from it. hideFolderView sets the list to
        // GONE without touching the icon or calling the callback.
        mTitleTv.setOnClickListener(v -> {
            if (mFolderRecyclerView.getVisibility() == View.GONE) {
                mFolderRecyclerView.setVisibility(View.VISIBLE);
                mViewCallback.onTitleButtonClick(true);
                mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null,null,
                        getResources().getDrawable(R.drawable.ic_album_up),null);
            } else {
                mFolderRecyclerView.setVisibility(GONE);
                mViewCallback.onTitleButtonClick(false);
                mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null,null,
                        getResources().getDrawable(R.drawable.ic_album_down),null);
            }
        });
    }

    public final void addContentView() {
        mContentView = new LinearLayout(getContext());
        mContentView.setOrientation(LinearLayout.VERTICAL);
        addView(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public final void addIndicator() {
        MagicIndicator indicator = new MagicIndicator(getContext());
        indicator.setBackgroundColor(Color.BLACK);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode with a weight of 1.0 for every title splits the indicator width evenly
        // across the tabs.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count is read from the pager's adapter each time. This relies on
                // addViewPager having run before addIndicator.
                return mViewPager.getAdapter().getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(UIConst.color_666666);
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setText(mViewPager.getAdapter().getPageTitle(index));
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager to it; the pager's own page changes then
                        // reach mViewCallback through its page-change listener.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                linePagerIndicator.setYOffset(0f);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(UIConst.dp2);
                linePagerIndicator.setLineWidth(UIConst.dp32);
                linePagerIndicator.setRoundRadius(UIConst.dp1);
                linePagerIndicator.setColors(Color.WHITE);
                return linePagerIndicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, mViewPager);
        // The indicator is dp36 tall at the top of the media container; the pager's matching dp36
        // top margin places the pages just below it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UIConst.dp36);
        lp.gravity = Gravity.TOP;
        mMediaContainerView.addView(indicator, lp);
    }

    public final void addViewPager(PagerAdapter pagerAdapter) {
        mViewPager = new ViewPager(getContext());
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(2);
        // setOnPageChangeListener replaces any earlier listener, so mViewCallback is the only
        // receiver of page events set here.
        mViewPager.setOnPageChangeListener(mViewCallback);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.topMargin = UIConst.dp36;
        mMediaContainerView.addView(mViewPager, lp);
    }

    public final void addFolderView(PickVideoLocalFolderAdapter folderAdapter) {
        mFolderRecyclerView = new RecyclerView(getContext());
        mFolderRecyclerView.setBackgroundColor(Color.BLACK);
        mFolderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFolderRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) mFolderRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mFolderRecyclerView.setAdapter(folderAdapter);
        mMediaContainerView.addView(mFolderRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The list starts hidden and only the title toggle or hideFolderView changes its
        // visibility.
        mFolderRecyclerView.setVisibility(View.GONE);
    }


    public final void addBottomView() {
        // The bottom area is a vertical column: first a row with the summary text on the left and
        // the finish button on the right, then the segment strip below it.
        LinearLayout container = getBottomViewContainer();
        FrameLayout disableTipView = getBottomViewTopContainer(container);

        addSelectShowTime(disableTipView);

        addNextButton(disableTipView);

        addSegmentView(container);

    }

    private LinearLayout getBottomViewContainer() {
        LinearLayout bottomViewContainer = new LinearLayout(getContext());
        bottomViewContainer.setOrientation(LinearLayout.VERTICAL);
        bottomViewContainer.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams leftBottomLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        leftBottomLP.gravity = Gravity.BOTTOM;
        addView(bottomViewContainer, leftBottomLP);
        // Marking the container clickable makes it consume taps, so touches on the bottom bar do
        // not reach the pages underneath.
        bottomViewContainer.setClickable(true);
        return bottomViewContainer;
    }

    public final FrameLayout getBottomViewTopContainer(LinearLayout bottomViewContainer) {
        FrameLayout disableTipView = new FrameLayout(getContext());
        LinearLayout.LayoutParams disableTipViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        disableTipViewLP.bottomMargin = UIConst.dp10;
        bottomViewContainer.addView(disableTipView, disableTipViewLP);
        return disableTipView;
    }

    public final void addNextButton(FrameLayout bottomViewContainer) {
        mNextButton = ViewFactory.createSingleTextView(getContext(), Color.WHITE, 14);
        mNextButton.setText(getResources().getString(R.string.select_finish));
        mNextButton.setGravity(Gravity.CENTER);
        // The button starts with the grey fill that setNextButton(false) also uses.
        mNextButton.setBackgroundDrawable(DrawableBgUtil.getFullRectBg(UIConst.color_7A7F95, UIConst.dp4));
        FrameLayout.LayoutParams nextBtnLP = new FrameLayout.LayoutParams(UIConst.dp84, UIConst.dp32);
        nextBtnLP.gravity = Gravity.RIGHT;
        nextBtnLP.rightMargin = nextBtnLP.topMargin = UIConst.dp12;
        bottomViewContainer.addView(mNextButton, nextBtnLP);
        mNextButton.setOnClickListener(v -> mViewCallback.onNextButtonClick());

        // setOnClickListener makes a view clickable, so the button is made unclickable after it.
        // Until setNextButton(true) is called, the button stays inert.
        mNextButton.setClickable(false);
    }

    public final void addSelectShowTime(FrameLayout bottomViewContainer) {
        mShowSelectTimeTv = ViewFactory.createSingleTextView(getContext(), Color.WHITE, 14);
        mShowSelectTimeTv.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams showSelectTimeLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        showSelectTimeLP.gravity = Gravity.LEFT;
        showSelectTimeLP.leftMargin = showSelectTimeLP.topMargin = UIConst.dp12;
        bottomViewContainer.addView(mShowSelectTimeTv, showSelectTimeLP);

        // The summary text stays empty until showSelectedInfo is called.
        mShowSelectTimeTv.setClickable(false);
    }

    public final void addSegmentView(LinearLayout bottomViewContainer) {
        mSegmentGroupView = new SegmentGroupView(getContext(), 0, mViewCallback);
        mSegmentGroupView.setItemClearEnable(true);
        bottomViewContainer.addView(mSegmentGroupView, ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置下一步按钮状态
     */
    public void setNextButton(boolean buttonStatus) {
        // True gives color_FB393F through a clickable round-rect drawable and makes the button
        // clickable. False restores the grey color_7A7F95 fill and blocks clicks. Both use dp4
        // corners, passed in a different argument order to each helper.
        int color = (buttonStatus ? UIConst.color_FB393F : UIConst.color_7A7F95);
        mNextButton.setBackgroundDrawable(buttonStatus ? DrawableBgUtil.getClickableRoundRectDrawable(UIConst.dp4, color)
                : DrawableBgUtil.getFullRectBg(color, UIConst.dp4));
        mNextButton.setClickable(buttonStatus);
    }

    public void setNextButtonText(String text) {
        mNextButton.setText(text);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setMediaItemList(List<MediaSegmentBean> mediaList) {
        mSegmentGroupView.setMediaList(mediaList);
    }

    public void updateMedia(int pos, String coverPath) {
        mSegmentGroupView.updateMedia(pos, coverPath);
    }

    public void addMediaItem(LocalMediaShowBean mediaShowBean) {
        MediaSegmentBean bean = new MediaSegmentBean();
        bean.mCoverPath = mediaShowBean.mLocalMedia.getCoverPath();
        // The duration is cast to int before it goes into the segment bean.
        bean.mDuration = (int) mediaShowBean.mLocalMedia.getDuration();
        // The original show bean is kept on the segment, so code working with segments can get
        // back to the album item.
        bean.mMediaBean = mediaShowBean;
        mSegmentGroupView.addMedia(bean);
    }

    public void removeMediaItem(LocalMediaShowBean mediaShowBean) {
        mSegmentGroupView.removeMedia(mediaShowBean);
    }

    public void scrollSegmentView(int position) {
        // Scrolls the segment strip smoothly rather than jumping to the position.
        mSegmentGroupView.smoothScrollToPosition(position);
    }

    public void hideFolderView() {
        mFolderRecyclerView.setVisibility(View.GONE);
    }

    public void showSelectedInfo(int size, int duration) {
        StringBuilder sb = new StringBuilder();
        // The select_segment string is formatted with the segment count, followed by a space and
        // the duration as formatted by TimeFormatUtils.getFormatTimeToSecond.
        String countInfo = String.format(getResources().getString(R.string.select_segment), size);
        sb.append(countInfo).append(" ").append(TimeFormatUtils.getFormatTimeToSecond(duration));
        mShowSelectTimeTv.setText(sb.toString());
    }

    public void selectSegmentIndex(int position) {
        mSegmentGroupView.selectIndex(position);
    }

    /**
     * Merges page changes and segment item events with the four button actions, so one object can
     * handle everything this view reports.
     */
    public interface ViewCallback extends ViewPager.OnPageChangeListener, OnItemViewCallback {

        void onBackButtonClick();

        /**
         * ifShow is true when the folder list has just been shown and false when it has just been
         * hidden.
         */
        void onTitleButtonClick(boolean ifShow);

        void onNextButtonClick();

        void onRecordButtonClick();

    }
}
