/*
 * Loads shader source text from the app's assets under the fixed SHARER_PREFIX folder, for names
 * such as those PipelineBuilder passes in.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import com.taobao.tixel.android.content.AssetLoader;

import java.io.IOException;

public class ResourceResolver {
    static final String SHARER_PREFIX = "taopai/stage/shader/";

    private final AssetManager assets;

    public ResourceResolver(AssetManager assets) {
        this.assets = assets;
    }

    public String getShaderSource(String name) throws IOException
    {
        // The name "x.glsl" reads the asset "taopai/stage/shader/x.glsl", and an IOException
        // reaches the caller.
        return AssetLoader.getString(assets, SHARER_PREFIX + name);
    }
}
