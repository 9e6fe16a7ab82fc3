/*
 * Shows a bitmap through a GPU compositor that renders into a TextureView child, and optionally
 * center-crops the bitmap and sizes the view to a ratio. setCompositor binds the compositor's
 * surface output to the texture view and installs the capture callback, so it must run before
 * setImage can upload, before capture or crop, and before filters apply. setImage stores the
 * bitmap, and checkedSetBitmap passes it to the BitmapExtension with a crop rect once the texture
 * view's layout matches its measurement. Attaching resumes the compositor and re-uploads the
 * bitmap. Detaching pauses it and recycles the bitmap.
 */
package com.taobao.taopai.business.image.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.graphics.TextureViewSurfaceHolder;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.thread.UIPoster;

public class GpuImageView extends FrameLayout {
    private static final String TAG = "GpuImageView";
    GpuImageCallback gpuImageCallback;
    private Compositor imageCompositor;
    private Bitmap mBitmap;
    private GpuTextureView mGpuTextureView;
    /**
     * When non-null, GpuTextureView measures itself to exactly this width and height, whatever its
     * parent offers.
     */
    public Size mForceSize = null;
    /**
     * Width-over-height ratio applied in onMeasure; 0 leaves measurement to the parent's specs.
     */
    private float mRatio = 0.0f;
    /**
     * Crop and measure mode, read by the branches in setBitmap and onMeasure: -1 none, 2 square, 8
     * 3:4, 4 16:9, 1 9:16.
     */
    private int ratioType = -1;
    /**
     * Compared against width-over-height thresholds (0.75, 16/9, 9/16) to choose which side a crop
     * or measurement keeps.
     */
    private double bitmapRatio;
    private static final int GET_TARGET_SIZE_ERROR_CODE = -1;
    private TaopaiParams mParams;
    private SessionClient session;

    public interface GpuImageCallback {
        void onCaptured(Bitmap bitmap);
    }

    public GpuImageView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public GpuImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GpuImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Uploads only when the texture view's current size equals its measured size, meaning layout
     * has caught up with the last measure. setImage and every texture view layout change call
     * this, so whichever happens last does the upload.
     */
    private void checkedSetBitmap() {

        if (mGpuTextureView.getWidth() != mGpuTextureView.getMeasuredWidth()
                || mGpuTextureView.getHeight() != mGpuTextureView.getMeasuredHeight()) {
            return;
        }
        if (mBitmap == null) {
            return;
        }
        setBitmap();
    }

    /**
     * @return srcRatio 调整为dstRatio时新的尺寸
     */
    private float getTargetSize(int srcRatio, int dstRatio) {
        // Both ratio codes are resolved to two-number pairs, and an unknown code on either side
        // returns -1. The result is an area, the product of the two sides, not a side length.
        int[] src = VideoRatio.getRatioNum(srcRatio);
        int[] dst = VideoRatio.getRatioNum(dstRatio);

        if (src == null || dst == null) {
            return GET_TARGET_SIZE_ERROR_CODE;
        }

        // 初始 以src的大小作为目标大小
        float[] dstSize = new float[]{src[0], src[1]};

        // 比例相等时直接返回src的大小
        if (srcRatio == dstRatio) {
            return dstSize[0] * dstSize[1];
        }

        // Type 0 means the first number is smaller; equal numbers count as type 1.
        int srcType = src[0] < src[1] ? 0 : 1;
        int dstType = dst[0] < dst[1] ? 0 : 1;

        // Each branch keeps one side of src and derives the other from dst's proportion, using
        // float division. For src {3,4} and dst {9,16}, both are type 0, so width becomes 3*16/9 ≈
        // 5.33 and the result is ≈ 21.3.
        if (srcType == 0 && dstType == 0) {
            dstSize[0] = dstSize[0] * dst[1] / dst[0];
        } else if (srcType == 1 && dstType == 1) {
            dstSize[1] = dstSize[1] * dst[0] / dst[1];
        } else if (srcType == 0 && dstType == 1) {
            // For src {3,4} and dst {16,9}, the height becomes 3*9/16 = 1.6875, so the result is
            // 3*1.6875 ≈ 5.06.
            dstSize[1] = dstSize[0] * dst[1] / dst[0];
        } else if (srcType == 1 && dstType == 0) {
            dstSize[0] = dstSize[1] * dst[0] / dst[1];
        }

        return dstSize[0] * dstSize[1];
    }

    private void init(Context context, AttributeSet attrs) {
        // The texture view is the only child, and its layout callbacks let a bitmap set before
        // layout be uploaded once the size settles.
        mGpuTextureView = new GpuTextureView(context);
        addView(mGpuTextureView);
        mGpuTextureView.addOnLayoutChangeListener(this::onCompositorViewLayoutChanged);
    }

    private void onCompositorViewLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        checkedSetBitmap();
    }

    private void setBitmap() {

        // The compositor must already be set, because the extension is fetched before the bitmap
        // checks.
        BitmapExtension bitmapExtension = imageCompositor.getExtension(BitmapExtension.class);
        try {
            // A bitmap recycled by onDetachedFromWindow is skipped rather than handed to the GPU.
            if (mBitmap == null || mBitmap.isRecycled()) {
                return;
            }
            int bitTop = 0;
            int bitmapWidth = mBitmap.getWidth();
            int bitmapHeight = mBitmap.getHeight();

            int bitLeft = 0;
            int bitRight = bitmapWidth;
            int bitBottom = bitmapHeight;

            // With -1 the rect stays the full bitmap.
            if (ratioType == -1) {

            } else if (ratioType == 2) {
                //正方形裁剪 设置居中

                if (bitmapWidth <= bitmapHeight) {
                    // For a 1080x1920 bitmap, top is (1920-1080)/2 = 420 and bottom is 1500,
                    // giving a centered 1080x1080 square.
                    bitTop = (bitmapHeight - bitmapWidth) / 2;
                    bitBottom = bitTop + bitmapWidth;
                } else {
                    bitLeft = (bitmapWidth - bitmapHeight) / 2;
                    bitRight = bitLeft + bitmapHeight;
                }
            } else if (ratioType == 8) {
                //3:4裁剪 设置居中
                if ((bitmapRatio - 0.75) > 0) {
                    int newWidth = bitmapHeight * 3 / 4;
                    bitLeft = (bitmapWidth - newWidth) / 2;
                    bitRight = bitLeft + newWidth;
                } else {
                    int newHeight = bitmapWidth * 3 / 4;
                    bitTop = (bitmapHeight - newHeight) / 2;
                    bitBottom = bitTop + newHeight;
                }
            } else if (ratioType == 4) {
                //16:9裁剪 设置居中
                if ((bitmapRatio - 16 / 9.0) > 0) {
                    int newWidth = bitmapHeight * 16 / 9;
                    bitLeft = (bitmapWidth - newWidth) / 2;
                    bitRight = bitLeft + newWidth;
                } else {
                    int newHeight = bitmapWidth * 9 / 16;
                    bitTop = (bitmapHeight - newHeight) / 2;
                    bitBottom = bitTop + newHeight;
                }
            } else if (ratioType == 1) {
                //9:16裁剪 设置居中
                if ((bitmapRatio - (9 / 16.0)) > 0) {
                    int newWidth = bitmapHeight * 9 / 16;
                    bitLeft = (bitmapWidth - newWidth) / 2;
                    bitRight = bitLeft + newWidth;
                } else {
                    int newHeight = bitmapWidth * 16 / 9;
                    bitTop = (bitmapHeight - newHeight) / 2;
                    bitBottom = bitTop + newHeight;
                }
            }
            if (bitmapExtension != null) {
                bitmapExtension.setBitmap(mBitmap, new Rect(bitLeft, bitTop, bitRight, bitBottom));
            }
        } catch (IllegalArgumentException e) {
            // A rejected bitmap or rect is printed instead of being thrown into the layout or
            // resume code that called this.
            e.printStackTrace();
        }

    }

    /**
     * The callback is stored even when null, so passing null stops delivery of a pending capture.
     * The output size is the texture view's current pixel size, and the result arrives through the
     * callback installed in setCompositor.
     */
    public void capture(GpuImageCallback callback) {
        this.gpuImageCallback = callback;
        if (null == callback) {
            return;
        }
        BitmapOutputExtension bitmapExtension = imageCompositor.getExtension(BitmapOutputExtension.class);
        bitmapExtension.setDesiredVideoSize(mGpuTextureView.getWidth(), mGpuTextureView.getHeight());
        bitmapExtension.setVideoInputSize(mGpuTextureView.getWidth(), mGpuTextureView.getHeight());
        bitmapExtension.capture();
    }

    /**
     * The rect is in bitmap pixels and replaces the ratioType crop until the next setBitmap.
     */
    public void crop(int left, int top, int right, int bottom) {
        imageCompositor.getExtension(BitmapExtension.class).setBitmap(mBitmap, new Rect(left, top, right, bottom));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resuming also re-uploads the bitmap, as onResume calls setBitmap.
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view owns the bitmap given to setImage and recycles it here, so a new setImage is
        // needed after re-attaching.
        onPause();
        if (null != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the largest box of ratio mRatio inside the offered sizes. For 1080x1920 with mRatio
        // 0.75, 1080/0.75 = 1440 < 1920, so the height becomes 1440.
        if (mRatio != 0) {
            int widthsize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // 如果宽度适应了高度
            if (widthsize / mRatio < heightSize) {
                heightSize = Math.round(widthsize / mRatio);
            } else {
                widthsize = Math.round(heightSize * mRatio);
            }

            if (ratioType == -1) {

            } else if (ratioType == 2) {
                //正方形
                int min = (Math.min(widthsize, heightSize));
                widthsize = min;
                heightSize = min;
            } else if (ratioType == 8) {
                //3:4
                if ((bitmapRatio - 0.75) > 0) {
                    // For a 1080x1440 box in 3:4 mode with bitmapRatio above 0.75, the width
                    // becomes 1440*3/4 = 1080.
                    widthsize = heightSize * 3 / 4;
                } else {
                    heightSize = widthsize * 4 / 3;
                }

            } else if (ratioType == 4) {
                //16:9
                if ((bitmapRatio - (16 / 9.0)) > 0) {
                    widthsize = heightSize * 16 / 9;
                } else {
                    heightSize = widthsize * 9 / 16;
                }

            } else if (ratioType == 1) {
                //9:16
                if ((bitmapRatio - (9 / 16.0)) > 0) {
                    widthsize = heightSize * 9 / 16;
                } else {
                    heightSize = widthsize * 16 / 9;
                }

            }

            // EXACTLY makes FrameLayout and the texture view take these sizes, which then drive
            // checkedSetBitmap through the layout listener.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthsize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onPause() {
        if (imageCompositor != null) {
            imageCompositor.onPause();
        }
    }

    public void onResume() {
        if (imageCompositor != null) {
            imageCompositor.onResume();
            // The bitmap is pushed again after resuming so the compositor has it to render.
            setBitmap();
        }
    }

    public void setCompositor(SessionClient session, Compositor compositor) {
        // A compositor this view held before is closed when another one replaces it.
        if (this.imageCompositor != null && this.imageCompositor != compositor) {
            this.imageCompositor.close();
        }
        this.imageCompositor = compositor;
        this.session = session;
        // The compositor draws into the texture view's surface. Captured frames are posted to the
        // UI thread, and gpuImageCallback is read when the runnable runs, so the callback set by
        // the latest capture call receives the frame.
        imageCompositor.getExtension(SurfaceOutputExtension.class).setSurfaceHolder(new TextureViewSurfaceHolder(mGpuTextureView));
        imageCompositor.getExtension(BitmapOutputExtension.class).setCaptureCallback(new BitmapOutputExtension.CaptureCallback() {

            @Override
            public void captured(Bitmap bitmap) {
                UIPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gpuImageCallback != null) {
                            gpuImageCallback.onCaptured(bitmap);
                        }
                    }
                });

            }
        });
    }

    /**
     * Does nothing until setCompositor has supplied a session. Otherwise it writes the filter into
     * the session's project and tells the composition that the project changed.
     */
    public void setFilter(FilterRes1 filterRes) {

        if (session == null) {
            return;
        }
        Project project = session.getProject();
        ProjectCompat.setFilter(project, filterRes);
        imageCompositor.getComposition().notifyContentChanged(project, 1);
    }


    /**
     * Same as the single-argument version, but also stores the filter strength in the project.
     */
    public void setFilter(FilterRes1 filterRes, float strength) {

        if (session == null) {
            return;
        }
        Project project = session.getProject();
        ProjectCompat.setFilter(project, filterRes, strength);
        imageCompositor.getComposition().notifyContentChanged(project, 1);
    }

    /**
     * Uploads at once if layout has settled, otherwise on the texture view's next layout change.
     */
    public void setImage(Bitmap originCanvasBitmap) {
        this.mBitmap = originCanvasBitmap;
        checkedSetBitmap();
    }

    public void setParams(TaopaiParams mParams) {
        this.mParams = mParams;

    }

    public void setRatio(float mRatio) {
        this.mRatio = mRatio;
        // The layout request propagates up to this view, so onMeasure runs again with the new
        // mRatio.
        mGpuTextureView.requestLayout();
    }

    /**
     * Its layout changes trigger checkedSetBitmap, and mForceSize can pin its size regardless of
     * the parent.
     */
    private class GpuTextureView extends TextureView {
        public GpuTextureView(Context context) {
            super(context);
        }

        public GpuTextureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (mForceSize != null) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mForceSize.width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mForceSize.height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Pixel dimensions that GpuTextureView.onMeasure reads when mForceSize is set.
     */
    public static class Size {
        int width;
        int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
