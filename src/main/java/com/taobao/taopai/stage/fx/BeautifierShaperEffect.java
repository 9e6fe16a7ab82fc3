/*
 * Builds a native beautifier shader effect from one texture image and four GLSL sources, then
 * passes two float parameters to the element that owns it. doCreate decodes a fixed bitmap from
 * the asset manager and reads the shader texts under the prefix. It hands all of them to the
 * native factory and keeps the returned handle. Parameter updates are dropped until the effect has
 * an owner element.
 */
package com.taobao.taopai.stage.fx;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.taopai.stage.ShaderEffect;
import com.taobao.taopai.stage.ShaderEffectElement;
import com.taobao.tixel.android.res.AssetUtil;

import java.io.IOException;
import java.io.InputStream;

public class BeautifierShaperEffect extends ShaderEffect {
    public final AssetManager assets;
    public final String prefix;

    public BeautifierShaperEffect(AssetManager assets) {
        this(assets, "tixel/fx/beautifier/");
    }

    public BeautifierShaperEffect(AssetManager assets, String prefix) {
        this.assets = assets;
        this.prefix = prefix;
    }

    @Override
    public long doCreate() throws Exception {
        final String textures = "taopai/alimedia/texture/ali_white.png";

        final Bitmap bitmap;
        try (InputStream is = assets.open(textures)) {
            bitmap = BitmapFactory.decodeStream(is);
            // decodeStream returns null for data it cannot decode, so throwing here keeps a null
            // bitmap from ever reaching the native call.
            if (null == bitmap) {
                throw new IOException("image not loaded: " + textures);
            }
        }
        try {
            return NativeShaderEffects.nCreateBeautifierShaper(
                bitmap,
                AssetUtil.getByteArray(assets, prefix + "external_copy.glsl"),
                AssetUtil.getByteArray(assets, prefix + "mean_blur.glsl"),
                AssetUtil.getByteArray(assets, prefix + "mean_blur_variance.glsl"),
                AssetUtil.getByteArray(assets, prefix + "blend_sharpen_lighten.glsl")
            );
        }
        finally {
            // Runs whether the native call returns or throws, so the decoded pixels are freed
            // after every creation attempt.
            bitmap.recycle();
        }
    }

    public void setBeautifierParameterSet(float[] parameterSet) {
        final ShaderEffectElement effect = getOwner();

        if (null == effect) {
            return;
        }

        // Indexes cross over: {0.3, 0.7} sets slot 0 (white) to 0.3 and slot 1 (light) to 0.7. A
        // null array sets both to 0, and an array shorter than two throws
        // ArrayIndexOutOfBoundsException.
        final float light = (null != parameterSet) ? parameterSet[1] : 0;
        final float white = (null != parameterSet) ? parameterSet[0] : 0;

        effect.setParameter1f(1, light);
        effect.setParameter1f(0, white);
    }

    public void setShaperParameterSet(float[] parameterSet) {
    }
}
