/*
 * Draws a dimmed mask around a selection box with white rounded corner brackets, lets the user
 * move the box's edges, corners or body inside a bounded area, and adds a dot and a label view for
 * each detected anchor into its ScanLayout parent. Tapping a dot or label goes through
 * notifyRectChanged to selectAnchor, which fits the anchor region to the bounds, copies it into
 * currentRect and targetRect and starts selectAnimator. Touch handling is a small state machine:
 * ACTION_DOWN hit-tests the box, ACTION_MOVE turns into a drag past 2 dp and reshapes the box
 * through dragRegion and clampRect, and ACTION_UP reports either onRectConfirmed or onBlankTap.
 * setViewRect should be called before any fitting or dragging, because every bound is viewRect
 * inset by edgeInset. Anchor views and images can only be added once the view sits inside a
 * ScanLayout.
 */
package com.taobao.tao.flexbox.layoutmanager.component.imagescanner;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.layoutmanager.res.R;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.KeyValueStore;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.view.RoundRectClipFeature;
import com.taobao.tao.flexbox.layoutmanager.view.TNodeImageView;
import com.taobao.tao.util.StatusBars;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class DetectView extends View {

    // 选框描边宽度
    private static final int handleStroke = dip2px(3);
    /**
     * Length of each corner bracket arm, in pixels; twice this value is also the smallest width
     * and height that clampRect and fitRect allow.
     */
    static final int handleSize = dip2px(20);
    private static final int smallGap;
    // 框圆角半径
    private static final int cornerRadius;
    // 选框距布局边界的最小间距，边界都通过这个变量计算
    public static final int edgeInset = DataUriDecoder.dpToPx(RenderManager.getAppContext(), 13);
    static {
        // These run once when the class loads, after the field initializers above, and convert
        // through the application context from RenderManager, so every instance shares the same
        // pixel sizes.
        smallGap = dip2px(2);
        cornerRadius = dip2px(12);
    }

    /** 框选模式 */
    public enum DetectMode {
        /**默认*/
        DEFAULT,
        /**暂停态*/
        VIDEO_PAUSE
    }

    /**
     * Which part of currentRect the current gesture grabbed, set on ACTION_DOWN by
     * DetectRegion.hitTest; dragRegion switches on it to choose the edges to move and clampRect
     * uses it to choose which edge to push back when enforcing the minimum size.
     */
    private DetectRegion.Point touchPoint;

    /**
     * onRectConfirmed comes from ACTION_UP after an editable drag, onAnchorSelected from tapping a
     * dot or label whose rect differs from the shown box, and onBlankTap from every other
     * ACTION_UP that is not skipped.
     */
    public interface GestureCallback {
        /**
         * 拖拽区域改变后回调，内部做了限制，返回的Rect在边界内
         * @param currentRect 当前选中区域
         */
        void onRectConfirmed(RectF currentRect);

        /**
         * 锚点选中回调
         * @param anchor 锚点的实体对象
         */
        void onAnchorSelected(DetectResult.Anchor anchor);

        /**
         * 空白区域点击回调
         */
        void onBlankTap();
    }

    /**
     * May stay null; every call site checks it before use.
     */
    private GestureCallback gestureCallback;

    /** 遮罩颜色，ARGB */
    public int maskColor = Color.argb(127, 0, 0, 0);

    /** 设置检测结果后忽略MOVE/UP，直到下一次ACTION_DOWN */
    private boolean skipTouch = false;

    /** 绘制遮罩 */
    private boolean drawMask = true;
    /** 当前选框与动画目标框 */
    RectF currentRect = new RectF();
    /**
     * Copied from the box before selectAnimator starts, so the animation listeners have a fixed
     * target while currentRect changes.
     */
    RectF targetRect = new RectF();

    /**
     * Only gates the drag itself and the onRectConfirmed callback; enabled and editRectEnabled
     * decide whether touches are handled at all.
     */
    private boolean editable = true;
    /**
     * When true, getStatusBarHeight returns the real status bar height and every top bound moves
     * down by it.
     */
    private boolean fullScreen;

    /**
     * Bounds for the box; every edge limit is this rect inset by edgeInset, plus the status bar
     * height on top in full-screen mode.
     */
    private Rect viewRect = new Rect(); // 可用布局区域

    /**
     * Scratch rect reused for each corner clip in drawRegion, so onDraw does not allocate one per
     * corner.
     */
    private RectF clipRect = new RectF();

    // 白色，alpha 231
    private Paint strokePaint = new Paint();
    // 白色，alpha 231
    private Paint fillPaint = new Paint();

    /**
     * Becomes true once the movement since ACTION_DOWN exceeds 2 dp; until then moves count as
     * part of a tap.
     */
    private boolean dragging = false;
    /**
     * Position of the previous DOWN or MOVE event; each MOVE takes its delta from here.
     */
    private float lastX = 0f;
    private float lastY = 0f;
    /**
     * Movement summed since ACTION_DOWN, used only to tell a tap from a drag.
     */
    private float totalDx = 0f;
    private float totalDy = 0f;

    /**
     * Holds the result of the latest dragRegion call, which is true whenever touchPoint was one of
     * the handled regions, not only when an edge actually moved.
     */
    private boolean rectChanged = false;// 拖拽是否命中选框

    boolean enabled = true;// 是否处理触摸事件
    private DetectResult detectResult;
    /**
     * Anchor count from the last setDetectResultModel; attachAnchor treats any entry beyond it as
     * a previously attached manual anchor and replaces it.
     */
    private int initialCount = 0;// initialized anchor count
    /**
     * Stays false until setEnableEditRect(true); while false onTouchEvent returns false for every
     * event, even ACTION_DOWN.
     */
    private boolean editRectEnabled = false;
    /**
     * True while some anchor is marked chosen; clearSelection returns at once when it is false,
     * which keeps repeated calls during a drag cheap.
     */
    private boolean labelChosen;

    /**
     * Runs 0 to 1 over 250 ms each time a new target box is set; its listeners are attached in
     * init.
     */
    private ValueAnimator selectAnimator;
    /**
     * Repeating bounce for the arrow hint; hideArrowHint cancels it before removing the arrow.
     */
    ValueAnimator hintAnimator;

    ArrowHintView arrowHintView;
    private ValueAnimator pulseAnimator;

    /**
     * Image loaded into each dot by updateDotImages when the anchor's item is chosen; normalDotUrl
     * is used otherwise.
     */
    private String selectedDotUrl = "https://img.example/anchor_dot_selected.apng";
    private String normalDotUrl = "https://img.example/anchor_dot_normal.apng";
    /**
     * Last drawable given to the window, kept so setWindowBackground can skip resetting the same
     * instance.
     */
    private Drawable backgroundDrawable;

    public DetectView(Context context) {
        this(context, null);
        init();
    }

    public DetectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    /**
     * Sets up the paints and animators; the other constructors chain down to this one.
     */
    public DetectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Raises both paints from the 231 alpha set in init to fully opaque before drawing, so the
     * brackets are drawn solid.
     */
    private void drawOverlay(Canvas canvas) {
        strokePaint.setAlpha(255);
        fillPaint.setAlpha(255);
        drawRegion(canvas, currentRect, strokePaint, fillPaint);
    }

    /**
     * Zero outside full-screen mode, so the top bound there is just viewRect.top plus edgeInset.
     */
    private int getStatusBarHeight(){
        return isFullScreen() ? StatusBars.getStatusBarHeight(RenderManager.getAppContext()) : 0;
    }

    /**
     * 绘制选框外的遮罩和选框四角
     */
    private void drawRegion(Canvas canvas, RectF regionRect, Paint strokePaint, Paint fillPaint) {
        // The mask is four bands around the box: full-height strips to the left and right, and top
        // and bottom strips spanning only the box's width, so no pixel is dimmed twice.
        if (drawMask) {
            // A box narrower or shorter than two stroke widths leaves no room for the corner
            // triangles, so the whole canvas is dimmed instead.
            if (regionRect.width() > handleStroke * 2 && regionRect.height() > handleStroke * 2) {
                // 左侧
                canvas.save();
                canvas.clipRect(0, 0, regionRect.left, getHeight());
                canvas.drawColor(maskColor);
                canvas.restore();
                // 上中
                canvas.save();
                canvas.clipRect(regionRect.left, 0, regionRect.right, regionRect.top);
                canvas.drawColor(maskColor);
                canvas.restore();
                // 右侧
                canvas.save();
                canvas.clipRect(regionRect.right, 0, getWidth(), getHeight());
                canvas.drawColor(maskColor);
                canvas.restore();
                // 下中
                canvas.save();
                canvas.clipRect(regionRect.left, regionRect.bottom, regionRect.right, getHeight());
                canvas.drawColor(maskColor);
                canvas.restore();
                // 中左上
                canvas.save();
                // Each corner also gets a small right triangle with legs of two stroke widths,
                // dimming the square corner area that the rounded stroke leaves outside its arc;
                // the path is reset and reused for the other three corners.
                Path path = new Path();
                path.moveTo(regionRect.left, regionRect.top);
                path.lineTo(regionRect.left + handleStroke * 2, regionRect.top);
                path.lineTo(regionRect.left, regionRect.top + handleStroke * 2);
                path.lineTo(regionRect.left, regionRect.top);
                path.close();
                canvas.clipPath(path);
                canvas.drawColor(maskColor);
                canvas.restore();
                // 中右上
                canvas.save();
                path.reset();
                path.moveTo(regionRect.right, regionRect.top);
                path.lineTo(regionRect.right, regionRect.top + handleStroke * 2);
                path.lineTo(regionRect.right - handleStroke * 2, regionRect.top);
                path.lineTo(regionRect.right, regionRect.top);
                canvas.clipPath(path);
                canvas.drawColor(maskColor);
                canvas.restore();
                // 中左下
                canvas.save();
                path.reset();
                path.moveTo(regionRect.left, regionRect.bottom);
                path.lineTo(regionRect.left, regionRect.bottom - handleStroke * 2);
                path.lineTo(regionRect.left + handleStroke * 2, regionRect.bottom);
                path.lineTo(regionRect.left, regionRect.bottom);
                canvas.clipPath(path);
                canvas.drawColor(maskColor);
                canvas.restore();
                // 中右下
                canvas.save();
                path.reset();
                path.moveTo(regionRect.right, regionRect.bottom);
                path.lineTo(regionRect.right, regionRect.bottom - handleStroke * 2);
                path.lineTo(regionRect.right - handleStroke * 2, regionRect.bottom);
                path.lineTo(regionRect.right, regionRect.bottom);
                canvas.clipPath(path);
                canvas.drawColor(maskColor);
                canvas.restore();
            } else {
                canvas.drawColor(maskColor);
            }
        }

        // Each bracket is the full rounded rectangle stroked under a clip that keeps only a
        // handleSize square at one corner, pushed out by one stroke width so the outer half of the
        // stroke is not cut off; what shows is the corner arc plus arms about handleSize long.
        if (!regionRect.isEmpty()) {
            // 左上角段线，裁剪角区域后绘制圆角框，描边有一半溢出rect，所以裁剪区域向外扩展
            canvas.save();
            clipRect.set(
                regionRect.left - handleStroke,
                regionRect.top - handleStroke,
                regionRect.left + handleSize,
                regionRect.top + handleSize);
            canvas.clipRect(clipRect);
            canvas.drawRoundRect(regionRect, cornerRadius, cornerRadius, strokePaint);
            canvas.restore();

            // 右上角段线
            canvas.save();
            clipRect.set(
                regionRect.right - handleSize,
                regionRect.top - handleStroke,
                regionRect.right + handleStroke,
                regionRect.top + handleSize);
            canvas.clipRect(clipRect);
            canvas.drawRoundRect(regionRect, cornerRadius, cornerRadius, strokePaint);
            canvas.restore();
            // 左下角
            canvas.save();

            clipRect.set(
                regionRect.left - handleStroke,
                regionRect.bottom - handleSize,
                regionRect.left + handleSize,
                regionRect.bottom + handleStroke);
            canvas.clipRect(clipRect);
            canvas.drawRoundRect(regionRect, cornerRadius, cornerRadius, strokePaint);
            canvas.restore();
            // 右下角
            canvas.save();
            clipRect.set(
                regionRect.right - handleSize,
                regionRect.bottom - handleSize,
                regionRect.right + handleStroke,
                regionRect.bottom + handleStroke);
            canvas.clipRect(clipRect);
            canvas.drawRoundRect(regionRect, cornerRadius, cornerRadius, strokePaint);
            canvas.restore();
        }
    }


    /**
     * Adds a bitmap behind this view's siblings at the given size and position inside the parent;
     * the parent must be a ScanLayout and canvasFit must be non-null, since equals is called on
     * it.
     */
    public void addImage(Bitmap bitmap, Rect rect, String canvasFit, int canvasRadius){
        TNodeImageView child = new TNodeImageView(getContext());
        // Only contain, cover and stretch map to a scale type; any other value leaves the image
        // view's default scale type.
        if(canvasFit.equals("contain")){
            child.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else if(canvasFit.equals("cover")){
            child.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else if(canvasFit.equals("stretch")){
            child.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        //模拟圆角
        if(canvasRadius > 0){
            RoundRectClipFeature radiusFeature = new RoundRectClipFeature(null);
            radiusFeature.setRadiusX((float)canvasRadius);
            radiusFeature.setRadiusY((float)canvasRadius);
            child.addFeature(radiusFeature);
        }

        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        child.setImageDrawable(bitmapDrawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
        params.topMargin = rect.top;
        params.leftMargin = rect.left;
        ScanLayout scanLayout = (ScanLayout) getParent();
        // Index 0 places the image first among the parent's children, so it is drawn beneath the
        // dots, labels and this overlay.
        scanLayout.addView(child, 0, params);
    }

    /**
     * Converts dp to whole pixels through the application context, so it works even before this
     * view is attached.
     */
    static int dip2px(int dip) {
        return DataUriDecoder.dp(RenderManager.getAppContext(), dip);
    }

    /**
     * 编辑区域拖拽，结果限制在边界内，不能越界
     */
    private boolean dragRegion(float dx, float dy) {
        RectF originRect = null;
        boolean catched = true;
        switch (touchPoint) {
            case LEFT:
                currentRect.left += dx;
                break;
            case TOP:
                currentRect.top += dy;
                break;
            case RIGHT:
                currentRect.right += dx;
                break;
            case BOTTOM:
                currentRect.bottom += dy;
                break;
            case LEFT_TOP:
                if (currentRect.left + dx > viewRect.left + edgeInset) {
                    currentRect.left += dx;
                }
                if (currentRect.top + dy > viewRect.top + edgeInset + getStatusBarHeight()) {
                    currentRect.top += dy;
                }
                break;
            case RIGHT_TOP:
                if (currentRect.right + dx < viewRect.right - edgeInset) {
                    currentRect.right += dx;
                }
                if (currentRect.top + dy > viewRect.top + edgeInset + getStatusBarHeight()) {
                    currentRect.top += dy;
                }
                break;
            case LEFT_BOTTOM:
                if (currentRect.left + dx > viewRect.left + edgeInset) {
                    currentRect.left += dx;
                }
                if (currentRect.bottom + dy < viewRect.bottom - edgeInset) {
                    currentRect.bottom += dy;
                }
                break;
            case RIGHT_BOTTOM:
                if (currentRect.right + dx < viewRect.right - edgeInset) {
                    currentRect.right += dx;
                }
                if (currentRect.bottom + dy < viewRect.bottom - edgeInset) {
                    currentRect.bottom += dy;
                }
                break;
            case CENTER:
                // Snapshot of the size before the move, so clampRect can restore width and height
                // if pinning an edge would squeeze the box.
                originRect = new RectF(currentRect);
                // Both edges of an axis move together or not at all, which keeps the size constant
                // while the whole box is dragged.
                if (currentRect.left + dx > viewRect.left + edgeInset && currentRect.right + dx < viewRect.right - edgeInset) {
                    currentRect.left += dx;
                    currentRect.right += dx;
                }
                if (currentRect.top + dy > viewRect.top + edgeInset + getStatusBarHeight() && currentRect.bottom + dy < viewRect.bottom - edgeInset) {
                    currentRect.top += dy;
                    currentRect.bottom += dy;
                }

                break;
            default:
                catched = false;
                break;
        }
        // Runs for every case, including the default one, so the box never stays beyond the inset
        // bounds after a move.
        clampRect(currentRect, originRect);
        return catched;
    }

    /**
     * First pins each edge to its inset bound, then for a center drag restores the original size
     * from the pinned side, then enforces the minimum size by moving back only the edge being
     * dragged. For example at density 3 handleSize is 60 px, so a LEFT drag leaving the box 100 px
     * wide sets left to right minus 120.
     */
    private void clampRect(RectF currentRect, RectF originRect) {
        if (currentRect.left < viewRect.left + edgeInset) {
            currentRect.left = viewRect.left + edgeInset;
        }

        if (currentRect.top < viewRect.top + edgeInset + getStatusBarHeight()) {
            currentRect.top = viewRect.top + edgeInset + getStatusBarHeight();
        }

        if (currentRect.right > viewRect.right - edgeInset) {
            currentRect.right = viewRect.right - edgeInset;
        }

        if (currentRect.bottom > viewRect.bottom - edgeInset) {
            currentRect.bottom = viewRect.bottom - edgeInset;
        }



        // 保持原有尺寸拖移
        if (touchPoint == DetectRegion.Point.CENTER && originRect != null) {
            // Exact float comparison works here because the pinning above assigns the bound value
            // itself.
            if (currentRect.left == viewRect.left + edgeInset) {
                currentRect.right = currentRect.left + originRect.width();
            }

            if (currentRect.right == viewRect.right - edgeInset) {
                currentRect.left = currentRect.right - originRect.width();
            }

            if (currentRect.top == viewRect.top + edgeInset + getStatusBarHeight()) {
                currentRect.bottom = currentRect.top + originRect.height();
            }

            if (currentRect.bottom == viewRect.bottom - edgeInset) {
                currentRect.top = currentRect.bottom - originRect.height();
            }
        }

        // 最小不能小于2倍handle宽度
        if (touchPoint == DetectRegion.Point.LEFT || touchPoint == DetectRegion.Point.LEFT_TOP
                || touchPoint == DetectRegion.Point.LEFT_BOTTOM) {
            if (currentRect.width() < handleSize * 2) {
                currentRect.left = currentRect.right - handleSize * 2;
            }
        }

        if (touchPoint == DetectRegion.Point.TOP || touchPoint == DetectRegion.Point.LEFT_TOP
                || touchPoint == DetectRegion.Point.RIGHT_TOP) {
            if (currentRect.height() < handleSize * 2) {
                currentRect.top = currentRect.bottom - handleSize * 2;
            }
        }

        if (touchPoint == DetectRegion.Point.RIGHT || touchPoint == DetectRegion.Point.RIGHT_TOP
                || touchPoint == DetectRegion.Point.RIGHT_BOTTOM) {
            if (currentRect.width() < handleSize * 2) {
                currentRect.right = currentRect.left + handleSize * 2;
            }
        }

        if (touchPoint == DetectRegion.Point.BOTTOM || touchPoint == DetectRegion.Point.LEFT_BOTTOM
                || touchPoint == DetectRegion.Point.RIGHT_BOTTOM) {
            if (currentRect.height() < handleSize * 2) {
                currentRect.bottom = currentRect.top + handleSize * 2;
            }
        }
    }

    /**
     * Compares the two rects by their string forms, so nothing happens when the tapped anchor's
     * rect already matches the shown box; tapping the anchor that is already selected fires no
     * callback.
     */
    private void notifyRectChanged(RectF newRect, DetectResult.Anchor anchor) {
        if (!TextUtils.equals(currentRect.toString(), newRect.toString())) {
            selectAnchor(anchor);
            if (gestureCallback != null) {
                gestureCallback.onAnchorSelected(anchor);
            }
        }
    }

    /**
     * Places a 32 dp dot centred on the rect's centre and a label whose left edge starts at the
     * dot's right edge, 11 dp above the centre line; both tap callbacks capture this rect and
     * anchor. The views are also stored on the anchor so later selection and layout passes can
     * reach them, and the parent must be a ScanLayout.
     */
    private void addHandleViews(final DetectResult.Anchor anchor, boolean userPause, final RectF rect, ViewParent parent) {

        DotView dotView = new DotView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dip2px(32), dip2px(32));
        params.topMargin = (int) rect.centerY() - dip2px(16);
        params.leftMargin = (int) rect.centerX() - dip2px(16);
        // The liked icon replaces the dot image only when the switch is on and the anchor is
        // liked.
        if (LayoutUtils.isSwitchOn(RenderManager.videoLikeSwitch) && anchor.liked) {
            dotView.getDotIv().setImageResource(R.drawable.tld_ic_video_like);
        }
        LabelView labelView = new LabelView(getContext());
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = (int) rect.centerY() - dip2px(11);
        labelParams.leftMargin = (int) rect.centerX() + dip2px(16);
        //标签不可展示时隐藏
        labelView.setVisibility(ScanAnchorItem.canShowLabel(anchor.item) ? View.INVISIBLE : View.GONE);
        if (anchor.item.chosen && userPause) {
            labelView.setLabelSelected(true);
        }
        dotView.setOnTouchEventCallback(() -> applyRectFromLabel(rect, anchor));
        labelView.setOnTouchEventCallback(() -> applyRect(rect, anchor));
        anchor.dotView = dotView;
        anchor.labelView = labelView;

        ScanLayout scanLayout = (ScanLayout) parent;
        scanLayout.addView(dotView, params);
        scanLayout.addView(labelView, labelParams);
    }

    /**
     * Anchors without a dot view or dot image are skipped; each remaining dot loads the selected
     * or normal image depending on its item's chosen flag, so this must run after any change to
     * those flags.
     */
    private void updateDotImages(List<DetectResult.Anchor> anchorList) {
        for (int i = 0; i < anchorList.size(); i++) {
            DetectResult.Anchor anchor = anchorList.get(i);
            if (anchor.dotView == null) {
                continue;
            }

            TUrlImageView dotView = anchor.dotView.getDotIv();
            if (dotView == null) {
                continue;
            }

            dotView.setSkipAutoSize(true);
            dotView.setImageUrl(anchor.item.chosen ? selectedDotUrl : normalDotUrl);
        }
    }

    /**
     * Adds one manually chosen anchor for the given rect on top of the detected ones. skipTouch is
     * set first, so moves and lifts are ignored until the next ACTION_DOWN even when the anchor
     * list is null.
     */
    public void attachAnchor(DetectResult rlt, final RectF rect) {
        detectResult = rlt;
        skipTouch = true;

        List<DetectResult.Anchor> anchorList = detectResult.getAnchors();

        if (anchorList == null) {
            return;
        }

        ViewParent parent = getParent();
        // 列表超过初始数量时，清掉上一个添加的anchor
        if (anchorList.size() > initialCount) {
            ScanLayout scanLayout = (ScanLayout) parent;
            scanLayout.removeView(anchorList.get(anchorList.size() - 1).dotView);
            scanLayout.removeView(anchorList.get(anchorList.size() - 1).labelView);
            anchorList.remove(anchorList.size() - 1);
        }
        // Region string order is left, right, top, bottom; a rect of (10, 20, 110, 220) becomes
        // 10.0,110.0,20.0,220.0.
        String region = rect.left + "," + rect.right + "," + rect.top + ","
            + rect.bottom;
        ScanAnchorItem item = new ScanAnchorItem();
        item.chosen = true;
        item.region = region;
        item.regionRect = rect;
        DetectResult.Anchor anchor = new DetectResult.Anchor(item, false, rect);
        anchorList.add(anchor);
        labelChosen = true;
        addHandleViews(anchor, true, rect, parent);
        // The task is posted so it runs later on the UI thread, after the views added above have
        // gone through layout.
        post(new AttachAnchorTask(this));
        updateDotImages(anchorList);
    }

    // set currentRect
    public void setCurrentRect(RectF rect) {
        currentRect = rect;
        targetRect.set(currentRect);
        selectAnimator.start();
        clearSelection();
        invalidate();
    }

    // get current detect result
    public RectF getCurrentRect() {
        // Returns the live rect, not a copy; changing it changes the box drawn on the next frame.
        return currentRect;
    }

    // get current DetectResult Model
    public DetectResult getDetectResultModel() {
        return detectResult;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** 设置Activity窗口背景 */
    public void setWindowBackground(Drawable drawable) {
        if (backgroundDrawable != drawable) {
            backgroundDrawable = drawable;
            ((Activity) getContext()).getWindow().getDecorView().setBackground(backgroundDrawable);
        }
    }

    /**
     * Safe to call repeatedly: after the first call arrowHintView is null and later calls return
     * at once.
     */
    private void hideArrowHint(){
        if(arrowHintView == null){
            return;
        }
        hintAnimator.cancel();
        arrowHintView.setVisibility(GONE);
        ViewParent parent = getParent();
        if (parent instanceof ScanLayout) {
            ((ScanLayout)parent).removeView(arrowHintView);
        }
        arrowHintView = null;
    }

    /**
     * 微量移动避免label重叠，间隔目标24
     */
    final void layoutLabels() {
        List<DetectResult.Anchor> anchorList = detectResult.getAnchors();
        if (anchorList == null) {
            return;
        }

        for (int i = 0; i < anchorList.size(); i++) {
            DetectResult.Anchor anchor = anchorList.get(i);

            if (anchor == null || anchor.labelView == null) {
                continue;
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) anchor.labelView.getLayoutParams();
            int labelWidth = anchor.labelView.getWidth();

            // Checks against the screen width rather than viewRect; the new left margin puts the
            // label's right edge at the dot's left edge, 16 dp left of the fitted region's centre.
            if (layoutParams.leftMargin + labelWidth > DataUriDecoder.getScreenWidth(RenderManager.getAppContext())) {
                layoutParams.leftMargin = (int) fitRect(anchor.region).centerX() - dip2px(16) - labelWidth;
                anchor.labelView.setLayoutParams(layoutParams);
            }
        }

        for (int i = 0; i < anchorList.size(); i++) {
            DetectResult.Anchor anchor = anchorList.get(i);

            if (anchor == null || anchor.labelView == null) {
                continue;
            }

            for (int j = i + 1; j < anchorList.size(); j++) {
                DetectResult.Anchor anchorJ = anchorList.get(j);

                if (anchorJ == null || anchorJ.labelView == null) {
                    continue;
                }

                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) anchor.labelView.getLayoutParams();
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) anchorJ.labelView.getLayoutParams();

                Rect rect1 = new Rect(layoutParams1.leftMargin, layoutParams1.topMargin, layoutParams1.leftMargin + anchor.labelView.getWidth(), layoutParams1.topMargin + anchor.labelView.getHeight());
                Rect rect2 = new Rect(layoutParams2.leftMargin, layoutParams2.topMargin, layoutParams2.leftMargin + anchorJ.labelView.getWidth(), layoutParams2.topMargin + anchorJ.labelView.getHeight());

                // Rect.intersect also shrinks rect1 to the overlap, which is harmless because
                // rect1 is rebuilt for every pair.
                boolean intersects = rect1.intersect(rect2);

                if (intersects) {
                    // Pushes the pair to a 24 dp gap between their top margins. At density 3 with
                    // tops of 300 and 330 px, increase is 72 minus 30, or 42; if neither label has
                    // moved yet, each moves 21 px away from the other, giving 279 and 351. Odd
                    // increases lose a pixel to integer halving.
                    int distance = Math.abs(layoutParams1.topMargin - layoutParams2.topMargin);
                    int increase = dip2px(24) - distance;
                    if (layoutParams1.topMargin > layoutParams2.topMargin) {
                        // A label that has already been shifted stays put and the other one moves
                        // the full amount; if both have been shifted, neither moves.
                        if (anchor.offsetApplied || anchorJ.offsetApplied) {
                            if (anchor.offsetApplied) {
                                if (!anchorJ.offsetApplied) {
                                    layoutParams2.topMargin -= increase;
                                    anchorJ.offsetApplied = true;
                                }
                            } else {
                                layoutParams1.topMargin += increase;
                                anchor.offsetApplied = true;
                            }
                        } else {
                            layoutParams1.topMargin += increase / 2;
                            layoutParams2.topMargin -= increase / 2;
                            anchor.offsetApplied = true;
                            anchorJ.offsetApplied = true;
                        }
                    } else {
                        if (anchor.offsetApplied || anchorJ.offsetApplied) {
                            if (anchor.offsetApplied) {
                                if (!anchorJ.offsetApplied) {
                                    layoutParams2.topMargin += increase;
                                    anchorJ.offsetApplied = true;
                                }
                            } else {
                                layoutParams1.topMargin -= increase;
                                anchor.offsetApplied = true;
                            }
                        } else {
                            layoutParams2.topMargin += increase / 2;
                            layoutParams1.topMargin -= increase / 2;
                            anchorJ.offsetApplied = true;
                            anchor.offsetApplied = true;
                        }
                    }
                    anchor.labelView.setLayoutParams(layoutParams1);
                    anchorJ.labelView.setLayoutParams(layoutParams2);
                }
            }

            // Runs after label i has been checked against every later label, so it appears at its
            // adjusted position.
            if (ScanAnchorItem.canShowLabel(anchor.item)) {
                anchor.labelView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Resets every anchor to unchosen, brings back hidden dots and unselects every label, then
     * clears labelChosen; dot images are not reloaded here, so selectAnchor calls updateDotImages
     * afterwards.
     */
    private void clearSelection() {

        if (!labelChosen) {
            return;
        }

        DetectResult detectResultModel = getDetectResultModel();

        if (detectResultModel != null) {
            List<DetectResult.Anchor> anchors = detectResultModel.getAnchors();
            if (anchors != null) {
                for (int i = 0; i < anchors.size(); i++) {
                    DetectResult.Anchor anchor = anchors.get(i);
                    if (anchor != null) {
                        anchor.item.chosen = false;
                        if (anchor.dotView != null && anchor.dotView.getVisibility() != VISIBLE) {
                            anchor.dotView.setVisibility(VISIBLE);
                        }

                        if (anchor.labelView != null) {
                            anchor.labelView.setLabelSelected(false);
                        }
                    }
                }
            }
        }


        labelChosen = false;
    }

    /**
     * Called from a label tap, while applyRectFromLabel below is called from a dot tap; both pass
     * the rect captured when the views were added.
     */
    private void applyRect(RectF rect, final DetectResult.Anchor anchor) {
        notifyRectChanged(rect, anchor);
    }

    private void applyRectFromLabel(RectF rect, final DetectResult.Anchor anchor) {
        notifyRectChanged(rect, anchor);
    }

    /**
     * Clears all anchors before marking this one, so exactly one anchor is chosen afterwards. The
     * box gets the region fitted to the current bounds, copied into currentRect rather than
     * replacing it, so references held by callers stay valid. The anchor must have a label view
     * and detectResult must be set.
     */
    private void selectAnchor(final DetectResult.Anchor anchor) {
        hideArrowHint();
        clearSelection();
        anchor.labelView.setLabelSelected(true);
        anchor.item.chosen = true;
        labelChosen = true;

        RectF rect = fitRect(anchor.region);
        currentRect.set(rect);
        targetRect.set(currentRect);
        selectAnimator.start();
        updateDotImages(detectResult.getAnchors());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!enabled) {
            return false;
        }
        if (!editRectEnabled) {
            return false; // nonedit view take over all event
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears the flag set by attachAnchor or setDetectResultModel, so
                // only the gesture in progress at that time is ignored.
                skipTouch = false;
                rectChanged = false;
                // Coordinates are truncated to whole pixels for the hit test.
                touchPoint = DetectRegion.hitTest(currentRect, (int) event.getX(), (int) event.getY());
                dragging = false;
                totalDx = 0f;
                totalDy = 0f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (skipTouch) {
                    return false;
                }
                // Delta from the previous event, which for the first move is the ACTION_DOWN
                // position.
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                totalDx += dx;
                totalDy += dy;

                // 区分点击和拖拽
                if (Math.abs(totalDx) > dip2px(2) || Math.abs(totalDy) > dip2px(2)) {
                    // The accumulated distance is compared with 2 dp converted to pixels. Once
                    // dragging starts, the selection is cleared
                    // on every move; this costs little after the first time because labelChosen is
                    // then false.
                    dragging = true;
                    clearSelection();
                }

                // Edges are moved by the per-event delta, not the total, so the first move past
                // the threshold only applies its own step.
                if (editable && dragging) {
                    hideArrowHint();
                    rectChanged = dragRegion(dx, dy);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (skipTouch) {
                    return false; // 设置检测结果后，下一次ACTION_DOWN之前的抬起不处理
                }
                if (gestureCallback != null) {
                    /** 1. 有过拖动且可编辑 */
                    if (rectChanged && editable) {
                        gestureCallback.onRectConfirmed(currentRect);
                    }
                    /** 2. 其余情况回调空白点击 */
                    else {
                        gestureCallback.onBlankTap();
                    }
                }
                return true;
            default:
                return true;
        }
        // Only reached for DOWN and MOVE; the next ACTION_DOWN overwrites these, so UP does not
        // need to update them.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }



    /**
     * 设置检测结果并添加锚点视图
     */
    public void setDetectResultModel(DetectResult result, DetectMode mode) {
        detectResult = result;
        skipTouch = true;

        List<DetectResult.Anchor> anchorList = detectResult.getAnchors();

        if (anchorList == null) {
            return;
        }

        initialCount = anchorList.size();
        for (int i = 0; i < anchorList.size(); ++i) {
            DetectResult.Anchor anchor = anchorList.get(i);
            RectF rect = fitRect(anchor.region);
            ViewParent parent = getParent();
            if (parent instanceof ScanLayout) {
                addHandleViews(anchor, true, rect, parent);
                showHint(anchor, true, rect, parent);
            }
        }

        post(new LayoutLabelTask(this));
        updateDotImages(anchorList);
    }

    /**
     * Only chosen anchors get a hint. With userPause the box animates to the rect and the
     * selection is marked; otherwise a stored key-value flag decides whether the arrow hint was
     * already shown, and if not an invisible arrow is added and positioned after layout by a
     * posted task.
     */
    private void showHint(final DetectResult.Anchor anchor, boolean userPause, final RectF rect, ViewParent parent) {
        if (!anchor.item.chosen) {
            return;
        }
        if (userPause) {
            targetRect.set(rect);
            selectAnimator.start();
            labelChosen = true;
        } else {

            final Context context = RenderManager.getAppContext();
            KeyValueStore keyValueStore = AdapterHub.getInstance().getKeyValueStore();
            boolean shown = LayoutUtils.toBoolean(keyValueStore.get("key_show_hint"), false);
            if (shown) {
                return;
            }

            arrowHintView = new ArrowHintView(getContext());
            // Invisible until ArrowPositionTask moves it, but still measured, so that task can use
            // its size.
            arrowHintView.setVisibility(INVISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

            ScanLayout root = (ScanLayout) parent;
            root.addView(arrowHintView, layoutParams);

            // layout后移动到合适位置
            arrowHintView.post(new ArrowPositionTask(this, rect, context, keyValueStore));
        }
    }

    /**
     * Takes effect on the next draw; like the other setters below it does not call invalidate.
     */
    public void setDrawMask(boolean drawMask) {
        this.drawMask = drawMask;
    }

    /**
     * 是否允许拖拽编辑选框，默认true
     */
    public void setEditable(boolean editable) {
        // Defaults to true; when false taps are still reported but dragging and onRectConfirmed
        // are off.
        this.editable = editable;
    }

    public void setEnableEditRect(boolean bool) {
        this.editRectEnabled = bool;
    }

    /**
     * Changes the top bound used by later fits and drags; the current box is not refitted.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    /**
     * Copies the values into this view's own Rect, so later changes to the argument have no
     * effect.
     */
    public void setViewRect(Rect rect) {
        viewRect.set(rect);

    }

    /**
     * Returns a new rect and leaves newRect untouched. It shrinks an oversized rect around its
     * centre to fit the inset bounds, grows an undersized one around its centre to 2 × handleSize,
     * and then pins sides to the bounds, keeping at least 40 dp. At density 3 with viewRect (0, 0,
     * 1080, 1920), input (10, 500, 70, 800) grows to left -20 and right 100, then left is pinned
     * to 39 and right pushed to 159.
     */
    private RectF fitRect(RectF newRect) {
        RectF targetRect = new RectF(newRect);
        // At density 3 the widest allowed box is 1080 minus 78, or 1002 px; an input from -10 to
        // 1090 gives deltaW 98, so each side moves in by 49 to 39 and 1041.
        if (targetRect.width() > viewRect.width() - edgeInset * 2) {
            float deltaW = targetRect.width() - viewRect.width() + edgeInset * 2;
            float cx = targetRect.centerX();
            float halfW = targetRect.width() / 2f;
            targetRect.left = cx - halfW + deltaW / 2f;
            targetRect.right = cx + halfW - deltaW / 2f;
        }
        if (targetRect.width() < handleSize * 2) {
            float cx = targetRect.centerX();
            targetRect.left = cx - handleSize;
            targetRect.right = cx + handleSize;
        }
        // Same as the width step, but the status bar height in full-screen mode also comes off the
        // available height.
        if (targetRect.height() > viewRect.height() - edgeInset * 2 - getStatusBarHeight()) {
            float deltaH = targetRect.height() - viewRect.height() + edgeInset * 2 + getStatusBarHeight();
            float cy = targetRect.centerY();
            float halfH = targetRect.height() / 2f;
            targetRect.top = cy - halfH + deltaH / 2f;
            targetRect.bottom = cy + halfH - deltaH / 2f;
        }
        if (targetRect.height() < handleSize * 2) {
            float cy = targetRect.centerY();
            targetRect.top = cy - handleSize;
            targetRect.bottom = cy + handleSize;
        }
        // These edge checks test both the input rect and the adjusted one. Sides that started or
        // ended out of bounds are pinned, and each pinned side keeps at least 40 dp of extent.
        if (newRect.left < viewRect.left + edgeInset || targetRect.left < viewRect.left + edgeInset) {
            targetRect.left = viewRect.left + edgeInset;
            if (targetRect.right < targetRect.left + dip2px(40)) {
                targetRect.right = targetRect.left + dip2px(40);
            }
        }
        if (newRect.top < viewRect.top + edgeInset + getStatusBarHeight()
                || targetRect.top < viewRect.top + edgeInset + getStatusBarHeight()) {
            targetRect.top = viewRect.top + edgeInset + getStatusBarHeight();
            if (targetRect.bottom < targetRect.top + dip2px(40)) {
                targetRect.bottom = targetRect.top + dip2px(40);
            }
        }
        if (newRect.right > viewRect.right - edgeInset || targetRect.right > viewRect.right - edgeInset) {
            targetRect.right = viewRect.right - edgeInset;
            if (targetRect.left > targetRect.right - dip2px(40)) {
                targetRect.left = targetRect.right - dip2px(40);
            }
        }
        if (newRect.bottom > viewRect.bottom - edgeInset || targetRect.bottom > viewRect.bottom - edgeInset) {
            targetRect.bottom = viewRect.bottom - edgeInset;
            if (targetRect.top > targetRect.bottom - dip2px(40)) {
                targetRect.top = targetRect.bottom - dip2px(40);
            }
        }
        return targetRect;
    }

    /**
     * Both paints are white at alpha 231 with anti-aliasing; the stroke width equals handleStroke.
     * The animators are created here and hold this view through their listeners.
     */
    private void init() {
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setAlpha(231);
        strokePaint.setStrokeWidth(handleStroke);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xFFFFFFFF);
        fillPaint.setAlpha(231);
        fillPaint.setStyle(Paint.Style.FILL);
        // Runs 1 to 0 over one second and back, repeating without end.
        pulseAnimator = ValueAnimator.ofFloat(1, 0);
        pulseAnimator.setDuration(1000);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        selectAnimator = ValueAnimator.ofFloat(0f, 1f);
        selectAnimator.setDuration(250);
        selectAnimator.setRepeatCount(0);
        selectAnimator.addUpdateListener(new RectAnimationListener(this));
        selectAnimator.addListener(new AnimationStateListener(this));


        // The arrow bounces between 0 and 10 dp, 750 ms each way, at constant speed, until
        // hideArrowHint cancels it.
        hintAnimator = ValueAnimator.ofFloat(dip2px(0), dip2px(10));
        hintAnimator.setDuration(750);
        hintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        hintAnimator.setRepeatMode(ValueAnimator.REVERSE);
        hintAnimator.setInterpolator(new LinearInterpolator());
        hintAnimator.addUpdateListener(new ArrowTranslationListener(this));
    }

    /**
     * Tappable dot for one anchor. Its touch handler treats a gesture as a tap only while the
     * movement since ACTION_DOWN stays within 2 dp, and the callback fires on ACTION_UP.
     */
    public static class DotView extends FrameLayout {
        private TUrlImageView dotImage;
        private DotClickCallback clickCallback;

        public boolean selected;
        private float lastX = 0f;
        private float lastY = 0f;
        private float totalDx = 0f;
        private float totalDy = 0f;

        public DotView(@NonNull Context context) {
            super(context);
            init(context);

        }

        public DotView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);

        }

        public DotView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);

        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.tld_layout_detect_dot, this);
            dotImage = (TUrlImageView) findViewById(R.id.dotView);
        }

        /**
         * May be null if the inflated layout has no matching view; updateDotImages checks for
         * that.
         */
        public TUrlImageView getDotIv(){
            return dotImage;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    totalDx = 0f;
                    totalDy = 0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    totalDx += dx;
                    totalDy += dy;
                    // Past 2 dp of total movement the dot stops claiming move events, and the
                    // later ACTION_UP check fails, so no tap is reported.
                    if (Math.abs(totalDx) > dip2px(2) || Math.abs(totalDy) > dip2px(2)) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (clickCallback != null && Math.abs(totalDx) <= dip2px(2) && Math.abs(totalDy) <= dip2px(2)) {
                        clickCallback.onClickListener();
                    }
                    return true;
                default:
                    return true;
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        /**
         * Invokes the same callback as a touch tap, without the movement check.
         */
        @Override
        public boolean performClick() {
            if (clickCallback != null) {
                clickCallback.onClickListener();
            }
            return true;
        }

        public interface DotClickCallback {
            void onClickListener();
        }

        public void setOnTouchEventCallback(DotClickCallback clickCallback1) {
            this.clickCallback = clickCallback1;
        }
    }

    /**
     * Arrow shown next to a chosen anchor the first time; its image is exposed so code in this
     * package can move it.
     */
    public static class ArrowHintView extends FrameLayout {
        private ImageView arrowImage;

        public ArrowHintView(@NonNull Context context) {
            super(context);
            init(context);

        }

        public ArrowHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public ArrowHintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.tld_layout_arrow_hint, this);
            arrowImage = (ImageView) findViewById(R.id.img_arrow);
        }

        ImageView getArrowImg(){
            return arrowImage;
        }
    }

    /**
     * Label for one anchor, showing a cover image and text; it uses the same 2 dp tap rule as
     * DotView and starts in the unselected style.
     */
    public static class LabelView extends FrameLayout {

        private ClickCallback clickCallback;
        private float lastX = 0f;
        private float lastY = 0f;
        private float totalDx = 0f;
        private float totalDy = 0f;
        private View mRootView;
        private TUrlImageView coverImage;
        private TextView labelText;

        public LabelView(@NonNull Context context) {
            super(context);
            init(context);

        }

        public LabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);

        }

        public LabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);

        }

        private void init(Context context) {
            mRootView = LayoutInflater.from(context).inflate(R.layout.tld_layout_commodity_label, this);
            coverImage = (TUrlImageView) mRootView.findViewById(R.id.iv_commodity_cover);
            com.taobao.uikit.extend.feature.a.h options = new com.taobao.uikit.extend.feature.a.h()
                    .c(new com.taobao.phenix.compat.effects.b(dip2px(8), 0));
            coverImage.setPhenixOptions(options);
            labelText = (TextView) mRootView.findViewById(R.id.tv_commodity_label);

            setLabelSelected(false);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    totalDx = 0f;
                    totalDy = 0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    totalDx += dx;
                    totalDy += dy;

                    // Once the gesture moves beyond 2 dp, move events are no longer claimed and
                    // the ACTION_UP check below fails, so a drag never counts as a tap.
                    if (Math.abs(totalDx) > dip2px(2) || Math.abs(totalDy) > dip2px(2)) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (clickCallback != null && Math.abs(totalDx) <= dip2px(2) && Math.abs(totalDy) <= dip2px(2)) {
                        clickCallback.onClickListener();
                    }
                    return true;
                default:
                    return true;
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        /**
         * Switches the background and text color between the selected and unselected styles;
         * clearSelection and selectAnchor call this to keep only one label highlighted.
         */
        public void setLabelSelected(boolean selected) {
            if (selected ) {
                mRootView.setBackgroundResource(R.drawable.tld_bg_label_selected);
                labelText.setTextColor(Color.parseColor("#111111"));
            } else {
                mRootView.setBackgroundResource(R.drawable.tld_bg_label_normal);
                labelText.setTextColor(Color.parseColor("#66FFFFFF"));
            }
        }

        /**
         * An empty or null URL is ignored, so the previous cover image stays.
         */
        public void setCoverUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (coverImage != null) {
                coverImage.setImageUrl(url);
            }
        }

        /**
         * Empty text is ignored. Texts of one to three characters get a minimum width of 20, 35 or
         * 45 dp, so "AB" gets 35 dp; longer texts keep whatever minimum width was set before.
         */
        public void setLabelText(String label) {
            if (TextUtils.isEmpty(label)) {
                return;
            }
            if (labelText != null) {
                labelText.setText(label);
                switch (labelText.length()) {
                    case 1:
                        labelText.setMinWidth(dip2px(20));
                        break;
                    case 2:
                        labelText.setMinWidth(dip2px(35));
                        break;
                    case 3:
                        labelText.setMinWidth(dip2px(45));
                        break;
                }
            }
        }

        public interface ClickCallback {
            void onClickListener();
        }

        public void setOnTouchEventCallback(ClickCallback clickCallback1) {
            this.clickCallback = clickCallback1;
        }
    }
}
