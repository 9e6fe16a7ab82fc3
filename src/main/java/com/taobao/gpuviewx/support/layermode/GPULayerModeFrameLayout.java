/*
 * Draws the layout's children either normally or, when any child carries a layer blend mode other
 * than Normal, by compositing them off screen. In the layered path the first child is drawn into a
 * pooled render texture as the base. Each later child is drawn into a second texture and merged
 * with the base by a fragment shader chosen by its mode, writing into a third texture that becomes
 * the new base. Render textures come from a small pool that is filled lazily at the layout's
 * current size and emptied on resize or detach. Blend programs are built once per mode and cached
 * until detach.
 */
package com.taobao.gpuviewx.support.layermode;

import com.taobao.gpuviewx.internal.shader.TexturedShader;
import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.render.texture.RenderTexture;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.RootView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class GPULayerModeFrameLayout extends GPUFrameLayout {

    /**
     * Holds the free render textures for the layered draw. Frames are taken from the front and
     * returned to the back, and the pool is refilled only when it is completely empty.
     */
    private final LinkedList<RenderTexture> framePool = new LinkedList<>();
    /**
     * Blend programs keyed by the mode's name, so each mode builds its program once and reuses it
     * on later frames until onDetachRoot clears the map.
     */
    private Map<String, ShaderProgram<TexturedShader>> layerCache = new HashMap<>();

    /**
     * Returns the cached program for the mode, or builds one from a BlendShaderSource, calls
     * isAttached2 on it and stores it under mode.name() before returning it.
     */
    private ShaderProgram<TexturedShader> getBlendProgram(LayerMode mode) {
        ShaderProgram<TexturedShader> program = layerCache.get(mode.name());
        if (program != null) {
            return program;
        }

        BlendShaderSource shaderSource = new BlendShaderSource(mode);
        program = new ShaderProgram<>(shaderSource);
        program.isAttached2();
        layerCache.put(mode.name(), program);
        return program;
    }

    /**
     * Takes the frame at the head of the pool, or returns null when the pool is empty;
     * drawChildren stops drawing for that pass on null.
     */
    private RenderTexture obtainFrame() {
        if (framePool.isEmpty()) {
            return null;
        }
        return framePool.removeFirst();
    }

    /**
     * Creates three render textures at the layout's current size, but only when the pool is empty.
     * Three is enough for any child count: the base holds one, and each blend step takes a child
     * frame and an output frame, then returns the child frame and the old base. The pool therefore
     * holds 2 before each step, drops to 0 during it, and is back at 3 after the final draw.
     */
    private void fillFramePool(Renderer renderer) {
        if (!framePool.isEmpty()) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            RenderTexture frame = new RenderTexture(size.width, size.height);
            frame.isAttached2();
            framePool.push(frame);
        }
    }

    /**
     * Appends the frame at the tail, so it is reused after the frames already waiting at the head.
     */
    private void recycleFrame(RenderTexture frame) {
        framePool.addLast(frame);
    }

    /**
     * Stores the mode in the view's tag under the same key that drawChildren reads. A child given
     * Normal, or never given a mode, is blended as Normal.
     */
    public static void setLayerBlendMode(GPUView view, LayerMode mode) {
        view.setTag("key-layermode", mode);
    }

    @Override
    protected void drawChildren(Renderer renderer) {

        // This first scan only decides the path. If no child has a mode other than Normal, the
        // parent's ordinary drawing is used and no frames are allocated.
        boolean layerMode = false;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            GPUView child = getChildAtIndex(i);
            LayerMode mode = (LayerMode) child.getTag("key-layermode");
            if (mode != null && mode != LayerMode.Normal) {
                layerMode = true;
                break;
            }
        }
        if (!layerMode) {
            super.drawChildren(renderer);
            return;
        }
        // Fills the pool before the loop so that obtainFrame has frames to hand out. After a
        // resize or detach the pool is empty, so it is rebuilt here at the new size.
        fillFramePool(renderer);

        // Each child after the first is blended onto the accumulated result with its layer mode.
        RenderTexture result = null;
        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            GPUView child = getChildAtIndex(i);
            // The first child becomes the base image. Its own tag is never read here, so a mode
            // set on the first child does not change how it is drawn.
            if (i == 0) {
                result = obtainFrame();
                if (result == null) {
                    return;
                }
                renderer.pushRenderTexture(result);
                drawChild(child, renderer);
                renderer.finish();
                continue;
            }

            // Children without a tag blend with Normal, which is plain alpha-over drawing of that
            // child onto the base.
            LayerMode mode = (LayerMode) child.getTag("key-layermode");
            if (mode == null) {
                mode = LayerMode.Normal;
            }

            // The child is rendered alone into its own frame so that the shader can sample it as
            // the second texture.
            RenderTexture mask = obtainFrame();
            if (mask == null) {
                return;
            }
            renderer.pushRenderTexture(mask);
            drawChild(child, renderer);
            renderer.finish();

            RenderTexture blend = obtainFrame();
            if (blend == null) {
                return;
            }

            renderer.pushRenderTexture(blend);
            renderer.drawTextured(getBlendProgram(mode), 0, 0, size.width.intValue(), size.height.intValue(), result, mask);
            renderer.finish();

            // The child frame and the previous base are no longer read, so both go back to the
            // pool before the next child. Blend then becomes the base for the next step.
            recycleFrame(mask);
            recycleFrame(result);

            result = blend;
        }
        if (result != null) {
            // Draws the accumulated image once onto the current target and returns its frame to
            // the pool. With a single child, this simply redraws the first child from its texture.
            renderer.drawTexture(result, 0, 0, size.width.intValue(), size.height.intValue());
            recycleFrame(result);
        }
    }

    @Override
    protected void onDetachRoot(RootView root) {
        super.onDetachRoot(root);
        // Releases GPU resources: pooled frames through the legacy engine and cached programs
        // through the engine. Both collections are then emptied, so a later attach rebuilds them
        // lazily.
        root.getLegacyEngine().detachAll(framePool);
        root.getEngine().detachAll(layerCache.values());
        framePool.clear();
        layerCache.clear();
    }

    @Override
    protected void updateDrawable(Size2<Integer> size) {
        super.updateDrawable(size);
        // Detaching and clearing the pool makes fillFramePool recreate the frames at the new size
        // on the next layered draw.
        gpuRoot.getLegacyEngine().detachAll(framePool);
        framePool.clear();
    }

    private static final class BlendShaderSource extends TexturedShader {

        private final LayerMode mode;

        public BlendShaderSource(LayerMode mode) {
            this.mode = mode;
        }

        @Override
        public String getFragmentSource() {
            // Every case outputs I.rgb * (1 - M.a) + blend * M.a with alpha 1.0; the cases differ
            // only in how blend is computed. For I = 0.6, M = 0.2 and M.a = 0.5: Normal gives 0.3
            // + 0.1 = 0.4, Multiply gives 0.3 + 0.06 = 0.36, and Screen's blend is 1 - 0.8 * 0.4 =
            // 0.68.
            switch (mode) {
                case Normal:
                    return "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;                                                               \n" +
                            "                                                                                  \n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + M.rgb * M.a, 1.0);\n" +
                            "}";
                case Addition:
                    return "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = min(I.rgb + M.rgb, 1.0);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                case Lighten:
                    return "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = max(I.rgb, M.rgb);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                case Screen:
                    return "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = 1.0 - (1.0 - M.rgb) * (1.0 - I.rgb);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                // Dodge and ColorDodge share one shader, where blend = I / (1 - M) clamped to 1.
                // With I = 0.6 and M = 0.2 this gives 0.75.
                case Dodge:
                case ColorDodge:
                    return "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = min(I.rgb / (1.0 - M.rgb), 1.0);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                case DarkenOnly:
                    return "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = min(I.rgb, M.rgb);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                case Multiply:
                    return "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = I.rgb * M.rgb;\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                // Color burn clamps at 0. With I = 0.6 and M = 0.2, 1 - 0.4 / 0.2 = -1, which
                // becomes 0.
                case ColorBurn:
                    return "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = max(1.0 - (1.0 - I.rgb) / M.rgb, 0.0);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                // Any other mode falls back to the same formula as Normal.
                default:
                    return "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;                                                               \n" +
                            "                                                                                  \n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + M.rgb * M.a, 1.0);\n" +
                            "}";
            }
        }
    }
}
