/*
 * Rounds the four corners of its content. With a nonzero radius and the alpha shader available, it
 * renders the children into a view-sized offscreen texture. It then stamps one corner mask image
 * at each corner with an erase blend, and draws the result to the current target. One mask image
 * serves all four corners by rotating its texture coordinates 0, 90, 180 and 270 degrees about the
 * image center. The offscreen texture and both mask images are queued on attach and removed on
 * detach, and the offscreen texture is reallocated when layout reports a change.
 */
package com.taobao.gpuviewx.view;

import android.content.Context;
import android.opengl.Matrix;

import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.render.texture.RenderTexture;
import com.taobao.gpuviewx.render.texture.Texture2;
import com.taobao.gpuviewx.internal.BlendFunc;
import com.taobao.gpuviewx.internal.image.AssetTexture;
import com.taobao.gpuviewx.internal.shader.AlphaFragmentShader;

/**
 * <p>
 * 可以使用当前类为当前View添加圆角效果
 */
public class CornerEffectViewGroup extends GPUFrameLayout {

    /**
     * 用于绘制圆角遮罩的shader
     */
    private ShaderProgram<AlphaFragmentShader> maskTarget;
    /**
     * 圆角半径，大于128时使用bigMask，否则使用smallMask。为0时不进行裁切。
     */
    private int cornerRadius = 0;
    /**
     * 当前使用的圆角遮罩图
     */
    private Texture2 maskDrawable;
    /**
     * 小图遮罩，用于128以内的圆角
     */
    private final Texture2 smallMask;
    /**
     * 大图遮罩，用于大于128的圆角
     */
    private final Texture2 bigMask;
    /**
     * 用于存放整个View的图形结果，尺寸为当前View的尺寸
     */
    private final RenderTexture maskTexture = new RenderTexture(0, 0);

    /**
     * mvpMatrix is the base (identity, then a translation to the mask center). tempMatrix receives
     * each rotated variant, so the base is never altered by a rotation.
     */
    private final float[] mvpMatrix = new float[16];
    private final float[] tempMatrix = new float[16];

    /**
     * 构造函数，构造时会创建两张遮罩图
     */
    public CornerEffectViewGroup(Context context) {
        super(true);
        bigMask = new Texture2(new AssetTexture(context.getApplicationContext(),
                "gpuview_mask_fillet_big.png", "gpu_mask_fillet_big"));
        smallMask = new Texture2(new AssetTexture(context.getApplicationContext(),
                "gpuview_mask_fillet_small.png", "gpu_mask_fillet_small"));
    }

    /**
     * 先将内容绘制到maskTexture，再以ERASE_WITH_COLOR混合方式在四个角绘制遮罩，擦除圆角以外的部分，
     * 最后将maskTexture绘制出来
     *
     * @param renderer         渲染器，可用于渲染纹理图片
     */
    @Override
    protected void onDraw(Renderer renderer, boolean computeTransform) {
        // Radius 0, or no shader yet before attach, draws the children directly with no offscreen
        // pass.
        if (cornerRadius == 0 || maskTarget == null) {
            super.onDraw(renderer, computeTransform);
            return;
        }

        renderer.pushRenderTexture(maskTexture);
        super.onDraw(renderer, computeTransform);

        renderer.setBlendFunc(BlendFunc.ERASE_WITH_COLOR);
        // The first corner at (0, 0) uses the mask unrotated.
        Matrix.setIdentityM(mvpMatrix, 0);
        renderer.drawTexture(maskDrawable, maskTarget, 0, 0, cornerRadius, cornerRadius, mvpMatrix);

        // Together these build T(0.5)·R(90)·T(−0.5), which rotates texture coordinates by 90
        // degrees about (0.5, 0.5). The mask turns in place instead of swinging out of its square.
        Matrix.translateM(mvpMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(tempMatrix, 0, mvpMatrix, 0, 90f, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(tempMatrix, 0, -0.5f, -0.5f, 0f);

        // Placed at x 0 and y height minus radius. For example, height 400 and radius 40 give y
        // 360.
        renderer.drawTexture(maskDrawable, maskTarget, 0, size.height - cornerRadius, cornerRadius, cornerRadius,
                tempMatrix);

        // rotateM reads from the untouched mvpMatrix and overwrites tempMatrix, so this is a fresh
        // 180-degree rotation, not 90 plus 180.
        Matrix.rotateM(tempMatrix, 0, mvpMatrix, 0, 180f, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(tempMatrix, 0, -0.5f, -0.5f, 0f);

        renderer.drawTexture(maskDrawable, maskTarget, size.width - cornerRadius, size.height - cornerRadius, cornerRadius, cornerRadius,
                tempMatrix);

        Matrix.rotateM(tempMatrix, 0, mvpMatrix, 0, 270f, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(tempMatrix, 0, -0.5f, -0.5f, 0f);

        renderer.drawTexture(maskDrawable, maskTarget, size.width - cornerRadius, 0, cornerRadius, cornerRadius,
                tempMatrix);

        // The erase blend is undone before the offscreen pass closes, so the final full-size draw
        // of maskTexture uses the normal blend.
        renderer.restoreBlendFunc();
        renderer.finish();

        renderer.drawTexture(maskTexture, 0, 0, size.width, size.height);
    }

    /**
     * 当前View被添加到RootView时触发
     *
     * @param rootView 当前View绑定到的RootView
     */
    @Override
    protected void onAttachRoot(RootView rootView) {
        super.onAttachRoot(rootView);
        maskTarget = obtainProgram(new AlphaFragmentShader());
        addItemDeferred(maskTexture);
        addItemDeferred(bigMask);
        addItemDeferred(smallMask);
    }

    /**
     * 当前View从RootView中移除时触发
     *
     * @param rootView 当前View绑定到的RootView
     */
    @Override
    protected void onDetachRoot(RootView rootView) {
        super.onDetachRoot(rootView);
        removeItemAsync(maskTexture);
        removeItemAsync(bigMask);
        removeItemAsync(smallMask);
    }

    /**
     * 因为maskTexture的尺寸由当前View的尺寸决定，
     * 因此当尺寸发生改变时，需要重新为maskTexture申请内存空间
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The offscreen texture is reallocated only when layout reports a change, so its size
            // follows the view's new size.
            addItemDeferred(maskTexture.allocate(size.width, size.height));
        }
    }

    /**
     * 设置圆角半径
     */
    public final void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        // The threshold is strict: 128 uses smallMask and 129 uses bigMask. A radius of 0 still
        // selects smallMask, but onDraw then skips masking.
        maskDrawable = this.cornerRadius > 128 ? bigMask : smallMask;
        invalidate();
    }
}
