/*
 * Vertical layout that stacks a preview area of fixed height above a 40dp control bar, and passes
 * user gestures on the preview to a PreviewListener. Inside the preview, a surface container holds
 * the SurfaceView and a bubble layer, and the mask view, the range overlay and the error text are
 * added on top in that order. TransformTouchListener reports pan, scale, rotate and edge events
 * back to this class. The class turns pan deltas into fractions of the surface size, toggles guide
 * lines on the mask and forwards the results to the listener. The owner pushes state the other way
 * through the setters, such as gesture position, undo/redo availability and playback time.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.model.data.Timeline2;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleActions;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleContainerView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

class EditPreviewLayout extends LinearLayout implements TransformTouchListener.TransformCallback{
    private FrameLayout previewContainer;
    private FullMaskView maskView;
    private EditOverlayView overlayView;

    private FrameLayout surfaceContainer;
    private PlayerControlView controlView;
    private BubbleContainerView bubbleContainer;
    private SurfaceView mSurfaceView;
    private TextView errorText;
    private TransformTouchListener gestureController;
    private PreviewListener previewListener;

    EditPreviewLayout(Context context, int maxHeight, PreviewListener listener) {
        super(context);
        previewListener = listener;
        initView(maxHeight);
    }

    private void initControlView() {
        controlView = new PlayerControlView(getContext(), previewListener);
        controlView.setCanUnDo(false);
        controlView.setCanReDo(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ThemeConstants.dimen40Dp);
        addView(controlView, layoutParams);
        controlView.setUnRedoVisibility(VISIBLE);
    }

    private void initMaskView() {
        maskView = new FullMaskView(getContext());
        previewContainer.addView(maskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initOverlayView() {
        overlayView = new EditOverlayView(getContext(), previewListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        previewContainer.addView(overlayView, layoutParams);
        // The overlay stays hidden until setOverlayVisible(true), and updateTrack skips binding it
        // meanwhile.
        setOverlayVisible(false);
    }

    private void initErrorText() {
        errorText = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color7FFFFFFF, 14);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_edit_error, null);
        errorText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        errorText.setText(R.string.edit_video_error_tip);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        previewContainer.addView(errorText, layoutParams);
        errorText.setVisibility(View.GONE);
    }

    private void initView(int maxHeight) {
        // Created first because setCanvasCanScale below reads it; the layout is passed as both the
        // touch target and the callback.
        gestureController = new TransformTouchListener(getContext(), this, this);
        setBackgroundColor(ThemeConstants.color1E202B);
        setOrientation(VERTICAL);
        // The surface must come before the control bar so the bar sits under the preview. It must
        // also come before the mask, overlay and error text, which go into the preview container
        // it creates; later children draw above earlier ones.
        initSurface(maxHeight);
        initControlView();
        initMaskView();
        initOverlayView();
        // Starts with transform gestures off, bubbles visible and the mask border hidden.
        setCanvasCanScale(false);
        initErrorText();
    }

    private void initSurface(int maxHeight) {
        previewContainer = new FrameLayout(getContext());
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, maxHeight);
        addView(previewContainer, layoutParams);
        //渲染画面的容器
        surfaceContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams svLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        svLayoutParams.gravity = Gravity.CENTER;
        previewContainer.addView(surfaceContainer, svLayoutParams);
        //渲染
        mSurfaceView = new SurfaceView(getContext());
        surfaceContainer.addView(mSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //气泡容器，跟SurfaceView的大小一致
        bubbleContainer = new BubbleContainerView(getContext(), previewListener);
        surfaceContainer.addView(bubbleContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    public void updateMask(int borderCenterX, int borderCenterY, int mBorderWidth, int mBorderHeight, float rotate) {
        maskView.updateMask(borderCenterX, borderCenterY, mBorderWidth, mBorderHeight, rotate);
    }


    void updateTrack(Timeline2 timeline, long timelineUS) {
        bubbleContainer.refreshBubbles(timeline, timelineUS);
        // The overlay is rebound only while visible, so a hidden overlay keeps its last range
        // until it is shown and the next update arrives.
        if (overlayView.getVisibility() == VISIBLE) {
            overlayView.bindModel(timeline);
        }
    }

    @Override
    public void onEdgeX() {
        // The horizontal guide stays shown until a pan with a nonzero X fraction or onTouchEnd.
        maskView.setHorizontalLineShow(true);
    }

    @Override
    public void onTouchEnd() {
        maskView.setVerticalLineShow(false);
        maskView.setHorizontalLineShow(false);
        maskView.setRotateTextVisibility(false);
        // Hides every guide and the rotation label before telling the listener the gesture ended.
        previewListener.onGestureEnd();
    }

    @Override
    public void onEdgeY() {
        maskView.setVerticalLineShow(true);
    }

    @Override
    public void onTouchDown(float x, float y) {
        previewListener.onGestureBegin();
    }

    @Override
    public void onPan(float diffX, float diffY) {
        // Converts pixel deltas into fractions of the surface container: for a 1000px-wide
        // container, a 50px drag gives 0.05.
        float percentX = diffX/getSurfaceViewWidth();
        float percentY = diffY/getSurfaceViewHeight();
        previewListener.onMoveGesture(percentX, percentY);
        // Any movement along an axis hides the guide for that axis that onEdgeX or onEdgeY raised.
        if (Float.compare(percentX, 0)!=0) {
            maskView.setHorizontalLineShow(false);
        }
        if (Float.compare(percentY, 0)!=0) {
            maskView.setVerticalLineShow(false);
        }
    }

    public interface PreviewListener extends EditOverlayView.OverlayListener, PlayerControlView.ControlListener, BubbleActions {
        void onGestureBegin();

        void onGestureEnd();

        void onMoveGesture(float percentX, float percentY);

        void onScaleGesture(float scaleFactor);

        void onRotateGesture(float rotate);
    }


    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }


    /**
     * Size of the surface container, which setSurfaceViewWH sets; it reads 0 before layout.
     */
    public int getSurfaceViewHeight() {
        return surfaceContainer.getHeight();
    }

    public int getSurfaceViewWidth() {
        return surfaceContainer.getWidth();
    }


    public void setOverlayVisible(boolean show) {
        overlayView.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            // Only showing triggers a redraw; hiding needs none.
            overlayView.invalidate();
        }
    }

    @Override
    public void onRotate(float rotate) {
        // The rotation label appears during rotation and is hidden again in onTouchEnd.
        maskView.setRotateTextVisibility(true);
        previewListener.onRotateGesture(rotate);
    }

    @Override
    public void onScale(float scale) {
        previewListener.onScaleGesture(scale);
    }

    public void setCanReDo(boolean can) {
        controlView.setCanReDo(can);
    }

    public void setCanUnDo(boolean can) {
        controlView.setCanUnDo(can);
    }

    /**
     * True enables transform gestures and the mask border and hides the bubble layer with
     * INVISIBLE, which keeps its size; false reverses all three.
     */
    public void setCanvasCanScale(boolean canScale) {
        gestureController.setEnabled(canScale);
        bubbleContainer.setVisibility(canScale ? INVISIBLE : VISIBLE);
        maskView.setBorderShow(canScale);
    }

    public void setErrorViewShow(boolean show) {
        // Switches only between VISIBLE and GONE, so an error text that is INVISIBLE is left as it
        // is.
        if (errorText.getVisibility() == VISIBLE&&!show){
            errorText.setVisibility(GONE);
        }else if (errorText.getVisibility()==GONE&&show){
            errorText.setVisibility(VISIBLE);
        }
    }

    public void setFullScreenBtnShow(boolean show) {
        controlView.setFullScreenBtnShow(show);
        // Undo and redo follow the full-screen button's visibility.
        controlView.setUnRedoVisibility(show ? VISIBLE : GONE);
    }

    public void setGesturePosition(float percentX, float percentY) {
        // Inverse of onPan: fractions are scaled back to pixels of the current surface size, so
        // 0.05 of 1000px gives 50px.
        gestureController.setPan(getSurfaceViewWidth()*percentX, getSurfaceViewHeight()*percentY);
    }

    public void setGestureRotate(float rotate) {
        gestureController.setRotateAngle(rotate);
    }

    public void setGestureScale(float scale) {
        gestureController.setScale(scale);
    }


    public void setHorizontalLineShow(boolean show) {
        maskView.setHorizontalLineShow(show);
    }


    public void setPlayBtnClickListener(OnClickListener click) {
        controlView.setPlayBtnClickListener(click);
    }

    public void setPlayBtnRes(int res) {
        controlView.setPlayBtnRes(res);
    }

    public void setPlayProgressText(long currentUS, long maxUS) {
        controlView.setPlayProgressText(currentUS, maxUS);
    }


    void setSurfaceViewWH(int w, int h) {
        // Both casts hold because surfaceContainer and overlayView were added to the FrameLayout
        // previewContainer with FrameLayout params. The overlay gets the same size as the surface
        // so its drawing lines up, and the bubbles are cleared after the resize.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceContainer.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        surfaceContainer.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) overlayView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        overlayView.setLayoutParams(layoutParams);
        bubbleContainer.clear();
    }

    public void setVerticalLineShow(boolean show) {
        maskView.setVerticalLineShow(show);
    }
}
