/*
 * Shows media full screen in a swipeable pager. show inflates the root layout, fills a ViewPager
 * through MediaPreviewPagerAdapter and attaches it to a given parent or to the activity window;
 * when the list holds a local image it asks for storage read permission first. Listener objects in
 * this package call back into its package-private fields and methods: page swipes update the
 * position and title, taps toggle the title and bottom bars, and pull-down drags change the
 * background alpha and can end in animateOut. dismiss detaches the root view, releases the current
 * page's video and hands the list to the exit callback. setupView must run before setMediaList,
 * updatePosition, hideControls or showControls, since they use the views it looks up.
 */
package com.taobao.qui.media.preview.widget;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.media.preview.adapter.MediaPreviewPagerAdapter;
import com.taobao.qui.media.preview.control.BasePreviewController;
import com.taobao.qui.media.preview.control.PreviewController;
import com.taobao.qui.media.preview.control.PreviewExitCallback;
import com.taobao.qui.media.preview.model.MediaInfo;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own copy of the media list, filled with addAll, so later changes to a caller's list
 * reach the pager only through setMediaList.
 */
public class MediaPreviewView implements View.OnClickListener, PreviewController {

    /**
     * 媒体文件列表
     */
    private List<MediaInfo> mediaList = new ArrayList<>();

    /**
     * 是否允许长按保存图片
     */
    boolean feedBackEnabled = false;


    /**
     * 媒体预览控制器
     */
    BasePreviewController extension;



    /** 状态栏占位*/
    private boolean statusBarEnabled = true;

    /**
     * 是否隐藏控件
     */
    boolean controlsHidden = false;

    /**
     * Page views are looked up in it by using a position as the view id; see dismiss and
     * PreviewPageChangeListener.
     */
    ViewPager viewPager;
    MediaPreviewPagerAdapter pagerAdapter;
    private TextView descriptionView;

    /**
     * Its alpha follows the pull-down drag and fades to zero on exit.
     */
    View background;

    /**
     * Holds the controller's primary view and slides down by its own height when the controls
     * hide.
     */
    private FrameLayout bottomBar;

    /**
     * Last alpha reported by the pager during a drag; animateOut starts the background fade from
     * this value rather than from 1.
     */
    float backgroundAlpha = 1.0f;

    /**
     * Optional; when set, dismiss passes it the current media list.
     */
    private PreviewExitCallback closeListener;
    /**
     * 当前位置
     */
    int mCurrentPosition;
    /**
     * Inflated by setupView; dismiss acts only while it has a ViewGroup parent.
     */
    private View mRootView;
    private TextView mTitleView;
    /**
     * Slides up by its own height when the controls hide.
     */
    private View titleLayout;




    /**
     * Builds nothing; the views exist only after show runs setupView.
     */
    public MediaPreviewView( ) {
        super();
    }


    /**
     * Plays the 200 ms exit: the page view fades out and shrinks to zero scale while moving back
     * to zero translation, the background fades from its drag-time alpha, and dismiss runs when
     * the animator ends. A PinchImageView stops taking touches first.
     */
    final void animateOut(View v) {
        if (v instanceof PinchImageView) {
            ((PinchImageView) v).setTouchable(false);
        }
        // Captured before the animation starts, because the fade listener scales this value down
        // to 0.
        float startAlpha = backgroundAlpha;
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", v.getScaleX(), 0.0F);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", v.getScaleY(), 0.0F);
        PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("translationX", v.getTranslationX(), 0.0F);
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", v.getTranslationY(), 0.0F);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v,
                alpha, scaleX, scaleY, translateX, translateY);
        animator.addUpdateListener(new FadeUpdateListener(this, startAlpha));
        animator.addListener(new DismissAnimatorListener(this));
        animator.setDuration(200);
        animator.start();
    }

    /**
     * mList is appended to the current list rather than replacing it, and position goes to the
     * controller and then to setMediaList.
     */
    private void setupView(Activity activity,List<MediaInfo> mList, int position){
        if(mList != null) {
            this.mediaList.addAll(mList);
        }
        /** 初始化控件*/
        mRootView = View.inflate(activity, QuiResources.layout.qui_preview_root_view,null);
        FrameLayout titleBar = mRootView.findViewById(QuiResources.id.status_bar);
        int height = ImageBridge.getStatusBarHeight(activity);
        // With no known status bar height the layout's own height is kept; otherwise the spacer
        // takes the status bar height, or 0 when statusBarEnabled is false.
        if(height > 0){
            android.view.ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            lp.height = statusBarEnabled ? height : 0;
        }
        background = mRootView.findViewById(QuiResources.id.background);
        titleLayout = mRootView.findViewById(QuiResources.id.title_layout);
        mTitleView = mRootView.findViewById(QuiResources.id.title);
        descriptionView = mRootView.findViewById(QuiResources.id.description);
        TIconFontTextView backView = mRootView.findViewById(QuiResources.id.back);
        backView.setOnClickListener(this);
        FrameLayout rightIcon = mRootView.findViewById(QuiResources.id.right_icon);
        bottomBar = mRootView.findViewById(QuiResources.id.bottom_bar);

        // The controller gets the data before its views are requested. Its secondary view goes
        // into the title bar's right slot and its primary view into the bottom bar.
        if(extension != null){
            extension.setData(mediaList, position);
            View secondView = extension.getSecondaryView();
            if(secondView != null){
                rightIcon.addView(secondView);
            }
            View primaryView = extension.getPrimaryView();
            if(primaryView != null){
                bottomBar.addView(primaryView);
            }
        }
        // ViewPager
        viewPager = mRootView.findViewById(QuiResources.id.preview);
        viewPager.addOnPageChangeListener(new PreviewPageChangeListener(this));

        // Defaults to true with no controller; with one, the adapter's flag comes from
        // extension.isPaused().
        boolean autoPlayEnabled = true;
        if(extension != null ){
            autoPlayEnabled = extension.isPaused();
        }
        pagerAdapter = new MediaPreviewPagerAdapter(activity, mediaList, autoPlayEnabled);
        // The adapter reports taps and long presses to PreviewAdapterListener and pull-down
        // progress to PreviewPagerListener.
        pagerAdapter.setItemActionListener(new PreviewAdapterListener(this, activity));
        pagerAdapter.setPageCallback(new PreviewPagerListener(this));
        viewPager.setAdapter(pagerAdapter);
        // Gap between pages, in pixels.
        viewPager.setPageMargin(20);
        // Passes this.mediaList itself, so setMediaList skips the copy and only moves the pager to
        // position and fills in the title.
        setMediaList(position, mediaList, false);
    }

    /**
     * Animates a bar's translationY and alpha over 200 ms. When hidden is true the bar is
     * currently hidden: it moves from bottomSpace to 0 while fading in. When false it moves from 0
     * to bottomSpace while fading out.
     */
    private void animateBar(View v, float bottomSpace, boolean hidden) {
        float startY = hidden ? bottomSpace : 0;
        float endY = hidden ? 0 : bottomSpace;
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", startY, endY);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", hidden? 0 : 1, hidden? 1 : 0);
        ObjectAnimator translateAlpha = ObjectAnimator.ofPropertyValuesHolder(v, alpha, translateY);
        translateAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAlpha.setDuration(200);
        translateAlpha.start();
    }

    /**
     * 隐藏标题栏和底部栏
     */
    final void hideControls() {
        // The guard keeps a second call from replaying the animation from the visible position.
        if (controlsHidden) {
            return;
        }
        controlsHidden = true;
        // The title bar moves up by its height, e.g. to -120 for a 120 px bar, while the bottom
        // bar moves down by its own height.
        animateBar(titleLayout, -titleLayout.getHeight(), false);
        animateBar(bottomBar, bottomBar.getHeight(), false);
        animateAlpha(descriptionView, false);

    }

    /**
     * 显示标题栏和底部栏
     */
    final void showControls() {
        if (!controlsHidden) {
            return;
        }
        controlsHidden = false;
        // Each bar animates back to 0 from the translation that hideControls left it at.
        animateBar(titleLayout, titleLayout.getTranslationY(), true);
        animateBar(bottomBar, bottomBar.getTranslationY(), true);
        animateAlpha(descriptionView, true);
    }

    /**
     * 是否有本地图片
     * @param mediaInfoList 资源列表
     * @return 是否
     */
    private boolean hasLocalMedia(List<MediaInfo> mediaInfoList){
        // A null list has nothing to check.
        if(mediaInfoList == null){
            return false;
        }
        // Returns true at the first item of type 0 that has a non-empty local URL or whose media
        // URL isLocalUri reports as local. Null items are skipped.
        for(MediaInfo mediaInfo : mediaInfoList){
            if(mediaInfo != null
                    && mediaInfo.getType() == 0
                    && ( !TextUtils.isEmpty(mediaInfo.getLocalUrl()) ||
                    com.taobao.phenix.request.d.qy( mediaInfo.getMediaUrl() ).isLocalUri())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示媒体预览框
     * @param mActivity 所在页面
     * @param rootView 根view
     * @param list 媒体资源列表
     * @param position 当前位置
     */
    final void showPreview(Activity mActivity, ViewGroup rootView, List<MediaInfo> list, int position) {
        // The views are built before attaching, so the pager already has its adapter and current
        // page.
        setupView(mActivity, list, position);
        // ui预览
        if(rootView != null){
            // Added to the caller's parent when one is given; otherwise laid over the whole
            // activity content at full size.
            rootView.addView(mRootView);
        }else{
            mActivity.getWindow().addContentView(mRootView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }



    /**
     * Fades a view in (visible true: 0 to 1) or out (1 to 0) over 200 ms. Visibility is left
     * unchanged, so a faded-out view still takes its space.
     */
    private void animateAlpha(View v, boolean visible){
        ObjectAnimator alpha = ObjectAnimator
                .ofPropertyValuesHolder(v,
                        PropertyValuesHolder.ofFloat("alpha", visible? 0 : 1, visible? 1 : 0));
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.setDuration(200);
        alpha.start();
    }


    /**
     * 更新当前位置及标题、描述
     */
    final void updatePosition(int position){
        // Stored first so that dismiss and the page listener release the video of this page.
        mCurrentPosition = position;
        // The title is one-based, e.g. position 2 of 5 items shows 3/5. It is set before the range
        // check, so it is written even for a position outside the list.
        mTitleView.setText((position+1) + "/" + mediaList.size());
        // Only a valid index reads an item; an empty or missing description hides the description
        // view.
        if(position < mediaList.size() && position >= 0){
            MediaInfo mediaInfo = mediaList.get(position);
            String description = mediaInfo.getDescription();
            if(TextUtils.isEmpty(description)){
                descriptionView.setVisibility(View.GONE);
            }else{
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(description);
            }
        }

    }

    /**
     * 设置媒体列表
     *
     * @param mediaList 媒体列表
     */
    public void setMediaList(int position, List<MediaInfo> mediaList, boolean needNotify) {
        // When given this.mediaList itself, clearing first would empty both lists, so the copy is
        // skipped. A null list just clears it.
        if(this.mediaList != mediaList){
            this.mediaList.clear();
            if(mediaList != null) {
                this.mediaList.addAll(mediaList);
            }
        }
        // The adapter is told only on request; setupView passes false right after creating the
        // adapter.
        if(needNotify){
            pagerAdapter.notifyDataSetChanged();
        }
        // A position past the end leaves the pager page and the title as they were.
        if(position < this.mediaList.size()){
            viewPager.setCurrentItem(position);
            updatePosition(position);
        }

    }





    @Override
    public void show(Activity activityContext, ViewGroup rootView, List<MediaInfo> mediaList, int position) {
        // Only lists with a local image trigger the storage permission request. Both tasks handed
        // to it open the same preview with the same arguments.
        if(hasLocalMedia(mediaList)) {
            com.taobao.runtimepermission.d.d(activityContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                    .qZ("千牛正在向您获取“外置储存器读取权限”，" +
                            "同意后，将允许APP读取储存中的图片、文件等内容，" +
                            "主要用于帮助您发布信息，在本地记录崩溃日志信息（如有）等功能")
                    .fV(true).ra("qui")
                    .M(new ShowOnDenyTask(this, activityContext, rootView, mediaList, position))
                    .N(new ShowOnGrantTask(this, activityContext, rootView, mediaList, position))
                    .execute();
        }else{
            // With no local image the preview opens at once.
            showPreview(activityContext, rootView, mediaList, position);
        }
    }


    @Override
    public void setExitListener(PreviewExitCallback listener) {
        // Replaces any earlier callback; null removes it.
        this.closeListener = listener;
    }

    @Override
    public void dismiss() {
        // Acts only while the root view is attached, so a second call does nothing and the exit
        // callback runs once per attach.
        if(mRootView != null && mRootView.getParent() instanceof ViewGroup){

            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            if(viewPager != null){
                // The current page view is found by using mCurrentPosition as a view id, and its
                // video is released after the root is removed.
                View pagerView = viewPager.findViewById(mCurrentPosition);
                if(pagerView != null && pagerAdapter != null){
                    pagerAdapter.releaseVideo(pagerView);
                }
            }

            if(closeListener != null){
                closeListener.onPreviewExit(mediaList);
            }
        }
    }


    @Override
    public void setTransitionEnabled(boolean enable) {
        // Stored in feedBackEnabled, which PreviewAdapterListener checks before offering the
        // save-to-album sheet on a long press.
        this.feedBackEnabled = enable;
    }

    @Override
    public void onClick(View v) {
        // Back closes the preview only when there is no controller or the controller's isReady
        // returns false.
        if(v.getId() == QuiResources.id.back ){
            if(extension == null || !extension.isReady()){
                dismiss();
            }
        }
    }

}
