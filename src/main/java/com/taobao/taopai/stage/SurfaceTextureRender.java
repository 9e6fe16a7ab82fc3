/*
 * Sets up one frame of a fixed effect chain: a source texture layer plus either a skin beautifier
 * or a named color-table filter. The two filter layers are mutually exclusive. onSurfaceChanged
 * sets the surface size and initializes the chain. draw only pushes layer settings and the output
 * view size into the chain.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.opengl.GLES20;

import com.taobao.android.pipeline.EffectRenderer;
import com.taobao.tixel.api.camera.effect.EffectChain;
import com.taobao.tixel.api.camera.effect.EffectLookup;
import com.taobao.tixel.api.camera.effect.NamedEffect;
import com.taobao.tixel.api.camera.effect.TextureEffect;
import com.taobao.tixel.api.camera.effect.TransformEffect;

public class SurfaceTextureRender {
  private static final String TAG = "Renderer";
  /**
   * Both sizes stay 0 until onSurfaceChanged runs, so draw before it gives the texture layer a
   * zero size.
   */
  private int mSurfaceHeight;
  private int mSurfaceWidth;

  private final EffectChain amProcessingEngine;

  private final TransformEffect beautifierLayer;
  private final NamedEffect colorTableFilterLayer;
  private final TextureEffect backgroundTextureLayer;

  public SurfaceTextureRender(Context context) {
    this.amProcessingEngine = new EffectRenderer(context, 6);
    EffectLookup lookup = this.amProcessingEngine.getLookup();
    // Each layer is looked up by its effect type in the chain built just above, so the three
    // fields share the chain's state.
    this.beautifierLayer = lookup.getEffect(TransformEffect.class);
    this.colorTableFilterLayer = lookup.getEffect(NamedEffect.class);
    this.backgroundTextureLayer = lookup.getEffect(TextureEffect.class);
  }

  /**
   * Note the parameter order: outViewHeight comes before outViewWidth here, but setViewSize takes
   * width first.
   */
  public void draw(boolean useBeauty, int textureTarget, int textureID, int outViewHeight, int outViewWidth, float[] transformMatrix, BeautyComposition beautyComposition) {
    if (useBeauty) {
      // Beauty mode turns the color filter off; the beautifier runs only if the composition
      // enables it, and its color matrix is set only then.
      this.colorTableFilterLayer.setEnabled(false);
      SkinBeautifierElement effect = beautyComposition.skinBeautifier;
      this.beautifierLayer.setEnabled(effect.enabled);
      if (effect.enabled) {
        this.beautifierLayer.setColorMatrix(effect.beautyData);
      }
    } else {
      ColorFilterElement filterEffect = beautyComposition.colorFilter;
      // Filter mode always enables the color table, named by the palette path, and turns the
      // beautifier off.
      this.colorTableFilterLayer.setEnabled(true);
      this.colorTableFilterLayer.setName(filterEffect.getColorPalettePath());
      this.beautifierLayer.setEnabled(false);
    }

    // The texture layer is sized to the surface, while the chain's view is sized to the output
    // view, and the two can differ.
    this.backgroundTextureLayer.setSize(this.mSurfaceWidth, this.mSurfaceHeight);
    this.backgroundTextureLayer.setTexture(textureID, textureTarget, transformMatrix);
    this.amProcessingEngine.setViewSize(outViewWidth, outViewHeight);
  }

  public void onSurfaceChanged(int surfaceWidth, int surfaceHeight) {
    this.mSurfaceWidth = surfaceWidth;
    this.mSurfaceHeight = surfaceHeight;

    GLES20.glViewport(0, 0, this.mSurfaceWidth, this.mSurfaceHeight);

    if (null != this.amProcessingEngine) {
      this.amProcessingEngine.initialize(this.mSurfaceWidth, this.mSurfaceHeight);
    }
  }

  public void release() {
    this.amProcessingEngine.release();
  }
}
