/*
 * Lets the user paint pixelation strokes over an image loaded from a path. The loaded image is
 * scaled to the view width. A pixelated copy is built from it by filling each grid cell with one
 * sampled colour. Strokes are drawn into a mask bitmap, and DST_IN keeps the pixelated copy only
 * under that mask, producing the composite that onDraw shows. Each finished stroke is kept as a
 * segment with timed points, so it can be undone, reset or rebuilt from a DrawingTrack. A restore
 * that arrives before the image is loaded is held and replayed once loading finishes.
 */
package com.taobao.taopai.container.image.impl.module.mosaic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.canvas.CanvasMake;

import java.util.ArrayList;
import java.util.List;

public class MosaicView extends View{
    /**
     * Stroke currently being drawn. It is reset on down and after up, and drawn with mPaint into
     * the mask on every update.
     */
    public Path mCurrentPath = new Path();
    public Paint mPaint;
    /**
     * mBitmap is the source, later replaced by its copy scaled to the view width; mMosaicBitmap is
     * the pixelated copy, mTouchBitmap the stroke mask and mCompositeBitmap what onDraw shows.
     */
    public Bitmap mBitmap, mMosaicBitmap, mCompositeBitmap, mTouchBitmap;
    public List<MosaicSegment> mMosaicSegments = new ArrayList<>();
    public List<MosaicSegment.PointAndTime> pointAndTimes = new ArrayList<MosaicSegment.PointAndTime>();
    public int mMosaicGridWidth;
    /**
     * The same segment objects as in mMosaicSegments, limited to those added since the last
     * setIntercept call; resetCurrent removes exactly these.
     */
    public List<MosaicSegment> mCurrentMosaicSegments = new ArrayList<>();
    public ImageOptions options;
    /**
     * While true, onTouchEvent returns false and the view ignores touches; it starts true.
     */
    public boolean intercept = true;
    public long downTime;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets up the stroke paint with round joins, caps and corners and the default width. It reads
     * the grid cell size, and builds decode options that override the loaded image size.
     */
    public final void init(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setPathEffect(new CornerPathEffect(10));

        Resources res = getResources();
        int strokeWidth = res.getDimensionPixelSize(R.dimen.taopai_mosaic_default_touch_stroke_width);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(Color.BLUE);

        mMosaicGridWidth = res.getDimensionPixelSize(R.dimen.taopai_mosaic_default_grid_width);


        final BitmapSize bitmapSize = BitmapSizeUtil.getLoadedBitmapSize(getContext());
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.override(bitmapSize.getWidth(), bitmapSize.getHeight());
        options = builder.build();
    }

    /**
     * Holds a restore request made before any image was loaded; setImagePath replays it after
     * loading.
     */
    public DrawingTrack mDrawingTrack = null;
    public CanvasMake mCanvasMake = null;
    /**
     * When a non-null bitmap arrives, it becomes the source and every derived bitmap is recycled
     * so they are rebuilt at the new size; then any pending restore is applied.
     */
    public void setImagePath(String coverPath) {
        ImageSupport.getImageBitmap(coverPath, options).subscribe(drawable -> {
            final Bitmap bitmap = drawable.getBitmap();
            if(bitmap != null) {
                mBitmap = bitmap;
                if(mMosaicBitmap != null) {
                    mMosaicBitmap.recycle();
                    mMosaicBitmap = null;
                }
                if(mCompositeBitmap != null) {
                    mCompositeBitmap.recycle();
                    mCompositeBitmap = null;
                }
                if(mTouchBitmap != null) {
                    mTouchBitmap.recycle();
                    mTouchBitmap = null;
                }
                if(mDrawingTrack != null) {
                    restore(mDrawingTrack, mCanvasMake);
                    mDrawingTrack = null;
                }
            }
        });
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the first stroke or restore has built the composite.
        if(mCompositeBitmap != null && !mCompositeBitmap.isRecycled()){
            canvas.drawBitmap(mCompositeBitmap, 0, 0 ,null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (intercept){
            return false;
        }

        // Lazily builds the pixelated and composite bitmaps; they stay null until the view has a
        // size and an image.
        genMosaicBitmap();

        genCompositeBitmap();

        // Touch coordinates are used directly as bitmap pixels, which holds because
        // generateMosaicBitmap scales the source to the view width.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath.reset();
                mCurrentPath.moveTo(x, y);
                pointAndTimes = new ArrayList<>();
                // Point times are milliseconds since the down event, so the first point gets 0.
                downTime = event.getEventTime();
                pointAndTimes.add(new MosaicSegment.PointAndTime(new Point(x, y), 0));
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentPath.lineTo(x, y);
                pointAndTimes.add(new MosaicSegment.PointAndTime(new Point(x, y), event.getEventTime() - downTime));
                // false keeps the mask bitmap between moves; it is redrawn from all segments each
                // time anyway.
                updateMosaic(false);
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The path and paint are copied so that resetting mCurrentPath or a later
                // setStrokeWidth does not change the saved stroke.
                Path path = new Path();
                path.addPath(mCurrentPath);
                Paint paint = new Paint(mPaint);
                MosaicSegment mosaicSegment = new MosaicSegment(path, paint);
                mosaicSegment.setPointAndTimes(pointAndTimes);
                mMosaicSegments.add(mosaicSegment);
                mCurrentMosaicSegments.add(mosaicSegment);
                mCurrentPath.reset();
                // true recycles the mask so the next update starts from a fresh one holding only
                // the listed segments, which lets undo erase strokes.
                updateMosaic(true);
                postInvalidate();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Clearing the current list ends the batch that resetCurrent can remove; earlier strokes stay
     * in mMosaicSegments.
     */
    public void setIntercept(boolean intercept){
        this.intercept = intercept;
        if (mCurrentMosaicSegments != null){
            mCurrentMosaicSegments.clear();
        }
    }

    /**
     * Redraws every saved segment plus the in-progress path into the mask. It then refills the
     * composite with the pixelated image and keeps only the masked pixels. It returns early when
     * the pixelated bitmap cannot be made, for example before layout.
     */
    public final void updateMosaic(boolean updatePath){
        if (isBitmapRecycled(mMosaicBitmap)){
            return;
        }

        if (isBitmapRecycled(mTouchBitmap)){
            // The mask matches the pixelated bitmap, which has the scaled source's size, so both
            // line up pixel for pixel with the composite.
            mTouchBitmap = Bitmap.createBitmap(mMosaicBitmap.getWidth(), mMosaicBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(mTouchBitmap);

        for (MosaicSegment mosaicSegment : mMosaicSegments) {
            canvas.drawPath(mosaicSegment.path, mosaicSegment.paint);
        }
        canvas.drawPath(mCurrentPath, mPaint);

        genCompositeBitmap();

        genMosaicBitmap();

        canvas.setBitmap(mCompositeBitmap);
        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawBitmap(mMosaicBitmap, 0, 0, mPaint);

        // Keep the mosaic only where touch strokes were drawn.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // With DST_IN, composite pixels survive only where the mask has alpha. The mode is cleared
        // right after because mPaint is also the stroke paint copied into new segments.
        canvas.drawBitmap(mTouchBitmap, 0, 0, mPaint);
        mPaint.setXfermode(null);

        canvas.save();

        if (updatePath){
            mTouchBitmap.recycle();
            mTouchBitmap = null;
        }

    }


    /**
     * Cached; rebuilt only when missing or recycled, and may still return null.
     */
    public final Bitmap genMosaicBitmap(){
        if (mMosaicBitmap == null || isBitmapRecycled(mMosaicBitmap)){
            mMosaicBitmap = generateMosaicBitmap();
        }

        return mMosaicBitmap;
    }

    public final Bitmap genCompositeBitmap(){
        // The composite is sized from mBitmap, which by now is normally the scaled copy, and is
        // left null if no source is loaded.
        if ((mCompositeBitmap == null || isBitmapRecycled(mCompositeBitmap)) && !isBitmapRecycled(mBitmap)){
            mCompositeBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return mCompositeBitmap;
    }


    /**
     * Scales the source uniformly to the view width, then tiles it into square cells of
     * mMosaicGridWidth. For example, a 540x720 image in a 1080-wide view gives ratio 2 and
     * 1080x1440. With a 40-pixel grid that is 27 columns and 36 rows. Returns null before layout,
     * without an image, or on OutOfMemoryError.
     */
    public final Bitmap generateMosaicBitmap(){
        try {
            int width = getWidth();
            int height = getHeight();

            if (width <= 0 || height <= 0 || mBitmap == null || mBitmap.isRecycled()){
                return null;
            }

            // Only the width sets the ratio, so the height follows the aspect ratio and may differ
            // from the view height. Once scaled, later calls see ratio 1 and skip scaling.
            float ratio = width * 1.0f / (mBitmap.getWidth());

            if (ratio != 1.0f){
                Matrix matrix = new Matrix();
                matrix.postScale(ratio, ratio);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, false);
            }

            int bitmapWidth = mBitmap.getWidth();
            int bitmapHeight = mBitmap.getHeight();

            Bitmap mosaicBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mosaicBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // Ceiling keeps a partial last cell. A height of 1450 with a 40-pixel grid gives 37
            // rows, and the last is clipped to 10 pixels.
            int horGridSize = (int) Math.ceil(bitmapWidth * 1.0f / mMosaicGridWidth);
            int verGridSize = (int) Math.ceil(bitmapHeight * 1.0f / mMosaicGridWidth);

            for (int i = 0; i < horGridSize; i++) {
                for (int j = 0; j < verGridSize; j++) {
                    int left = mMosaicGridWidth * i;
                    int top = mMosaicGridWidth * j;
                    int right = left + mMosaicGridWidth;
                    if (right > bitmapWidth){
                        right = bitmapWidth;
                    }

                    int bottom = top + mMosaicGridWidth;
                    if (bottom > bitmapHeight){
                        bottom  = bitmapHeight;
                    }

                    Rect rect = new Rect(left, top, right, bottom);
                    int x = left;
                    int y = top;

                    // Each cell takes the colour of its top-left pixel, which always lies inside
                    // the bitmap because left and top stay below the width and height.
                    int centerColor = mBitmap.getPixel(x, y);

                    paint.setColor(centerColor);
                    canvas.drawRect(rect, paint);
                }
            }

            return mosaicBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }

    public final boolean isBitmapRecycled(Bitmap bitmap){
        return bitmap == null || bitmap.isRecycled();
    }

    public void setStrokeWidth(int strokeWidth){
        mPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Drops the newest stroke from both lists; this matches because strokes are appended to both
     * in the same order.
     */
    public void undo(){
        if (mMosaicSegments.isEmpty()){
            return;
        }

        mMosaicSegments.remove(mMosaicSegments.size() - 1);

        if (!mCurrentMosaicSegments.isEmpty()) {
            mCurrentMosaicSegments.remove(mCurrentMosaicSegments.size() - 1);
        }

        updateMosaic(true);
        postInvalidate();
    }

    public void resetCurrent(){
        if (mCurrentMosaicSegments.isEmpty()){
            return;
        }

        // MosaicSegment does not override equals, so removal matches the exact shared objects.
        mMosaicSegments.removeAll(mCurrentMosaicSegments);
        mCurrentMosaicSegments.clear();

        updateMosaic(true);
        postInvalidate();
    }

    public List<MosaicSegment> getMosaicSegments() {
        return mMosaicSegments;
    }

    /**
     * Needs a loaded image, so without one it stores the arguments for setImagePath to replay.
     * Each PathShape2D child becomes a segment; other nodes are skipped. mPaint keeps the last
     * node's stroke width afterwards.
     */
    public void restore(DrawingTrack background, CanvasMake canvasMake){
        if (mBitmap == null){
            mDrawingTrack = background;
            mCanvasMake = canvasMake;
            return;
        }

        Iterable<? extends Node> childNodes = background.getChildNodes();
        for (Node node : childNodes) {
            if (!(node instanceof PathShape2D)){
                continue;
            }

            PathShape2D mosaicNode = (PathShape2D) node;
            mPaint.setStrokeWidth(mosaicNode.getStrokeWidth());

            // Stored as consecutive (x, y, time) triples.
            float[] pathArray = (float[]) mosaicNode.getPath().getObjectProperty(256);
            List<MosaicSegment.PointAndTime> pointAndTimes = new ArrayList<>();
            Paint paint = new Paint(mPaint);
            Path path = new Path();
            if (pathArray != null && pathArray.length > 0){
                // Only whole triples are read. Seven floats give two points, and the seventh is
                // ignored.
                for (int i = 0; i < pathArray.length / 3; i++) {
                    if (i == 0){
                        path.moveTo(pathArray[i * 3], pathArray[i * 3 + 1]);
                    } else {
                        path.lineTo(pathArray[i * 3], pathArray[i * 3 + 1]);
                    }

                    pointAndTimes.add(new MosaicSegment.PointAndTime(new Point((int) pathArray[i * 3], (int) pathArray[i * 3 + 1]), (long) pathArray[i * 3 + 2]));
                }
            }

            MosaicSegment mosaicSegment = new MosaicSegment(path, paint);
            mosaicSegment.setPointAndTimes(pointAndTimes);
            mMosaicSegments.add(mosaicSegment);
            // Restored strokes also count as current, so resetCurrent can remove them until
            // setIntercept is next called.
            mCurrentMosaicSegments.add(mosaicSegment);
        }

        // Posted so it runs on the UI thread after pending layout, because generateMosaicBitmap
        // needs a nonzero view size.
        post(() -> {
            genMosaicBitmap();

            genCompositeBitmap();

            updateMosaic(true);
            postInvalidate();
        });
    }

    /**
     * Recycles all four bitmaps, including the source; segment lists are kept.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mMosaicBitmap != null){
            mMosaicBitmap.recycle();
            mMosaicBitmap = null;
        }

        if (mCompositeBitmap != null){
            mCompositeBitmap.recycle();
            mCompositeBitmap = null;
        }

        if (mTouchBitmap != null){
            mTouchBitmap.recycle();
            mTouchBitmap = null;
        }

        if (mBitmap != null){
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * One finished stroke: the path and paint used to redraw it, plus its points with millisecond
     * offsets from the down event.
     */
    public static class MosaicSegment {
        public Path path;
        public Paint paint;
        public List<PointAndTime> pointAndTimes;

        public void setPointAndTimes(List<PointAndTime> pointAndTimes) {
            this.pointAndTimes = pointAndTimes;
        }

        public MosaicSegment(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }

        public static class PointAndTime {
            public Point point;
            public long time;

            public PointAndTime(Point point, long time) {
                this.point = point;
                this.time = time;
            }
        }
    }
}
