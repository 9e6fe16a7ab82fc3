/*
 * Composites exactly two children through a matte shader when a blend mode was given. The first
 * child is drawn into contentFrame and the second into overlayFrame. contentFrame is then drawn
 * through the matte program into compositeFrame, with the overlay texture bound to the program's
 * overlay sampler by an observer callback, and the result is drawn onto the current target. With
 * any other child count, no program or unallocated frames, the normal frame-layout drawing is
 * used. The blend mode must be set through the three-argument addView before attach, because the
 * program is built only in onAttachRoot.
 */
package com.taobao.gpuviewx.support.matte;

import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.callback.Observer;
import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.render.texture.RenderTexture;
import com.taobao.gpuviewx.render.texture.Texture2;
import com.taobao.gpuviewx.render.texture.TextureBinder;
import com.taobao.gpuviewx.render.texture.TextureUnit;
import com.taobao.gpuviewx.support.BlendMode;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.GPUViewGroup;
import com.taobao.gpuviewx.view.RootView;

public class GPUMatteViewGroup extends GPUFrameLayout {

    /**
     * Owns one texture unit, obtained at construction, and binds overlayFrame to it for the matte
     * program.
     */
    private final TextureBinder matteBinder = new TextureBinder(TextureUnit.obtain());
    private RenderTexture contentFrame;
    private RenderTexture overlayFrame;
    private RenderTexture compositeFrame;
    private ShaderProgram<MatteShader> matteProgram;
    private BlendMode blendMode;
    /**
     * Registered on the matte program in drawChildren. It looks up the overlay sampler location by
     * the shader's uniform name and binds overlayFrame there.
     */
    private Observer<ShaderProgram> renderCallback = p -> {
        bindOverlay((ShaderProgram<MatteShader>) p);
    };

    public GPUMatteViewGroup() {
    }

    public GPUMatteViewGroup(boolean isTouchEnable) {
        super(isTouchEnable);
    }

    private void drawResult(Renderer renderer, Texture2 compositeFrame) {
        renderer.drawTexture(compositeFrame, 0, 0, size.width.intValue(), size.height.intValue());
    }

    @Override
    protected void drawChildren(Renderer renderer) {
        if (getChildCount() == 2 && matteProgram != null && contentFrame != null && this.overlayFrame != null && this.compositeFrame != null) {
            //render content view
            renderer.pushRenderTexture(contentFrame);
            drawChild(getChildAtIndex(0), renderer);
            renderer.finish();

            //render overlay
            GPUView overlayChild = getChildAtIndex(1);

            // Without a matte program the default path above is taken, so this branch always
            // composites.
            RenderTexture resultFrame = contentFrame;
            if (matteProgram != null) {
                ShaderProgram<MatteShader> program = this.matteProgram;
                program.setObserver(renderCallback);

                renderer.pushRenderTexture(overlayFrame);
                drawChild(overlayChild, renderer);
                renderer.finish();

                //composite
                renderer.pushRenderTexture(compositeFrame);
                renderer.drawTexture(contentFrame, this.matteProgram, 0, 0, size.width.intValue(), size.height.intValue());
                renderer.finish();
                resultFrame = compositeFrame;
            }

            drawResult(renderer, resultFrame);
        } else {
            super.drawChildren(renderer);
        }
    }

    @Override
    protected void onAttachRoot(RootView root) {
        super.onAttachRoot(root);

        // Without a blend mode no program exists, and drawChildren always takes the default path.
        if (blendMode != null) {
            MatteShader matteShader = new MatteShader();
            matteShader.setBlendMode(blendMode);
            matteProgram = obtainProgram(matteShader);
            matteProgram.disableLocationCache();
        }
    }

    private void releaseFrames() {
        releaseDrawable(contentFrame);
        contentFrame = null;

        releaseDrawable(overlayFrame);
        overlayFrame = null;

        releaseDrawable(compositeFrame);
        compositeFrame = null;
    }

    private void bindOverlay(ShaderProgram<MatteShader> p) {
        MatteShader shader = p.source;
        int overlaySampleLocation = p.getUniformLocation(shader.getOverlayUniformName());
        matteBinder.bindTexture(overlayFrame, overlaySampleLocation).bind();
    }

    private void allocateFrames(Size2<Integer> size) {
        contentFrame = createDrawable(size);
        overlayFrame = createDrawable(size);
        compositeFrame = createDrawable(size);
    }

    public void addView(GPUView gpuView, GPUViewGroup.LayoutParams layoutParams, BlendMode blendMode) {
        super.addView(gpuView, layoutParams);
        // Each call overwrites the stored mode, so the last mode passed before attach decides the
        // matte program.
        this.blendMode = blendMode;
    }

    @Override
    protected void onDetachRoot(RootView root) {
        super.onDetachRoot(root);

        releaseFrames();
    }

    @Override
    protected void updateDrawable(Size2<Integer> size) {
        super.updateDrawable(size);

        // Old frames are released before new ones are created, so all three frames match the size
        // passed here.
        releaseFrames();
        allocateFrames(size);
    }
}
