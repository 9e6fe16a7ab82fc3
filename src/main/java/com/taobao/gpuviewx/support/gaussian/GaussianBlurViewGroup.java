/*
 * Frame layout that can draw its children blurred. When blurLevel is positive and both blur
 * programs exist, onDraw first renders the children at 0.3 scale into one offscreen texture. It
 * then runs the horizontal blur into a second texture and draws that through the vertical blur at
 * full size; otherwise it draws normally. The blur programs are obtained on root attach. The
 * offscreen textures are created for each blurred frame and released afterwards. updateDrawable
 * recomputes the scaled size that BlurUniformBinder reads.
 */
package com.taobao.gpuviewx.support.gaussian;

import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.callback.Observer;
import com.taobao.gpuviewx.core.AttachManager;
import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.render.texture.RenderTexture;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.RootView;

public class GaussianBlurViewGroup extends GPUFrameLayout {
    private RenderTexture horizontalTarget, verticalTarget;
    private ShaderProgram<BlurHorizontalShader> horizontalProgram;
    private ShaderProgram<BlurVerticalShader> verticalProgram;

    public GaussianBlurViewGroup() {
        super();
    }

    public GaussianBlurViewGroup(boolean isRoot) {
        super(isRoot);
    }

    /**
     * Package-visible so that BlurUniformBinder can compute the texel size from them.
     */
    int scaledWidth, scaledHeight;
    private final float scalingFactor = 0.3f;

    /**
     * Rebuilds both targets if either is missing or detached. Without an AttachManager they come
     * from createDrawable; otherwise they are new RenderTextures attached through tryAttach.
     */
    private void ensureTargets(AttachManager attacher) {
        if (horizontalTarget == null
                || !horizontalTarget.isAttached()
                || verticalTarget == null
                || !verticalTarget.isAttached()) {
            Size2<Integer> size2 = new Size2<>(scaledWidth, scaledHeight);
            if (attacher == null) {
                horizontalTarget = createDrawable(size2);
                verticalTarget = createDrawable(size2);
            } else {
                horizontalTarget = new RenderTexture(size2);
                verticalTarget = new RenderTexture(size2);
                attacher.tryAttach(horizontalTarget, verticalTarget);
            }
        }
    }

    private void releaseTargets(AttachManager attacher) {
        if (attacher == null) {
            releaseDrawable(horizontalTarget);
            releaseDrawable(verticalTarget);
        } else {
            attacher.detach(horizontalTarget, verticalTarget);
        }

        horizontalTarget = null;
        verticalTarget = null;
    }

    /**
     * Volatile, so a value written by setGaussianBlurLevel on another thread is seen by the next
     * onDraw.
     */
    volatile float blurLevel = 0.0f;

    @Override
    protected void onDraw(Renderer renderer, boolean configChanged) {
        if (blurLevel <= 0.0f || horizontalProgram == null || verticalProgram == null) {
            super.onDraw(renderer, configChanged);
            return;
        }
        // Lets BlurUniformBinder supply u_pixsize and u_intensity for both blur programs.
        horizontalProgram.setObserver(uniformBinder);
        verticalProgram.setObserver(uniformBinder);
        ensureTargets(renderer.getContext());
        renderer.pushRenderTexture(horizontalTarget);
        renderer.pushTransformation();
        // The 0.3 scale makes the full-size children fit the scaled target; for example, a
        // 1080-wide layout fills 324 texels.
        renderer.getTransformation().getMatrix().preScale(scalingFactor, scalingFactor);
        super.onDraw(renderer, configChanged);
        renderer.popTransformation();
        // Ends drawing into horizontalTarget before it is read as the source of the next pass.
        renderer.finish();
        renderer.pushRenderTexture(verticalTarget);
        renderer.drawTexture(horizontalTarget, horizontalProgram, 0, 0, scaledWidth, scaledHeight);
        renderer.finish();
        renderer.drawTexture(verticalTarget, verticalProgram, 0, 0, size.width, size.height);
        // Targets are dropped after every blurred frame, so ensureTargets allocates new ones on
        // the next.
        releaseTargets(renderer.getContext());
    }

    private Observer<ShaderProgram> uniformBinder = new BlurUniformBinder(this);

    @Override
    protected void onAttachRoot(RootView root) {
        super.onAttachRoot(root);
        horizontalProgram = obtainProgram(new BlurHorizontalShader());
        verticalProgram = obtainProgram(new BlurVerticalShader());
    }

    @Override
    protected void onDetachRoot(RootView root) {
        super.onDetachRoot(root);
        releaseTargets((AttachManager) null);
    }

    @Override
    protected void updateDrawable(Size2<Integer> size) {
        super.updateDrawable(size);
        releaseTargets((AttachManager) null);
        // The result is truncated to int, so 1080×1920 gives 324×576. The targets are released
        // above so that the next frame builds them at the new size.
        scaledWidth = (int) (size.width * scalingFactor);
        scaledHeight = (int) (size.height * scalingFactor);
    }

    public void setGaussianBlurLevel(float blurLevel) {
        // Only a changed value triggers invalidate; a value of 0 or below makes onDraw skip the
        // blur.
        if (this.blurLevel != blurLevel) {
            this.blurLevel = blurLevel;
            invalidate();
        }
    }
}
