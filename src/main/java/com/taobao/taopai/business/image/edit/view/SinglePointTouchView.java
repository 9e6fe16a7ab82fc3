/*
 * Keeps the sticker's pose as a centre point, a scale and an angle, and builds one matrix from
 * them in getImageMatrix. Drawing, the frame corners and the hit test all go through that matrix,
 * so changing any of the three fields and invalidating moves everything together. A touch down
 * picks one outcome in a fixed order (delete corner, turn corner, inside, outside) and stores the
 * mode and the starting values. Later moves are measured against those values. The delete and
 * outside cases hand control to the two listeners.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One sticker over the picture, moved by one finger. The view covers its whole parent; the
 * sticker's bitmap is drawn around mCenterPoint, scaled by mCurrentSacle and turned by mDegree.
 * While editable it shows a frame with a delete corner (top left) and a turn-and-size corner
 * (bottom right). A touch that starts outside the sticker is passed on and ends the editing.
 */
public class SinglePointTouchView extends View {

    /**
     * Radius of the drawn corner circles. A touch counts as on a corner within twice this, 48 px,
     * so the hit area is wider than the circle.
     */
    private static final float HANDLE_RADIUS = 24f;

    /**
     * The view assigns a new Point here and never changes the held one in place, so a Point passed
     * to setImageBitmap is not moved by a drag.
     */
    public Point mCenterPoint = new Point();
    public float mCurrentSacle = 1.0f;
    public float mDegree = 0f;

    private Bitmap mBitmap;
    private boolean mEditable;
    private final Matrix mMatrix = new Matrix();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mControlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnRegionDetectListener mOnRegionDetectListener;
    private OnDeleteListener mOnDeleteListener;

    /**
     * NONE between gestures, DRAG after a touch down inside the sticker, TURN after a touch down
     * on the bottom-right corner.
     */
    private static final int NONE = 0, DRAG = 1, TURN = 2;
    private int mTouchMode = NONE;
    private float mLastX, mLastY;
    /**
     * Taken at touch down; each turning move computes scale and angle from these, not from the
     * previous move.
     */
    private float mStartDistance, mStartScale, mStartAngle, mStartDegree;

    public interface OnRegionDetectListener {
        void onDetectOutArea();
    }

    public interface OnDeleteListener {
        void onDelete(View view);
    }

    public SinglePointTouchView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setColor(Color.WHITE);
        mDeletePaint.setColor(Color.RED);
        mControlPaint.setColor(Color.BLUE);
    }

    /**
     * A null centerPoint keeps the current centre, which is (0, 0) until one is given.
     */
    public void setImageBitmap(Bitmap bitmap, Point centerPoint) {
        mBitmap = bitmap;
        if (centerPoint != null) {
            mCenterPoint = centerPoint;
        }
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        invalidate();
    }

    public boolean getEditable() {
        return mEditable;
    }

    public void setSacle(float scale) {
        mCurrentSacle = scale;
        invalidate();
    }

    public void setDegree(float degree) {
        mDegree = degree;
        invalidate();
    }

    /** Bitmap to this view: the sticker's size, turn and place. */
    public Matrix getImageMatrix() {
        mMatrix.reset();
        // Without a bitmap the identity matrix is returned.
        if (mBitmap != null) {
            // Moves the bitmap's centre to the origin first so scale and rotation happen about the
            // centre, then places it at mCenterPoint. Example: a 100x50 bitmap at scale 2, no
            // turn, centre (300, 200) maps its corner (0, 0) to (-50, -25), then (-100, -50), then
            // (200, 150).
            mMatrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
            mMatrix.postScale(mCurrentSacle, mCurrentSacle);
            mMatrix.postRotate(mDegree);
            mMatrix.postTranslate(mCenterPoint.x, mCenterPoint.y);
        }
        // Returns a copy, so callers may change it without touching mMatrix, which the next call
        // resets anyway.
        return new Matrix(mMatrix);
    }

    /** Where this view's left top corner lies in its parent; the matrix is relative to it. */
    public Point getLeftTopCoordinate() {
        return new Point(getLeft(), getTop());
    }

    public void setOnRegionDetectListener(OnRegionDetectListener listener) {
        mOnRegionDetectListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    private float[] corners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // Corners in the order top left, top right, bottom right, bottom left of the bitmap, so
        // pts[0..1] is the delete corner and pts[4..5] the turn corner, wherever rotation puts
        // them on screen.
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        getImageMatrix().mapPoints(pts);
        return pts;
    }

    private boolean insideSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // A scale of 0 makes the matrix not invertible, and such a sticker is never hit.
        if (!getImageMatrix().invert(inverse)) {
            return false;
        }
        // Maps the touch back into bitmap pixels, so the test follows the rotated outline rather
        // than an upright box.
        float[] p = {x, y};
        inverse.mapPoints(p);
        return new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()).contains(p[0], p[1]);
    }

    private static boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= HANDLE_RADIUS * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing stops once the bitmap is recycled, since a canvas throws on a recycled bitmap.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(mBitmap, getImageMatrix(), null);
        if (mEditable) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // j wraps 3 back to 0, so the fourth line closes the frame.
                int j = (i + 1) % 4;
                canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], mFramePaint);
            }
            canvas.drawCircle(c[0], c[1], HANDLE_RADIUS, mDeletePaint);
            canvas.drawCircle(c[4], c[5], HANDLE_RADIUS, mControlPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap every touch is declined and goes to the views below.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // The delete corner is tested first, so on a sticker small enough that both
                // corners are in reach, a touch there deletes.
                if (mEditable && near(x, y, c[0], c[1])) {
                    // The view takes itself out of its parent before telling the listener, which
                    // therefore gets a detached view.
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        parent.removeView(this);
                    }
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.onDelete(this);
                    }
                    return true;
                }
                if (mEditable && near(x, y, c[4], c[5])) {
                    mTouchMode = TURN;
                    // Distance and angle of the finger from the centre at touch down; later moves
                    // are compared to these.
                    mStartDistance = (float) Math.hypot(x - mCenterPoint.x, y - mCenterPoint.y);
                    mStartAngle = (float) Math.toDegrees(Math.atan2(y - mCenterPoint.y, x - mCenterPoint.x));
                    mStartScale = mCurrentSacle;
                    mStartDegree = mDegree;
                    return true;
                }
                // Returning false leaves the rest of this gesture to other views. mEditable is not
                // changed here.
                if (!insideSticker(x, y)) {
                    if (mOnRegionDetectListener != null) {
                        mOnRegionDetectListener.onDetectOutArea();
                    }
                    return false;
                }
                // bringToFront draws this sticker above its siblings and lets it see later touches
                // before them.
                setEditable(true);
                bringToFront();
                mTouchMode = DRAG;
                mLastX = x;
                mLastY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == DRAG) {
                    // Only whole pixels are applied, and mLastX/mLastY advance by that same
                    // amount, so fractions carry over: moving 0.6 and then 0.6 gives dx 0 and then
                    // 1, not 0 and 0.
                    int dx = (int) (x - mLastX), dy = (int) (y - mLastY);
                    mCenterPoint = new Point(mCenterPoint.x + dx, mCenterPoint.y + dy);
                    mLastX += dx;
                    mLastY += dy;
                    invalidate();
                } else if (mTouchMode == TURN && mStartDistance > 0) {
                    float distance = (float) Math.hypot(x - mCenterPoint.x, y - mCenterPoint.y);
                    float angle = (float) Math.toDegrees(Math.atan2(y - mCenterPoint.y, x - mCenterPoint.x));
                    // Example: start distance 100, scale 1, angle 45; a finger at distance 150 and
                    // angle 75 gives scale 1.5 and adds 30 degrees to the start degree.
                    mCurrentSacle = mStartScale * distance / mStartDistance;
                    mDegree = mStartDegree + angle - mStartAngle;
                    invalidate();
                }
                return true;
            // Up or cancel ends the gesture; the sticker stays editable.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = NONE;
                return true;
        }
        // Any other action, such as a second finger, is consumed as well.
        return true;
    }

    /** Point {@code p} turned by {@code degree} degrees around {@code center}. */
    public static Point roationPoint(Point center, Point p, float degree) {
        // A plain 2D rotation about center, rounded to whole pixels. With y pointing down, a
        // positive degree turns clockwise on screen, as postRotate does. Example: center (0, 0), p
        // (10, 0) and 90 degrees give (0, 10).
        double radians = Math.toRadians(degree);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        int dx = p.x - center.x;
        int dy = p.y - center.y;
        return new Point((int) Math.round(center.x + dx * cos - dy * sin), (int) Math.round(center.y + dx * sin + dy * cos));
    }
}
