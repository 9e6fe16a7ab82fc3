/*
 * Draws either a solid fill colour or a bitmap, with optional rounded corners, a stroked border
 * and tint. The bitmap is loaded from a URL through the adapter's image loader or decoded from a
 * data:image URI. As the loader's result callback, the drawable stores each delivered bitmap and
 * forwards results to an optional caller callback. setBitmap builds a BitmapShader with a
 * centre-crop matrix. updateDstRect lazily rebuilds the destination rects, corner paths and shader
 * matrix whenever mApplyGravity was set by a bounds, bitmap or reset change, and draw calls it
 * before painting. reset returns the instance to an empty state so it can be reused.
 */
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;

public class UrlImageDrawable extends Drawable implements ImageLoader2.ImageResultCallback {
    /**
     * Tint state: mCurrentColor, mCurrentMode and mColorFilterSet record the last filter applied
     * so updateTint can skip unchanged ones.
     */
    private ColorStateList mTintList;
    private PorterDuff.Mode mTintMode = PorterDuff.Mode.SRC_IN;
    private PorterDuff.Mode mCurrentMode;
    private int mCurrentColor;
    private boolean mColorFilterSet;

    /**
     * A non-zero value wins over the bitmap in draw; 0 means no fill, so a fully transparent
     * colour cannot be used as one.
     */
    private int color;// 填充像素颜色

    final Rect mDstRect = new Rect();  // Gravity.apply() sets this
    /**
     * mDstRectF is the float copy used for rounded drawing; mCornerRect is where the border stroke
     * is centred.
     */
    private final RectF mDstRectF = new RectF();
    private final RectF mCornerRect = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Centre-crop scale and offset computed in setBitmap, applied to the shader in updateDstRect.
     */
    private final Matrix mShaderMatrix = new Matrix();
    private int mTargetDensity = DisplayMetrics.DENSITY_DEFAULT;

    private Bitmap mBitmap;
    /**
     * bitmap初始宽高
     */
    private int mBitmapWidth;
    private int mBitmapHeight;
    /**
     * Built for each non-null bitmap; it reaches mPaint through the corner setters or
     * updateDstRect.
     */
    private BitmapShader mBitmapShader;
    /**
     * 是否是裁切成圆形图片
     */
    private boolean mIsCircular;
    /**
     * 外发光颜色
     */
    private int borderColor;
    private Paint mBorderPaint;
    /**
     * 外发光宽度
     */
    private int borderWidth;
    //================= 圆角支持 ===================
    private float mCornerRadius;
    /**
     * Passed to Path.addRoundRect, which reads eight values (an x and a y radius per corner);
     * setCornerRadii compares only the first four.
     */
    private float mCornerRadii[];
    /**
     * shapePath outlines the image, cornerPath the border stroke; both are rebuilt only when radii
     * are set.
     */
    private Path shapePath = new Path();
    private Path cornerPath = new Path();

    private ImageLoader2 imageLoader;
    private ImageLoader2.ImageCallback imageCallback;
    /**
     * Dirty flag: while true, the next updateDstRect recomputes the rects, paths and shader
     * matrix.
     */
    private boolean mApplyGravity = true;
    private int mGravity = Gravity.FILL;
    private String currentUrl;
    /**
     * While true, delivered images are ignored.
     */
    private boolean inCachePool;//是否在wml缓存池

    /**
     * With null resources the default density is kept.
     */
    public UrlImageDrawable(Resources res) {
        if (res != null) {
            mTargetDensity = res.getDisplayMetrics().densityDpi;
        }
        mBitmap = null;
    }

    /**
     * getScaledWidth rescales from the bitmap's density to the target density, e.g. 300 px at 480
     * dpi becomes 200 at 320 dpi.
     */
    private void computeBitmapSize() {
        mBitmapWidth = mBitmap.getScaledWidth(mTargetDensity);
        mBitmapHeight = mBitmap.getScaledHeight(mTargetDensity);
    }

    private static final float DEFAULT_DITHERED = 0.05f;

    /**
     * Radii at or below 0.05 count as no rounding.
     */
    private static boolean isGreaterThanZero(float toCompare) {
        return toCompare > DEFAULT_DITHERED;
    }

    private void updateCircularCornerRadius() {
        // Integer division happens before the float store: min 101 gives 50.
        mCornerRadius = Math.min(mBitmapHeight, mBitmapWidth) / 2;
    }

    /**
     * Returns true only when a new filter was installed; a null list or mode clears the filter
     * instead.
     */
    private boolean updateTint(int[] state) {
        final ColorStateList tintList = mTintList;
        if (tintList == null || mTintMode == null) {
            mColorFilterSet = false;
            clearColorFilter();
            return false;
        }

        final int color = tintList.getColorForState(state, tintList.getDefaultColor());
        final PorterDuff.Mode mode = mTintMode;
        final boolean colorFilterChanged = !mColorFilterSet || color != mCurrentColor
                || mode != mCurrentMode;
        if (colorFilterChanged) {
            setColorFilter(color, mode);
            mCurrentColor = color;
            mCurrentMode = mode;
            mColorFilterSet = true;
            return true;
        }

        return false;
    }

    @Override
    public void onImageDrawn(String url, BitmapDrawable value) {
        // Results arriving while pooled are dropped so a pooled instance keeps no bitmap.
        if (inCachePool) {
            return;
        }
        setBitmap(value.getBitmap());
        // Result callbacks get the URL with the image; plain callbacks get only onImageLoaded.
        if (this.imageCallback != null){
            if (this.imageCallback instanceof ImageLoader2.ImageResultCallback) {
                ((ImageLoader2.ImageResultCallback) this.imageCallback).onImageDrawn(url, value);
            } else {
                this.imageCallback.onImageLoaded(value);
            }
        }
    }

    /**
     * Images reach this drawable through onImageDrawn, so this stays empty.
     */
    @Override
    public void onImageLoaded(BitmapDrawable value) {
    }

    @Override
    public void onImageLoadFailed() {
        if (this.imageCallback != null){
            this.imageCallback.onImageLoadFailed();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mBitmap == null && color == 0) {
            return;
        }
        // The fill colour covers the whole canvas clip and skips the bitmap entirely.
        if (color != 0) {
            canvas.drawColor(color);
            return;
        }
        updateDstRect();
        // setCornerRadius with a radius at or below 0.05 removes the shader, and until
        // updateDstRect next runs dirty, the bitmap is scaled into mDstRect.
        if (mPaint.getShader() == null) {
            canvas.drawBitmap(mBitmap, null, mDstRect, mPaint);
        } else {
            if (mCornerRadii != null) {
                // The border is drawn after the image so the stroke lies on top of its edge.
                if (this.borderWidth > 0) {
                    canvas.drawPath(this.shapePath, mPaint);
                    canvas.drawPath(this.cornerPath, this.mBorderPaint);
                } else {
                    canvas.drawPath(this.shapePath, mPaint);
                }
            } else {
                if (this.borderWidth > 0) {
                    // The inner image uses the radius minus the border width so its corners follow
                    // the inside of the stroke: radius 20, border 4 gives 16.
                    canvas.drawRoundRect(this.mDstRectF, mCornerRadius - this.borderWidth, mCornerRadius - this.borderWidth, mPaint);
                    canvas.drawRoundRect(this.mCornerRect, mCornerRadius, mCornerRadius, mBorderPaint);
                } else {
                    canvas.drawRoundRect(this.mDstRectF, mCornerRadius, mCornerRadius, mPaint);
                }
            }
        }
    }

    /**
     * The loader is fetched lazily; pausing turns off its measuring, and if getRequestId() returns
     * 1 the current URL is requested again.
     */
    public void setPausedLoading(boolean isPaused){
        if (imageLoader == null) {
            imageLoader = AdapterHub.getInstance().getImageLoader();
        }
        imageLoader.setMeasureEnabled(!isPaused);
        if (isPaused) {
            if (imageLoader.getRequestId() == 1) {
                setImageUrl(currentUrl);
            }
        }
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    public final Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public ColorFilter getColorFilter() {
        return mPaint.getColorFilter();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmapWidth;
    }

    @Override
    public int getOpacity() {
        // Reports OPAQUE only for FILL gravity, non-circular, an opaque bitmap, full paint alpha
        // and radius at or below 0.05; the fill colour is not considered.
        return (mGravity != Gravity.FILL
                || mIsCircular
                || (mBitmap == null || mBitmap.hasAlpha()
                || mPaint.getAlpha() < 255 || isGreaterThanZero(mCornerRadius)))
                ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    void gravityCompatApply(int gravity, int w, int h, Rect container, Rect outRect) {
        // Layout direction 0 is left-to-right, so relative gravities resolve as start = left.
        GravityCompat.apply(gravity, w, h, container, outRect, 0);
    }

    /**
     * 设置外发光宽度
     *
     * @param borderWidth 外发光宽度
     */
    public void setBorderWidth(int borderWidth) {
        // Turns off circular mode; the inset rects follow only when updateDstRect next runs dirty
        // after a bounds, bitmap or reset change.
        if (this.borderWidth == borderWidth) {
            return;
        }
        this.mIsCircular = false;
        this.borderWidth = borderWidth;
        if (this.mBorderPaint == null) {
            this.mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            this.mBorderPaint.setStyle(Paint.Style.STROKE);
        }
        this.mBorderPaint.setStrokeWidth(borderWidth);
        invalidateSelf();
    }

    /**
     * 设置外发光颜色
     *
     * @param borderColor 外发光颜色
     */
    public void setBorderColor(int borderColor) {
        // Same lazy border paint as setBorderWidth; only the stroke colour changes.
        if (this.borderColor == borderColor) {
            return;
        }
        this.mIsCircular = false;
        this.borderColor = borderColor;
        if (this.mBorderPaint == null) {
            this.mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            this.mBorderPaint.setStyle(Paint.Style.STROKE);
        }
        this.mBorderPaint.setColor(this.borderColor);
        invalidateSelf();
    }

    @Override
    public void onProgress(int progress) {
        // Progress goes only to result callbacks; plain callbacks have no progress hook.
        if (this.imageCallback != null) {
            if (this.imageCallback instanceof ImageLoader2.ImageResultCallback) {
                ((ImageLoader2.ImageResultCallback) this.imageCallback).onProgress(progress);
            }
        }
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        if (this.mIsCircular) {
            updateCircularCornerRadius();
        }
        // New bounds invalidate the cached rects, paths and shader matrix.
        mApplyGravity = true;
    }

    /**
     * Clears image, fill, tint, corners, border width, callback and URL for reuse; borderColor,
     * the loader, gravity, density, circular mode and the pool flag are kept.
     */
    public void reset() {
        mTintList = null;
        mCurrentMode = null;
        mCurrentColor = 0;
        mColorFilterSet = false;
        mTintMode = PorterDuff.Mode.SRC_IN;
        color = 0;
        mBitmap = null;
        mDstRect.setEmpty();
        mCornerRect.setEmpty();
        mDstRectF.setEmpty();
        mShaderMatrix.reset();
        mCornerRadii = null;
        mCornerRadius = 0;
        borderWidth = 0;
        mBitmapHeight = -1;
        mBitmapWidth = -1;
        mBitmapShader = null;
        // Paint.reset also drops the anti-alias and filter flags given at construction.
        mPaint.reset();
        if (mBorderPaint != null) {
            mBorderPaint.reset();
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // Paint.reset cleared the stroke style and colour, so both are restored from the kept
            // fields.
            mBorderPaint.setColor(borderColor);
        }
        mApplyGravity = true;
        imageCallback = null;
        currentUrl = null;
        shapePath.reset();
        cornerPath.reset();
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // Invalidates only on a real change, avoiding redraws for repeated values.
        if (alpha != mPaint.getAlpha()) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    /**
     * 设置图片（Bitmap）
     *
     * @param bitmap 图片
     */
    public void setBitmap(Bitmap bitmap) {
        // Identity check; the same bitmap keeps its shader and matrix.
        if (mBitmap == bitmap) {
            return;
        }
        color = 0;
        mBitmap = bitmap;
        if (mBitmap != null) {
            computeBitmapSize();
            float dx, dy, scale;
            int bitmapWidth = mBitmap.getWidth();
            int bitmapHeight = mBitmap.getHeight();
            int viewWidth = getBounds().width();
            int viewHeight = getBounds().height();
            // Centre-crop: the wider side is scaled to fill and centred. Bitmap 200x100 in bounds
            // 100x100 gives scale 1.0 and dx (100-200)/2 = -50, so the middle half shows.
            if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
                scale = viewHeight / (bitmapHeight * 1.0f);
                dx = (viewWidth - bitmapWidth * scale) * 0.5f;
                dy = 0f;
            } else {
                scale = viewWidth / (bitmapWidth * 1.0f);
                dx = 0f;
                dy = (viewHeight - bitmapHeight * scale) * 0.5f;
            }
            mShaderMatrix.setScale(scale, scale);
            // Offsets are rounded to whole pixels before being applied to the matrix.
            mShaderMatrix.postTranslate((float) Math.round(dx), (float) Math.round(dy));
            mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
        }else {
            // -1 sizes and a null shader mark that no bitmap is present.
            mBitmapWidth = -1;
            mBitmapHeight = -1;
            mBitmapShader = null;
        }
        mApplyGravity = true;
        invalidateSelf();
    }

    /**
     * 设置填充像素颜色
     *
     * @param color 颜色
     */
    public void setColor(int color) {
        // Drops the bitmap reference but leaves its shader and sizes in place; draw never reaches
        // them while the colour is non-zero.
        this.color = color;
        mBitmap = null;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * 设置圆角
     *
     * @param radii 四个角的圆角大小
     */
    public void setCornerRadii(float[] radii) {
        float[] oldRadius = this.mCornerRadii;
        // Identical array or equal first four entries skips work; otherwise circular mode and the
        // single radius are cleared.
        if (radii == oldRadius) {
            return;
        }
        if (radii != null && oldRadius != null) {
            if (radii[0] == oldRadius[0] &&
                    radii[1] == oldRadius[1] &&
                    radii[2] == oldRadius[2] &&
                    radii[3] == oldRadius[3]) {
                return;
            }
        }
        this.mIsCircular = false;
        mCornerRadius = 0f;
        this.mCornerRadii = radii;
        // Installs the current shader, which is null if no bitmap was set yet.
        mPaint.setShader(mBitmapShader);
        invalidateSelf();
    }

    /**
     * 设置圆角（4个角上的圆角大小）
     *
     * @param radius 圆角大小
     */
    public void setCornerRadius(float radius) {
        if (this.mCornerRadius == radius) {
            return;
        }
        // A single radius replaces any per-corner radii.
        this.mCornerRadii = null;
        this.mIsCircular = false;
        if (isGreaterThanZero(radius)) {
            mPaint.setShader(mBitmapShader);
        } else {
            mPaint.setShader(null);
        }
        mCornerRadius = radius;
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        mPaint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        mPaint.setFilterBitmap(filter);
        invalidateSelf();
    }

    /**
     * 异步图片下载callback
     *
     * @param imageCallback callback
     */
    public void setImageLoadCallback(ImageLoader2.ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    /**
     * 设置图片（url）
     *
     * @param url url
     */
    public void setImageUrl(String url) {
        currentUrl = url;
        // data:image URIs are decoded right here; if decoding fails, the previous bitmap stays.
        if (currentUrl != null && currentUrl.startsWith("data:image")) {
            Bitmap bitmap = DataUriDecoder.decodeDataUri(currentUrl);
            if (bitmap != null) {
                setBitmap(bitmap);
            }
        } else {
            if (imageLoader == null) {
                imageLoader = AdapterHub.getInstance().getImageLoader();
            }
            // Any other URL, null included, goes to the loader with -1 sizes and this drawable as
            // the callback.
            imageLoader.load(RenderManager.getAppContext(), url,
                    -1, -1, this);
        }
    }

    //是否在wml缓存池
    public void setInCachePool(boolean inCachePool) {
        this.inCachePool = inCachePool;
        if (inCachePool) {
            // Entering the pool forgets the URL, so getCurrentUrl returns null and a later pause
            // has no URL to reload.
            currentUrl = null;
        }
    }

    @Override
    public void setTintList(ColorStateList tint) {
        mTintList = tint;
        // The tint is resolved against the current state right away.
        updateTint(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        mTintMode = tintMode;
        updateTint(getState());
    }

    void updateDstRect() {
        if (mApplyGravity) {
            // Circular example: bounds 100x60 with FILL gives a 100x60 rect; the smaller side 60
            // insets x by 20, leaving 60x60 with radius 30.
            if (mIsCircular) {
                final int minDimen = Math.min(mBitmapWidth, mBitmapHeight);
                gravityCompatApply(mGravity, minDimen, minDimen, getBounds(), mDstRect);
                final int minDrawDimen = Math.min(mDstRect.width(), mDstRect.height());
                final int insetX = Math.max(0, (mDstRect.width() - minDrawDimen) / 2);
                final int insetY = Math.max(0, (mDstRect.height() - minDrawDimen) / 2);
                mDstRect.inset(insetX, insetY);
                mCornerRadius = minDrawDimen * (float) 0.5;
            } else {
                gravityCompatApply(mGravity, mBitmapWidth, mBitmapHeight, getBounds(), mDstRect);
            }
            mDstRectF.set(mDstRect);
            if (this.borderWidth > 0) {
                // Border 4 on a 100x100 rect: the stroke rect is inset 2, so the 4-px stroke
                // covers the outer 4 px, and the image rect is inset 4 to sit inside it.
                mCornerRect.set(mDstRect);
                mCornerRect.inset(borderWidth / 2, borderWidth / 2);
                mDstRect.inset(borderWidth, borderWidth);
                mDstRectF.set(mDstRect);
            }
            if (mCornerRadii != null) {
                // drop the outlines of earlier bounds before adding the current ones
                cornerPath.reset();
                shapePath.reset();
                cornerPath.addRoundRect(mCornerRect, mCornerRadii, Path.Direction.CW);
                shapePath.addRoundRect(this.mDstRectF, mCornerRadii, Path.Direction.CW);
            }

            if (mBitmapShader != null) {
                // The matrix from setBitmap is reapplied and the shader installed even when no
                // corners are set.
                mBitmapShader.setLocalMatrix(mShaderMatrix);
                mPaint.setShader(mBitmapShader);
            }

            // Cleared last so repeated draws reuse the layout until bounds, bitmap or reset set it
            // again.
            mApplyGravity = false;
        }
    }
}
