/*
 * Displays an image or video ImageMedia2 by drawing its texture into a rectangle in the view
 * chosen by the scale type. updateTransform turns the scale type, view size and media aspect ratio
 * into that rectangle. For CENTER_CROP it also builds a texture-coordinate crop matrix, which is
 * combined with the media's own matrix at draw time. The view listens to the media and recomputes
 * these values on availability, on updates that request a matrix reset, on changed layouts and on
 * scale type changes. Alpha videos have their aspect ratio halved and are drawn with alpha
 * blending through mediaTarget.
 */
package com.taobao.gpuviewx.view;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.internal.BlendFunc;
import com.taobao.gpuviewx.view.video.AlphaVideoShader;
import com.taobao.gpuviewx.view.video.VideoImageMedia;

/**
 * <p> 图像/视频展示组件</p>
 */

public class GPUImageMediaView extends GPUView implements ImageMedia2.Listener, ImageMediaSetter {

    /**
     * 控制图片/视频展示效果的枚举类型：
     * FIT_XY : 会按照设定的size拉伸图片
     * CENTER_INSIDE : 图片使用某一边为标准，按照比例缩放，使图片全部显示(可能会有黑边)
     * CENTER_CROP : 使用图片某一边为标准，按照比例放大，使图片显示满设定的size(可能会裁剪部分图片)
     */
    public enum ScaleType {
        FIT_XY(0), CENTER_INSIDE(1), CENTER_CROP(2);
        final int value;

        ScaleType(int value) {
            this.value = value;
        }
    }

    /**
     * 用于管理图像/视频资源的实体
     */
    private ImageMedia2 media;
    /**
     * 媒体画面绘制的x偏移
     */
    private int offsetX;
    /**
     * 媒体画面绘制的y偏移
     */
    private int offsetY;
    /**
     * 媒体画面绘制的宽度
     */
    private int mWidth;
    /**
     * 媒体画面绘制的高度
     */
    private int mHeight;
    /**
     * 当前View的缩放类型
     */
    private ScaleType scaleType = ScaleType.FIT_XY;
    /**
     * 是否应用转换矩阵
     */
    private boolean useTransform = false;
    /**
     * 转换矩阵
     */
    private final float[] transform = new float[16];
    private final float[] tempTransform = new float[16];

    /**
     * Shader program passed to drawTexture only for alpha videos; other media use the renderer's
     * default drawTexture overload.
     */
    ShaderProgram<AlphaVideoShader> mediaTarget;

    /**
     * 判断当前View中的媒体资源是否是带有透明度的视频资源
     */
    private boolean isVideoWithAlpha() {
        // True only when the media is a VideoImageMedia that reports itself as an alpha video.
        return media instanceof VideoImageMedia && ((VideoImageMedia) media).isAlphaVideo();
    }

    /**
     * 计算当前View需要的转换参数，带透明度的视频资源宽高比取一半
     */
    private void updateTransform() {
        // The ratio is width over height, since CENTER_INSIDE computes width as ratio times
        // height. For an alpha video, a ratio of 2.0 becomes 1.0 for layout.
        float mediaAspectRatio = media.getSize().getAspectRatio();
        if (isVideoWithAlpha()) {
            mediaAspectRatio = mediaAspectRatio / 2f;
        }
        switch (scaleType) {
            case FIT_XY:
                useTransform = false;
                offsetX = offsetY = 0;
                mWidth = size.width;
                mHeight = size.height;
                break;
            case CENTER_INSIDE:
                useTransform = false;
                // A view wider than the media fits its height and centers it horizontally. For
                // example, a 400x200 view with media ratio 1 gives a 200x200 rectangle at offsetX
                // 100. A 200x400 view gives 200x200 at offsetY 100.
                if (size.getAspectRatio() > mediaAspectRatio) {
                    mHeight = size.height;
                    mWidth = (int) (mediaAspectRatio * mHeight);
                    offsetX = (size.width - mWidth) / 2;
                    offsetY = 0;
                } else {
                    mWidth = size.width;
                    mHeight = (int) (size.width / mediaAspectRatio);
                    offsetX = 0;
                    offsetY = (size.height - mHeight) / 2;
                }
                break;
            case CENTER_CROP:
                // Here the rectangle always fills the view, and the cropping is done in texture
                // space by transform.
                useTransform = true;
                offsetX = offsetY = 0;
                mWidth = size.width;
                mHeight = size.height;

                // Example: a 400x200 view with media ratio 1 gives zoomedHeight 400, offset 100
                // and scaleY 0.5. Translate-then-scale maps texture y from 0..1 to 0.25..0.75,
                // keeping the middle half.
                if (size.getAspectRatio() > mediaAspectRatio) {
                    float zoomedHeight = size.width / mediaAspectRatio;
                    float offset = (zoomedHeight - size.height) / 2f;
                    float scaleY = size.height / zoomedHeight;
                    Matrix.setIdentityM(transform, 0);
                    Matrix.translateM(transform, 0, 0f, offset / zoomedHeight, 0f);
                    Matrix.scaleM(transform, 0, 1f, scaleY, 1f);
                } else {
                    // Equal ratios also land here, with zoomedWidth equal to width, offset 0 and
                    // scaleX 1, so the matrix stays identity. A 200x400 view with media ratio 1
                    // keeps texture x 0.25..0.75.
                    float zoomedWidth = size.height * mediaAspectRatio;
                    float offset = (zoomedWidth - size.width) / 2f;
                    float scaleX = size.width / zoomedWidth;
                    Matrix.setIdentityM(transform, 0);
                    Matrix.translateM(transform, 0, offset / zoomedWidth, 0f, 0f);
                    Matrix.scaleM(transform, 0, scaleX, 1f, 1f);
                }
                break;
        }
    }

    /**
     * 绘制图片/视频画面，媒体资源不可用时只设置清屏颜色
     *
     * @param renderer         渲染器，可用于渲染纹理图片
     */
    @Override
    protected void onDraw(Renderer renderer, boolean computeTransform) {
        if (media == null || !media.isValid()) {
            // No draw call is made; only the clear color is set to transparent black.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            return;
        }

        float[] transformToUse;
        if (useTransform) {
            // The crop matrix is on the right, so it acts on coordinates before the media matrix.
            // tempTransform is overwritten on each draw.
            Matrix.multiplyMM(tempTransform, 0, media.getMatrix(), 0, transform, 0);
            transformToUse = tempTransform;
        } else {
            transformToUse = media.getMatrix();
        }

        if (isVideoWithAlpha()) {
            // Alpha blending is set only around this draw and restored right after, so later draws
            // keep the previous blend.
            renderer.setBlendFunc(BlendFunc.ALPHA_BLEND);
            renderer.drawTexture(media.getRenderer(),
                    mediaTarget,
                    offsetX,
                    offsetY,
                    mWidth,
                    mHeight,
                    transformToUse);
            renderer.restoreBlendFunc();
        } else {
            renderer.drawTexture(media.getRenderer(),
                    offsetX,
                    offsetY,
                    mWidth,
                    mHeight,
                    transformToUse);
        }
    }

    /**
     * @param rootView 当前View绑定到的RootView
     */
    @Override
    protected void onAttachRoot(RootView rootView) {
        super.onAttachRoot(rootView);
        // Setup is handed to the render thread through the engine rather than run here.
        rootView.getEngine().postToRenderThread(new MediaSetupTask(this, rootView));
    }

    /**
     * @param rootView 当前View绑定到的RootView
     */
    @Override
    protected void onDetachRoot(RootView rootView) {
        super.onDetachRoot(rootView);
        // Stops callbacks from the media. The media field itself is kept, so reattaching still has
        // it.
        if (media != null) media.removeListener(this);
    }

    /**
     * 当前View（也就是当前View里面的媒体画面）可用的时候触发，因为可用后要重新计算当前View的位置参数
     *
     * @param media 当前View使用的图片/视频资源
     */
    @Override
    public void onImageMediaAvailable(ImageMedia2 media) {
        updateTransform();
        invalidate();
    }

    /**
     * @param media 当前View使用的图片/视频资源
     */
    @Override
    public void onImageMediaDestroyed(ImageMedia2 media) {
        invalidate();
    }

    /**
     * 当前View使用的媒体资源发生改变的时有触发，当resetMatrix为true时代表需要重新计算位置参数
     */
    @Override
    public void onImageMediaUpdated(ImageMedia2 media, boolean resetMatrix) {
        // Updates without a reset only redraw with the existing layout values.
        if (resetMatrix) {
            updateTransform();
        }
        invalidate();
    }

    /**
     * @param changed 发生改变时，需要重新计算当前View的转换参数
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped without media, because updateTransform reads the media size.
        if (changed && media != null) {
            updateTransform();
        }
    }

    @Override
    public void setImageMedia(ImageMedia2 media) {
        // Unregisters from the old media first, so it no longer calls back into this view. The
        // layout values are recomputed later, when the new media reports availability or an
        // update.
        if (this.media != null) {
            this.media.removeListener(this);
        }
        this.media = media;
        if (media != null) {
            this.media.addListener(this);
        }
    }

    /**
     * 设置当前View的缩放类型
     */
    public final void setScaleType(ScaleType scaleType) {
        // Layout values are recomputed at once when media is set, and a redraw is requested.
        this.scaleType = scaleType;
        if (media != null) {
            updateTransform();
        }
        invalidate();
    }
}
