/*
 * Shows a small labelled view in its own window that the user can drag and tap. Raw touch events
 * go from onTouchEvent to the down, move and up handlers. Each move shifts the window by the
 * change since the previous event, while the distance from the down point decides whether the
 * gesture still counts as a tap. A tap stores the last touch point in the host's ballX and ballY
 * and asks the host to show its menu; onLayout copies the same point. attachToWindow must come
 * first, because position changes reach the window only while a window manager is held, and the
 * first measure centres the ball on screen.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tao.flexbox.layoutmanager.ResourceIds;
import com.taobao.tao.flexbox.layoutmanager.tool.FloatHost;
import com.taobao.tao.flexbox.layoutmanager.tool.FloatWindowParams;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;

public class FloatBall extends FrameLayout {
    /**
     * Window parameters from FloatWindowParams; their x and y are the window position, which
     * moveBy and setPosition change in place.
     */
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Held only between attachToWindow and detachFromWindow; while it is null, position changes
     * are stored in mLayoutParams but not pushed to the window.
     */
    private WindowManager windowManager;

    private FloatBallCfg config;

    //touch原始变量
    private int mTouchSlop;     //触发touch点击事件的有效距离
    /**
     * mDownX with downRawY is the raw point of ACTION_DOWN, and lastRawX with mLastY is the raw
     * point of the latest event. The first pair decides tap versus drag; the second gives the
     * per-event step.
     */
    private int mDownX, mLastY;
    /**
     * True from ACTION_DOWN until the finger strays beyond mTouchSlop from the down point on
     * either axis; once false it stays false for the rest of the gesture.
     */
    private boolean isClickCandidate;

    /**
     * Set so that only the first measure pass centres the ball; later measures keep the dragged
     * position.
     */
    private boolean needCenter = true;
    private int downRawY;
    private FloatHost host;

    private int mSize;

    private TextView imageView;

    private MoveCallback moveCallback;

    private boolean attached = false;

    public FloatBall(Context context, FloatHost host, FloatBallCfg config) {
        super(context);
        this.host = host;
        this.config = config;
        init(context);
    }

    /**
     * Relative move: the step is added to the current window position, e.g. x 300 with deltaX 15
     * gives 315.
     */
    private void moveBy(int deltaX, int deltaY) {
        mLayoutParams.x += deltaX;
        mLayoutParams.y += deltaY;
        if (windowManager != null) {
            windowManager.updateViewLayout(this, mLayoutParams);
        }
    }


    private void placeAtCenter(int rawX, int rawY) {
        setPosition(rawX, rawY);
    }


    /**
     * Resets both the anchor and the last point, so the first move step is measured from the down
     * point.
     */
    private void onTouchDown(int rawX, int rawY) {
        mDownX = rawX;
        downRawY = rawY;
        lastRawX = mDownX;
        mLastY = downRawY;
        isClickCandidate = true;
        if (moveCallback != null) {
            moveCallback.onPositionChanged(rawX, rawY);
        }
    }

    /**
     * Example with a slop of 8: down at (100,200), then a move to (105,203) gives a delta of
     * (5,3), so it is still a tap and the window moves by (5,3). A next move to (120,210) gives
     * deltaX 20 > 8, so the tap is dropped and the window moves by (15,7) from the previous point.
     */
    private void onTouchMove(int rawX, int rawY) {
        int deltaX = rawX - mDownX;
        int deltaY = rawY - downRawY;
        int moveX = rawX - lastRawX;
        int moveY = rawY - mLastY;
        if (Math.abs(deltaX) > mTouchSlop || Math.abs(deltaY) > mTouchSlop) {
            isClickCandidate = false;
        }
        // The last point is updated before moving, so the next event's step is relative to this
        // one.
        lastRawX = rawX;
        mLastY = rawY;

        moveBy(moveX, moveY);
        if (moveCallback != null) {
            moveCallback.onPositionChanged(rawX, rawY);
        }
    }

    /**
     * Also reached on ACTION_CANCEL, so a cancelled gesture that never left the slop still opens
     * the menu.
     */
    private void onTouchUp(int rawX, int rawY) {
        if (isClickCandidate) {
            onClick();
        }
        if (moveCallback != null) {
            moveCallback.onPositionReleased(rawX, rawY);
        }
    }

    private void initLayoutParams(Context context) {
        mLayoutParams = FloatWindowParams.createBallParams(context);
    }

    /**
     * Must run after config is set in the constructor, since the label's size comes from
     * config.mSize; the label fills an mSize by mSize square.
     */
    private void init(Context context) {
        imageView = new TextView(context);
        imageView.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.tnode_tool_menuitem));
        imageView.setTextColor(Color.WHITE);
        imageView.setGravity(Gravity.CENTER);
        imageView.setSingleLine(true);
        imageView.setTextSize(13);

        imageView.setText("TNode");

        mSize = config.mSize;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mSize, mSize);
        addView(imageView, layoutParams);

        initLayoutParams(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    private int lastRawX;

    /**
     * Hands the host the last touch point so the menu can be placed by it, then shows the menu.
     */
    private void onClick() {
        host.ballX = lastRawX;
        host.ballY = mLastY;
        host.showMenu();
    }


    /**
     * The manager is stored even when the view is already attached, but the view is added only
     * once.
     */
    public void attachToWindow(WindowManager windowManager) {
        this.windowManager = windowManager;
        if (!attached) {
            windowManager.addView(this, mLayoutParams);
            attached = true;
        }
    }

    public void setPosition(int x, int y) {
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        if (windowManager != null) {
            windowManager.updateViewLayout(this, mLayoutParams);
        }
    }

    public void relayout() {
        requestLayout();
    }

    /**
     * The manager field is cleared first, so later setPosition or moveBy calls only edit
     * mLayoutParams. Views with an Activity context are removed immediately; others go through
     * removeView.
     */
    public void detachFromWindow(WindowManager windowManager) {
        this.windowManager = null;
        if (attached) {
            if (getContext() instanceof Activity) {
                windowManager.removeViewImmediate(this);
            } else {
                windowManager.removeView(this);
            }
            attached = false;
        }
    }

    public int getSize() {
        return mSize;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        host.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        host.ballX = lastRawX;
        host.ballY = mLastY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needCenter) {
            placeAtCenter(DataUriDecoder.getScreenWidth(getContext()) / 2, DataUriDecoder.getScreenHeight(getContext()) / 2);
            needCenter = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int rawx = (int) event.getRawX();
        int rawy = (int) event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(rawx, rawy);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(rawx, rawy);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(rawx, rawy);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(rawx, rawy);
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            onConfigurationChanged(null);
        }
    }

    public void setMoveCallback(MoveCallback moveCallback) {
        this.moveCallback = moveCallback;
    }

    /**
     * Receives the raw screen point on each down and move, and once more when the gesture ends or
     * is cancelled.
     */
    public interface MoveCallback {
        void onPositionChanged(int x, int y);

        void onPositionReleased(int x, int y);
    }
}
