/*
 * A two-state toggle drawn entirely on a canvas: a rounded outer rect in the stroke colour, an
 * inset rounded inner track, and a circular thumb. A tap flips the state; setSwitchState records
 * it, starts a 200 ms animation that slides the thumb and blends both colours, and notifies the
 * listener. The animator listeners write thumbX, backgroundColor and strokeColor back through
 * package-private fields and request a redraw each frame. Geometry is computed in onSizeChanged,
 * so onDraw relies on layout having run, and the state is replayed there so a state set before
 * layout is shown once sizes are known.
 */
package com.taobao.qui.dataInput;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;

/**
 * QNUISwitch 是一个开关控件，有打开和关闭两种状态
 */
public class QNUISwitch extends View implements View.OnClickListener {

    private final int bgColor;  //背景颜色（关闭时)
    private final int brandColor;  //背景颜色（打开时）
    private final int ballCloseColor;
    private final int ballOpenColor;
    private final int bgMarginColor; //留白区域
    /**
     * Current animated track colour, written by BackgroundColorListener and kept in step with
     * backgroundPaint.
     */
    int backgroundColor ;
    int strokeColor;  //背景与留白区域的颜色
    /**
     * Written each frame by ThumbPositionListener; runs from thumbRadius when closed (left) to
     * width minus thumbRadius when open (right).
     */
    float thumbX;//圆球的x坐标
    private int mViewWidth;
    private int mViewHeight;
    private RectF outerRect;//外层矩形
    private RectF innerRect;//内层矩形
    private Paint ballPaint;//圆球画笔
    Paint backgroundPaint;//内矩形画笔
    Paint strokePaint;//外矩画笔
    private int cornerRadius; //内层圆角 内矩形的
    private int thumbRadius; //外矩形圆角半径，也是圆球圆心的y坐标

    //开启监听事件
    private QNUISwitch.OnSwitchStateChangeListener stateChangeListener;

    /**
     * Stores the state, animates to it and always notifies the listener, even when the state is
     * unchanged or was set from code rather than a tap; a null argument is drawn as OPEN.
     */
    public void setSwitchState(SwitchState switchState) {
        this.switchState = switchState;
        if (switchState == SwitchState.CLOSE) {
            setSwitchStateInner(SwitchState.CLOSE);
        } else {
            setSwitchStateInner(SwitchState.OPEN);
        }

        if (stateChangeListener != null) {
            stateChangeListener.onSwitchStateChanged(this, switchState);
        }
    }

    private SwitchState switchState = SwitchState.CLOSE;

    //开关状态
    public static enum SwitchState {
        OPEN, CLOSE
    }

    //构造函数
    public QNUISwitch(Context context) {
        this(context, null);
    }

    public QNUISwitch(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public QNUISwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bgColor = context.getResources().getColor(QuiResources.color.qui_switch_bg);
        brandColor = context.getResources().getColor(QuiResources.color.qnui_brand_color);
        ballCloseColor = context.getResources().getColor(QuiResources.color.qui_switch_ball_close_bg);
        bgMarginColor = context.getResources().getColor(QuiResources.color.qui_switch_bg_margin);
        ballOpenColor = context.getResources().getColor(QuiResources.color.qnui_brand_color);
        // Starts with the closed colours to match the default CLOSE state.
        strokeColor = bgMarginColor;
        backgroundColor = bgColor;
        backgroundPaint = createPaint(backgroundColor, 0, 0);
        // Only the thumb gets a shadow, 6 px in radius with no offset.
        ballPaint = createPaint(ballCloseColor, 6, getResources().getColor(QuiResources.color.qui_layer_alpha));
        strokePaint = createPaint(strokeColor, 0, 0);
        setOnClickListener(this);
    }


    //创建画笔
    private Paint createPaint(int color, int shadowRadius, int shadowColor) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        paint.setDither(true);
        paint.setTextSize(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        //设置阴影
        if (shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        }
        return paint;
    }

    /**
     * Flips the field and hands it to setSwitchState for animation and notification; taps during
     * an animation do not arrive because SwitchAnimatorListener makes the view unclickable until
     * it ends.
     */
    @Override
    public void onClick(View v) {
        //修改开关的值
        if (switchState == SwitchState.CLOSE) {
            switchState = SwitchState.OPEN;
        } else {
            switchState = SwitchState.CLOSE;
        }
        setSwitchState(switchState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 外框
        super.onDraw(canvas);
        // Order matters: the outer rect shows only as the thin margin around the inner track
        // painted over it, and the thumb is painted last so it sits above both.
        canvas.drawRoundRect(outerRect, thumbRadius, thumbRadius, strokePaint);
        // 内部
        canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, backgroundPaint);
        // 圆球
        canvas.drawCircle(thumbX, thumbRadius, cornerRadius, ballPaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        // Any non-exact mode is replaced by a fixed 51 dp width or 30 dp height, even when an
        // AT_MOST bound is smaller; the second super call sets the final size.
        if (wMode == MeasureSpec.AT_MOST || wMode == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(ImageBridge.dp2px(getContext(), 51.0f), MeasureSpec.EXACTLY);
        }
        if (hMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(ImageBridge.dp2px(getContext(), 30.0f), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {


        super.onSizeChanged(w, h, oldw, oldh);
        mViewHeight = h;
        mViewWidth = w;
        //内框和外框的距离
        float innerMargin = 1.0f * h / 45;
        //外矩形得圆角半径
        thumbRadius = mViewHeight / 2;
        //内矩形得圆角半径
        cornerRadius = (int) ((mViewHeight - 2 * innerMargin) / 2);
        //圆球的中心x坐标
        thumbX = thumbRadius;
        outerRect = new RectF(0, 0, mViewWidth, mViewHeight);
        innerRect = new RectF(innerMargin, innerMargin, mViewWidth - innerMargin, mViewHeight - innerMargin);
        // Replays the current state for the new size; because animations start from the opposite
        // end, each resize shows the thumb sliding into place.
        setSwitchStateInner(switchState);
    }

    /**
     * Picks animation endpoints without notifying the listener: CLOSE slides the thumb right to
     * left and fades from the brand colour to the idle colours, OPEN does the reverse. Start
     * values are always the opposite state's, not the thumb's current position.
     */
    private void setSwitchStateInner(SwitchState switchState) {
        int startX, endX, startBgColor, endBgColor, startStrokeColor, endStrokeColor;
        if (switchState == SwitchState.CLOSE) {
            this.switchState = SwitchState.CLOSE;
            startX = mViewWidth - thumbRadius;
            endX = thumbRadius;
            startBgColor = brandColor;
            endBgColor = bgColor;
            startStrokeColor = ballOpenColor;
            endStrokeColor = bgMarginColor;
        } else {
            this.switchState = SwitchState.OPEN;
            startX = thumbRadius;
            endX = mViewWidth - thumbRadius;
            startBgColor = bgColor;
            endBgColor = brandColor;
            startStrokeColor = bgMarginColor;
            endStrokeColor = ballOpenColor;
        }
        animateSwitchState(startX, endX, startBgColor, endBgColor, startStrokeColor, endStrokeColor);
    }

    /**
     * The three animators share one AnimatorSet so they start, run 200 ms and end together; a new
     * set is made on every call.
     */
    private void animateSwitchState(int startX, int endX, int startBgColor, int endBgColor, int startStrokeColor, int endStrokeColor) {
        ValueAnimator xAnim = ValueAnimator.ofFloat(startX, endX);
        xAnim.addUpdateListener(new ThumbPositionListener(this));

        ValueAnimator bgAnim = ValueAnimator.ofObject(new ArgbEvaluator(), startBgColor, endBgColor);
        bgAnim.addUpdateListener(new BackgroundColorListener(this));

        ValueAnimator strokeAnim = ValueAnimator.ofObject(new ArgbEvaluator(), startStrokeColor, endStrokeColor);
        strokeAnim.addUpdateListener(new StrokeColorListener(this));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xAnim, bgAnim, strokeAnim);
        animatorSet.setDuration(200);
        // Makes the view unclickable while the set runs and clickable again when it ends.
        animatorSet.addListener(new SwitchAnimatorListener(this));
        animatorSet.start();
    }

    //返回开关的值
    public SwitchState getSwitchState() {
        return switchState;
    }

    //Switch 状态改变监听 接口
    public static interface OnSwitchStateChangeListener {
        //状态改变 的事件
        void onSwitchStateChanged(QNUISwitch qnuiSwitch, SwitchState state);
    }

    //设置状态改变监听
    public void setSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        stateChangeListener = listener;
    }
}
