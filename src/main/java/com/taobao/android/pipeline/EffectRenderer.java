/*
 * Builds and drives a GPU filter pipeline that processes one input texture per render. The
 * constructor decodes option bits, creates four filter chains and links them into a ProcessorChain
 * whose order depends on whether the input is an external texture, and the pipeline's result is
 * then drawn into the caller's target by an OutputFilter. The layer objects handed out by
 * getEffect write input state into this renderer's fields and toggle chains, and setViewSize then
 * renders with that state. initialize sets up and sizes every chain and the output filter, and
 * release tears them down.
 */
package com.taobao.android.pipeline;

import android.content.Context;

import androidx.annotation.Nullable;

import com.taobao.android.beauty.BeautyFilterGroup;
import com.taobao.android.image.filter.ExternalOesFilter;
import com.taobao.android.image.filter.ScaleSwitchFilter;
import com.taobao.android.image.output.OutputFilter;
import com.taobao.android.image.util.VertexUtils;
import com.taobao.tixel.api.camera.effect.Effect2;
import com.taobao.tixel.api.camera.effect.EffectChain;
import com.taobao.tixel.api.camera.effect.EffectLookup;
import com.taobao.tixel.api.camera.effect.NamedEffect;
import com.taobao.tixel.api.camera.effect.TextureEffect;
import com.taobao.tixel.api.camera.effect.TransformEffect;

import java.nio.FloatBuffer;

public class EffectRenderer implements EffectLookup, EffectChain {
    /**
     * Each layer keeps a back-reference to this renderer and reads its fields only when called, so
     * creating them in field initialisers before the constructor body runs is harmless.
     */
    private final TextureEffect backgroundTextureLayer = new BackgroundTextureLayer(this);
    private final TransformEffect matrixLayer = new TextureMatrixLayer(this);
    private final NamedEffect lutLayer = new LutLayer(this);
    private final ProcessConfig config;
    /**
     * Holds the BeautyFilterGroup and is package-visible so TextureMatrixLayer can toggle it; like
     * every EnabledFilterChain it passes frames through until enabled.
     */
    final EnabledFilterChain primaryChain;
    /**
     * No filter is added to this chain here, so it hands frames on unchanged.
     */
    private final EnabledFilterChain secondaryChain;
    private final OutputFilter outputFilter;
    private final ProcessorChain<Frame, Frame> pipeline;
    /**
     * Null unless option bit 4 was set; getEffect and LutLayer check it before use.
     */
    @Nullable final ScaleSwitchFilter textFilter;
    /**
     * Last stage of the pipeline, hosting the text filter when present; LutLayer toggles it.
     */
    final SizedFilterChain sizedChain;
    private final OesFilterChain oesChain;
    private final boolean oesInput;
    final BeautyFilterGroup transformFilter;
    private final FloatBuffer vertexBuffer;
    /**
     * One Frame object is reused and mutated by every render and by every chain stage, so a
     * returned frame's contents change on the next render.
     */
    Frame frame = new Frame();
    /**
     * These are written by BackgroundTextureLayer and read on each render; they start at zero, and
     * a zero width skips the final output draw.
     */
    int backgroundTextureId;
    int backgroundTextureTarget;
    float[] backgroundTransform;
    int inputHeight;
    int inputWidth;

    public EffectRenderer(Builder builder) {
        int options = builder.options;

        Context context = builder.context;

        // Option bits: 1 turns on per-stage timing logs, 2 marks the input as an external texture,
        // 4 adds the text filter; for example options 6 gives external input with the text filter
        // and no profiling.
        boolean enableProfiling = (options & 1) != 0;
        boolean oesInput = (options & 2) != 0;
        boolean enableTextFilter = (options & 4) != 0;
        this.oesInput = oesInput;

        this.config = new ProcessConfig(enableProfiling);
        this.primaryChain = new EnabledFilterChain(context);
        this.secondaryChain = new EnabledFilterChain(context);
        this.sizedChain = new SizedFilterChain(context);
        this.oesChain = new OesFilterChain(context);

        // The oes chain holds a single ExternalOesFilter and is wired into the pipeline only when
        // oesInput is set.
        this.oesChain.addFilter(new ExternalOesFilter());
        this.transformFilter = new BeautyFilterGroup(context);
        primaryChain.addFilter(transformFilter);
        this.outputFilter = new OutputFilter();
        ProcessorChain.ChainBuilder<Frame> chainBuilder;
        // With external input the frame goes oes, primary, secondary, then sized; otherwise the
        // oes chain is left out. Each then() makes the new stage a child of the previous one.
        if (oesInput) {
            chainBuilder = ProcessorChain.chainOf(this.oesChain)
                    .then(this.primaryChain)
                    .then(this.secondaryChain);
        } else {
            chainBuilder = ProcessorChain.chainOf(this.primaryChain)
                    .then(this.secondaryChain);
        }
        // build() throws if the chain ends in more than one tail or the tail has children, so
        // sizedChain must stay the single, childless last stage; its output is what run() returns.
        this.pipeline = chainBuilder.then(this.sizedChain).build();

        this.vertexBuffer = VertexUtils.createSquareVtx();

        // Added after build(), which only fills sizedChain's filter list and does not change the
        // graph.
        this.textFilter = enableTextFilter ? new ScaleSwitchFilter(context) : null;
        if (enableTextFilter) {
            this.sizedChain.addFilter(textFilter);
        }
    }

    public EffectRenderer(Context context, int options) {
        this(new Builder().setContext(context).setOptions(options));
    }

    /**
     * Loads the stored input state into the shared frame, runs the pipeline, then draws the
     * pipeline's resulting texture into the caller's output with OutputFilter.
     */
    private Frame renderFrame(int backgroundTextureId, int backgroundTextureTarget, int outputTextureId, int outputTextureTarget, FloatBuffer vertexBuffer, int inputWidth, int inputHeight, float[] backgroundTransform) {
        Frame frame = this.frame;
        frame.width = inputWidth;
        frame.height = inputHeight;
        frame.texCoords = vertexBuffer;
        frame.textureId = backgroundTextureId;
        frame.transform = backgroundTransform;
        // Target 36197 marks the frame as not 2D, so OesFilterChain processes it; 3553 marks it 2D
        // so that chain skips it. Any other value leaves is2D as the previous render left it.
        if (backgroundTextureTarget == 36197) {
            frame.is2D = false;
        } else if (backgroundTextureTarget == 3553) {
            frame.is2D = true;
        }

        // The tail's cached output is the same shared Frame, mutated by each stage in turn.
        Frame outputFrame = this.pipeline.run(config, this.frame);


        OutputFilter outputFilter = this.outputFilter;
        // Skipped while no input size has been set, since inputWidth starts at zero.
        if ((outputFilter != null) && (inputWidth > 0)) {
            // With target 3553 the output id is treated as a texture: it is bound as the draw
            // target and the returned frame's textureId is switched to it.
            if (outputTextureTarget == 3553) {
                outputFilter.bindTexture(inputWidth, inputHeight, outputTextureId);
                this.outputFilter.draw(outputFrame.textureId, vertexBuffer);
                outputFrame.textureId = outputTextureId;
            } else if (outputTextureTarget == 36160) {
                outputFilter.bindFramebuffer(inputWidth, inputHeight, outputTextureId);
                this.outputFilter.draw(outputFrame.textureId, vertexBuffer);
            }
        }


        return outputFrame;
    }

    @Override
    public void setViewSize(int outputTextureId, int outputTextureTarget) {
        // Renders one frame into the given output id and target using whatever the layers last
        // stored; the returned frame is discarded.
        renderFrame(this.backgroundTextureId, this.backgroundTextureTarget, outputTextureId, outputTextureTarget, this.vertexBuffer, this.inputWidth, this.inputHeight, this.backgroundTransform);
    }

    @Override
    public <T extends Effect2> T getEffect(Class<T> type) {
        // Each interface type maps to one layer object, the same one on every call; NamedEffect is
        // available only when the text filter exists, and any other type yields null.
        if (type == TextureEffect.class) {
            return (T) this.backgroundTextureLayer;
        }
        if (type == TransformEffect.class) {
            return (T) this.matrixLayer;
        }
        if ((type == NamedEffect.class) && (this.textFilter != null)) {
            return (T) this.lutLayer;
        }
        return null;
    }

    @Override
    public EffectLookup getLookup() {
        return this;
    }

    /**
     * Sets up and sizes oesChain too, even when it is not part of the pipeline.
     */
    @Override
    public void initialize(int width, int height) {
        this.sizedChain.init();
        this.sizedChain.setSize(width, height);
        this.oesChain.init();
        this.oesChain.setSize(width, height);
        this.primaryChain.init();
        this.primaryChain.setSize(width, height);
        this.secondaryChain.init();
        this.secondaryChain.setSize(width, height);
        this.outputFilter.init();
        this.outputFilter.resize(width, height);
    }

    @Override
    public void release() {
        // Releases the nodes reachable from the pipeline's head, and oesChain when it is not
        // in the pipeline.
        this.pipeline.release();
        if (!this.oesInput) {
            ProcessorChain.chainOf(this.oesChain).build().release();
        }
        // OutputFilter is outside the ProcessorChain graph, so it is destroyed separately.
        this.outputFilter.destroy();
    }

    /**
     * Collects the context and option bits for the main constructor; options default to 0, meaning
     * no profiling, 2D input and no text filter.
     */
    public static class Builder {
        private Context context;
        private int options;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setOptions(int options) {
            this.options = options;
            return this;
        }
    }
}
