/*
 * Builds the editor's top area from two parts. The first is a frame of the given height that holds
 * a centered container, and the container stacks the video surface, a screenshot image and a
 * bubble layer; a mask overlay for guide lines sits above the container. The second is a 40dp
 * playback control bar below the frame. Most public methods forward to the control bar or the
 * bubble layer, converting fractions into pixels of the container's current size, so they yield
 * zero before layout. A GestureHelper listens on this view: its scale, rotate and move results go
 * to the owner callback, and its align and touch-over events toggle the mask's lines.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleBean;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleContainerView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

import java.util.List;

class EditorHeaderView extends LinearLayout implements GestureHelper.IGestureListener {

    // 视频区域的父View
    private FrameLayout mSurfaceViewContainerParent;
    // 视频区域View
    private FrameLayout mSurfaceViewContainer;
    /**
     * Fills its container, so its on-screen size is whatever setSurfaceViewWH gives the container.
     */
    private SurfaceView mSurfaceView;
    private ImageView mIvScreenSnap;
    /**
     * Added after the surface and the screenshot, so bubbles draw on top of both.
     */
    private BubbleContainerView mBubbleContainerView;
    // 编辑区域的画布手势
    private GestureHelper mGestureHelper;

    private MaskView mMaskView;
    // 控制区域View
    private PlayerControlView mPlayerControlView;


    /**
     * Joins the control bar's and bubble layer's callbacks, so one object can be passed to both
     * child views and also receive canvas gestures.
     */
    public interface OnEditorHeaderViewCallback extends PlayerControlView.OnViewCallback, BubbleContainerView.IBubbleContainerCallBack {

        void onCanvasScale(float scale);

        void onCanvasRotate(float degrees);

        void onCanvasPositionMoved(float x, float y);
    }

    private OnEditorHeaderViewCallback mCallback;

    /**
     * mCallback must be set before initView, because the control bar and bubble layer receive it
     * when they are created.
     */
    EditorHeaderView(Context context, int height, OnEditorHeaderViewCallback callback) {
        super(context);
        mCallback = callback;
        initView(height);
    }

    private void initView(int height) {
        // Must come before initPlayerView: its call to setCanvasCanScale uses mGestureHelper and
        // would hit null otherwise.
        mGestureHelper = new GestureHelper(getContext(), this, this);

        setBackgroundColor(UIConst.color_1E202B);

        setOrientation(VERTICAL);

        initPlayerView(height);

        initPlayerControlView();

        // Added last to the parent frame, so the guide lines draw above the whole video container.
        initMaskView();
    }

    private void initPlayerView(int height) {
        // 设置高度为视频区域的高度
        mSurfaceViewContainerParent = new FrameLayout(getContext());
        addView(mSurfaceViewContainerParent, LayoutParams.MATCH_PARENT, height);

        mSurfaceViewContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fl.gravity = Gravity.CENTER;
        // Centered so the container stays in the middle once setSurfaceViewWH makes it smaller
        // than the parent.
        mSurfaceViewContainerParent.addView(mSurfaceViewContainer, fl);

        // 这里SurfaceView的宽高跟随Container的宽高，比例尺寸由 setSurfaceViewWH 更新
        mSurfaceView = new SurfaceView(getContext());
        mSurfaceViewContainer.addView(mSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 截图
        mIvScreenSnap = new ImageView(getContext());
        mSurfaceViewContainer.addView(mIvScreenSnap, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 气泡放在视频之上
        mBubbleContainerView = new BubbleContainerView(getContext(), mCallback);
        mSurfaceViewContainer.addView(mBubbleContainerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Starts with canvas gestures off and bubbles visible.
        setCanvasCanScale(false);
    }

    private void initPlayerControlView() {
        mPlayerControlView = new PlayerControlView(getContext(), mCallback);
        mPlayerControlView.setCanUnDo(false);
        mPlayerControlView.setCanReDo(false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UIConst.dp40);
        addView(mPlayerControlView, lp);
    }

    private void initMaskView() {
        mMaskView = new MaskView(getContext());
        mSurfaceViewContainerParent.addView(mMaskView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void setPlayProgressText(long currPositionTime, long totalDuration) {
        mPlayerControlView.setPlayProgressText(currPositionTime, totalDuration);
    }

    public void setPlayBtnClickListener(OnClickListener onClickListener) {
        mPlayerControlView.setPlayBtnClickListener(onClickListener);
    }

    public void setPlayBtnRes(int resId) {
        mPlayerControlView.setPlayBtnRes(resId);
    }

    public void setFullScreenBtnShow(boolean show) {
        mPlayerControlView.setFullScreenBtnShow(show);
    }

    /**
     * 该方法设置surfaceView的宽高
     * 播放器比例和surfaceView宽高不一致时，会变形
     */
    void setSurfaceViewWH(int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceViewContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mSurfaceViewContainer.setLayoutParams(layoutParams);
        // Existing bubbles are dropped because their pixel positions were computed from the old
        // container size.
        mBubbleContainerView.clear();
    }

    void refreshAllBubble(List<BaseClip> multiPlayItemList) {
        mBubbleContainerView.refreshAllBubble(multiPlayItemList);
    }

    /**
     * Returns false and changes nothing when a bubble with this id already exists. Here xPct and
     * yPct scale the bubble's size, while widthPct and heightPct are center offsets measured from
     * the middle.
     */
    public boolean addBubbleIfNeed(String mediaActionId, int actionType, float xPct, float yPct, float widthPct, float heightPct, float scale, float radians) {
        if (!mBubbleContainerView.contains(mediaActionId)) {
            // The incoming scale is divided by the per-type factor from EditorUtils, and the size
            // below is divided by the result.
            float convertScale = scale / EditorUtils.getConvertScale(actionType);
            int width = (int) (getSurfaceViewWidth() * xPct / convertScale);
            int height = (int) (getSurfaceViewHeight() * yPct / convertScale);
            float rotate = (float) Math.toDegrees(radians); //弧度需要转换为角度
            // An offset of 0 maps to the middle; for example, width 1000 and widthPct 0.1 give
            // centerX 600.
            int centerX = (int) (getSurfaceViewWidth() * (widthPct + 0.5));
            int centerY = (int) (getSurfaceViewHeight() * (heightPct + 0.5));
            // Left and top are the center minus half the size; for example, centerX 600 and width
            // 200 give left 500.
            mBubbleContainerView.addBubble("", actionType, mediaActionId, width, height, centerX - width / 2, centerY - height / 2, convertScale, rotate);
            return true;
        }
        return false;
    }

    public void updateOrAdd(String mediaActionId, int actionType, float widthPct, float heightPct, boolean isAddSelected) {
        // 坐标转为像素坐标
        int centerX = (int) (widthPct * getSurfaceViewWidth());
        int centerY = (int) (heightPct * getSurfaceViewHeight());
        mBubbleContainerView.updateOrAdd(mediaActionId, actionType, centerX, centerY, isAddSelected);
    }

    public void removeActionFrame(String mediaActionId) {
        mBubbleContainerView.removeBubble(mediaActionId);
    }

    public void unSelectAllBubble() {
        mBubbleContainerView.unSelectAllBubble();
    }

    public void selectBubble(String mediaActionId) {
        mBubbleContainerView.selectBubble(mediaActionId);
    }

    public void updatePosition(String mediaActionId, float widthPct, float heightPct) {
        // Fractions are measured from the center; for example, height 800 and heightPct -0.25 give
        // centerY 200.
        int centerX = (int) (getSurfaceViewWidth() * (widthPct + 0.5f));
        int centerY = (int) (getSurfaceViewHeight() * (heightPct + 0.5f));

        mBubbleContainerView.updatePosition(mediaActionId, centerX, centerY);
    }

    public void updateScale(String mediaActionId, float scale) {
        mBubbleContainerView.updateScale(mediaActionId, scale);
    }

    public BubbleBean findBubbleBean(String mediaActionId) {
        return mBubbleContainerView.findBubbleBean(mediaActionId);
    }

    public void removeUnSelectBubbles() {
        mBubbleContainerView.removeUnSelectBubbles();
    }

    public void setScreenSnapBitmap(Bitmap bitmap) {
        mIvScreenSnap.setImageBitmap(bitmap);
    }

    public void showScreenSnap() {
        mIvScreenSnap.setVisibility(VISIBLE);
    }

    public void hideScreenSnap() {
        mIvScreenSnap.setVisibility(GONE);
    }

    public int getSurfaceViewWidth() {
        // Reports the container's laid-out size, which is 0 until its first layout.
        return mSurfaceViewContainer.getWidth();
    }

    public int getSurfaceViewHeight() {
        return mSurfaceViewContainer.getHeight();
    }

    public void setCanvasCanScale(boolean canScale) {
        // When this is off, GestureHelper passes touches back to this view's own onTouchEvent.
        mGestureHelper.setCanGesture(canScale);
        // 画布可手势编辑时隐藏气泡
        mBubbleContainerView.setVisibility(canScale ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onScale(float scale) {
        // The scale is the running total kept by GestureHelper, not a per-event factor.
        mCallback.onCanvasScale(scale);
    }

    @Override
    public void onRotate(float degrees) {
        mCallback.onCanvasRotate(degrees);
    }

    @Override
    public void onPositionMoved(float x, float y) {
        // x and y are pixel offsets accumulated by GestureHelper and are sent on as fractions of
        // the container; for example, 108 on width 1080 gives 0.1.
        float xPct = x / getSurfaceViewWidth();
        float yPct = y / getSurfaceViewHeight();
        mCallback.onCanvasPositionMoved(xPct, yPct);
        // 移动后线不显示出来，这里和IGestureListener交错控制：
        // 1 这里的判断逻辑 不等于0 隐藏对应方向的线
        // 2 IGestureListener的onHorizontalAlign/onVerticalAlign回调后线显示，在onTouchOver隐藏
        if (Float.compare(xPct, 0) != 0) {
            mMaskView.setHorizontalLineShow(false);
        }
        if (Float.compare(yPct, 0) != 0) {
            mMaskView.setVerticalLineShow(false);
        }
    }

    public void setGesturePosition(float xPct, float yPct) {
        // Converts fractions back into pixel offsets, the reverse of onPositionMoved, so the next
        // drag continues from this position.
        mGestureHelper.initPosition(getSurfaceViewWidth() * xPct, getSurfaceViewHeight() * yPct);
    }

    public void setGestureScale(float scale) {
        // The next pinch multiplies from this value.
        mGestureHelper.initScale(scale);
    }

    public void setGestureRotate(float degrees) {
        // The next rotation step accumulates from this angle.
        mGestureHelper.initRotate(degrees);
    }

    @Override
    public void onVerticalAlign() {
        mMaskView.setVerticalLineShow(true);
    }

    @Override
    public void onHorizontalAlign() {
        mMaskView.setHorizontalLineShow(true);
    }

    @Override
    public void onTouchOver() {
        // Runs on finger up or cancel, so both guides disappear when the touch ends.
        mMaskView.setVerticalLineShow(false);
        mMaskView.setHorizontalLineShow(false);
    }
}
