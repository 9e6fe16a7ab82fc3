/*
 * Builds the template detail screen in code as a vertical stack: a fixed-height title bar, a
 * player area that takes the leftover height, and a bottom menu. The menu holds three rows: one
 * with a tag and the template name, one with uploader, clip count and duration, and one with
 * collect and follow buttons whose taps go to OnViewCallback. The video view passed in is attached
 * only when initPlayer runs after layout, together with a cover image over it, and hideCover later
 * fades that cover out. Setters fill in the texts and the collect icon once data is known.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.CommonTitleView;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.ui.DrawableBgUtil;

public class TemplateView extends LinearLayout {

    public CommonTitleView mCommonTitleView;

    /**
     * Holds the video view and the cover image, both centered at the size initPlayer computes.
     */
    public FrameLayout mPlayerViewContainer;

    /**
     * Null until initPlayer's posted runnable has run.
     */
    public ImageView mIvCover;

    public TextView mTvTemplateTagTv;

    public TextView mTvTemplateTitle;

    /**
     * Row for the uploader on the left, clip count in the center and duration on the right; filled
     * by the add methods that run after it.
     */
    public RelativeLayout mTemplateDetailView;

    public TextView tvVideoCountView;

    public TextView tvDurationView;

    //------------------菜单区域View------------------
    public LinearLayout mMenuContainer;

    public LinearLayout mButtonContainer;

    public TextView mFollowButton;

    public ImageView mCollectButton;

    //==================== 自定义View和Callback =========================

    public View mVideoView;

    /**
     * May be null; both click listeners check it before calling.
     */
    public OnViewCallback mCallback;


    public TemplateView(Context context, View videoView,OnViewCallback callback) {
        super(context);

        mVideoView = videoView;

        mCallback = callback;
        initView();
    }

    public final void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(UIConst.color_120206);

        // Children are added top to bottom because a vertical LinearLayout stacks them in
        // insertion order.
        addTitleView();

        addContentView();
        
        addBottomView();

    }

    public final void addContentView() {
        addPlayerViewContainer();
    }

    public final void addBottomView() {
        // The menu container comes first because every later step adds into it or into a row
        // inside it. The name container is returned so the tag goes in before the title and sits
        // to its left. Likewise the detail row and the button row must exist before the views
        // placed in them.
        addBottomContainer();
        LinearLayout templateNameContainerView = addTemplateNameContainerView();
        addTemplateTagView(templateNameContainerView);
        addTemplateNameView(templateNameContainerView);
        addTemplateDetailView();
        addUploaderView();
        addVideoCountView();
        addDurationView();
        addButtonContainer();
        addCollectView();
        addShootBtnView();
    }

    public final void addTitleView() {
        mCommonTitleView = new CommonTitleView(getContext());
        LayoutParams lp =
            new LayoutParams(LayoutParams.MATCH_PARENT, UIConst.common_title_height);
        lp.weight = 0.0f;
        addView(mCommonTitleView, lp);
    }

    public final void addPlayerViewContainer() {
        mPlayerViewContainer = new FrameLayout(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Weight 1 lets this container take the height left over after the title bar and bottom
        // menu, which keep weight 0; initPlayer later reads the measured height.
        lp.weight = 1.0f;
        addView(mPlayerViewContainer, lp);
    }


    public final void addPlayerView(FrameLayout.LayoutParams lp) {

        mPlayerViewContainer.addView(mVideoView, lp);
    }

    /**
     * Added after the player view with the same layout params, so the cover sits exactly over the
     * video and is drawn above it.
     */
    public final void addCoverView(FrameLayout.LayoutParams lp) {
        mIvCover = new ImageView(getContext());
        mIvCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPlayerViewContainer.addView(mIvCover, lp);
    }

    /**
     * Fades the cover from opaque to transparent over 500 ms. Fill-after holds it transparent
     * until the end callback sets it GONE, so it stops drawing. Requires initPlayer's runnable to
     * have created mIvCover.
     */
    public void hideCover() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mIvCover.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIvCover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public final void addBottomContainer() {
        mMenuContainer = new LinearLayout(getContext());
        mMenuContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp =
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.weight = 0.0f;
        addView(mMenuContainer, lp);
    }

    public final void addButtonContainer() {
        mButtonContainer = new LinearLayout(getContext());
        mButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp =
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 24dp above and below separate the button row from the detail row and from the menu's
        // bottom edge.
        lp.topMargin = UIConst.dp24;
        lp.bottomMargin = UIConst.dp24;
        mMenuContainer.addView(mButtonContainer, lp);
    }


    public final void addTemplateNameView(LinearLayout templateNameContainer) {
        // A single line with an end ellipsis keeps a long name from making the row taller; the
        // bold look comes from a fake-bold flag on the paint.
        mTvTemplateTitle = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 17);
        mTvTemplateTitle.setSingleLine();
        mTvTemplateTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvTemplateTitle.getPaint().setFakeBoldText(true);
        mTvTemplateTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = UIConst.dp12;
        templateNameContainer.addView(mTvTemplateTitle, lp);
    }

    public final LinearLayout addTemplateNameContainerView() {
        LinearLayout templateNameContainerView = new LinearLayout(getContext());
        templateNameContainerView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = UIConst.dp24;
        lp.topMargin = UIConst.dp25;
        mMenuContainer.addView(templateNameContainerView, lp);
        return templateNameContainerView;

    }

    public final void addTemplateTagView(LinearLayout templateNameContainer) {
        mTvTemplateTagTv = ViewFactory.createSingleLineTextView(getContext(), UIConst.color_111319, 10);
        mTvTemplateTagTv.setSingleLine();
        // Starts with a fixed label from resources, and setTemplateTag overwrites it.
        mTvTemplateTagTv.setText(getResources().getString(R.string.template_cut_tag));
        mTvTemplateTagTv.setPadding(UIConst.dp6, UIConst.dp3, UIConst.dp6, UIConst.dp3);
        mTvTemplateTagTv.setEllipsize(TextUtils.TruncateAt.END);
        mTvTemplateTagTv.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvTemplateTagTv.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_FB393F, UIConst.dp3));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        templateNameContainer.addView(mTvTemplateTagTv, lp);
    }

    public final void addTemplateDetailView() {
        mTemplateDetailView = new RelativeLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = UIConst.dp24;
        lp.topMargin = UIConst.dp10;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        mMenuContainer.addView(mTemplateDetailView, lp);
    }

    public final void addVideoCountView() {
        tvVideoCountView = ViewFactory.createTextView(getContext(), UIConst.color_797E95, 15);
        tvVideoCountView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = UIConst.dp12;
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTemplateDetailView.addView(tvVideoCountView, lp);
    }

    public final void addDurationView() {
        tvDurationView = ViewFactory.createTextView(getContext(), UIConst.color_797E95, 15);
        tvDurationView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = UIConst.dp12;
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTemplateDetailView.addView(tvDurationView, lp);
    }

    /**
     * The uploader text is a fixed resource string with a default icon, and no setter changes it.
     */
    public final void addUploaderView() {
        TextView uploaderView = new TextView(getContext());
        uploaderView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.default_uploader), null, null, null);
        uploaderView.setCompoundDrawablePadding(UIConst.dp4);
        uploaderView.setText(getResources().getString(R.string.template_uploader));
        uploaderView.setTextSize(15);
        uploaderView.setSingleLine();
        // Capped at 100dp on one line so a long uploader label stays on the left side.
        uploaderView.setMaxWidth(UIConst.dp100);
        uploaderView.setTextColor(UIConst.color_797E95);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = UIConst.dp10;
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mTemplateDetailView.addView(uploaderView, lp);
    }

    public final void addCollectView() {
        FrameLayout collectContainer = new FrameLayout(getContext());
        // The collect button is a 60 by 50dp clickable rounded box with a 20dp icon centered in
        // it; the listener is on the container, so the whole box is the tap target.
        collectContainer.setBackgroundDrawable(
                DrawableBgUtil.getClickableRoundRectDrawable(UIConst.dp4, UIConst.color_D3D3D3));
        mCollectButton = new ImageView(getContext());
        mCollectButton.setImageResource(R.drawable.uncollect);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(UIConst.dp20, UIConst.dp20);
        iconParams.gravity = Gravity.CENTER;
        collectContainer.addView(mCollectButton, iconParams);

        LinearLayout.LayoutParams collectParam = new LinearLayout.LayoutParams(UIConst.dp60,
                UIConst.dp50);
        collectParam.leftMargin = UIConst.dp24;
        collectParam.rightMargin = UIConst.dp9;
        mButtonContainer.addView(collectContainer, collectParam);
        collectContainer.setOnClickListener(v -> {
            if(mCallback!=null){
                mCallback.onCollectClick();
            }
        });
    }

    public final void addShootBtnView() {
        mFollowButton = ViewFactory.createTextView(getContext(), Color.WHITE, 16);
        mFollowButton.setGravity(Gravity.CENTER);
        mFollowButton.setText(R.string.template_follow);
        mFollowButton.setBackground(DrawableBgUtil.getClickableRoundRectDrawable(UIConst.dp4, UIConst.color_FB393F));
        // Zero width with weight 1 makes the follow button fill whatever width the collect box and
        // margins leave in the row.
        LinearLayout.LayoutParams shootParam = new LinearLayout.LayoutParams(
                0, UIConst.dp50);
        shootParam.weight = 1.0f;
        shootParam.rightMargin = UIConst.dp24;
        mButtonContainer.addView(mFollowButton, shootParam);
        mFollowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback!=null){
                    mCallback.onFollowClick();
                }
            }
        });
    }

    public void setTemplateName(String name){
        mTvTemplateTitle.setText(name);
    }

    public void setTemplateDuration(long duration) {
        // Text is the label, a space, the raw number and a unit string; no unit conversion is done
        // here.
        tvDurationView.setText(getResources().getString(R.string.template_duration) + " " + duration + getResources().getString(R.string.template_time));
    }

    public void setTemplateSegmentCount(int count) {
        // Same pattern as the duration: label, space, the count, then a fixed suffix.
        tvVideoCountView.setText(getResources().getString(R.string.template_video_count) + " " + count+"个");
    }

    public void setCollected(boolean collected){
        // Only swaps the icon; the collected state itself is kept by the caller.
        mCollectButton.setImageResource(collected? R.drawable.collected:R.drawable.uncollect);
    }

    public void setTemplateTag(String tagStr) {
        mTvTemplateTagTv.setText(tagStr);
    }

    public void setFollowButtonText(String text) {
        mFollowButton.setText(text);
    }

    /*
    * 实现播放器视图等比缩放
    */
    public void initPlayer(final int ratio, final String coverUrl) {
        // Posted so it runs after layout, when the container's measured height is known; the
        // available width is the screen width minus 24dp on each side, the same inset the bottom
        // rows use.
        post(new Runnable() {
            @Override
            public void run() {
                // Example: measured height 1600, available width 1032 and ratio 0 give a 900 by
                // 1600 box.
                TemplateRatioHelper.Size mSize = TemplateRatioHelper.getCorrectSize(
                        mPlayerViewContainer.getMeasuredHeight(),UIConst.SCREEN_WIDTH - UIConst.dp24*2, ratio);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        mSize.mWidth, mSize.mHeight);
                lp.gravity = Gravity.CENTER;
                addPlayerView(lp);
                addCoverView(lp);
                // The cover is loaded by URL only after its view exists, which is why this call
                // sits inside the posted runnable.
                ImageSupport.setImageUrl(mIvCover, coverUrl);
            }
        });
    }

    /**
     * Calls come only from the follow and collect taps, each guarded by a null check on mCallback.
     */
    public interface OnViewCallback {

        void onFollowClick();

        void onCollectClick();

    }
}
