/*
 * Groups the three loaders that a MaterialProvider hands out: a DirectoryResolver for paths, a
 * LiteEffectMaterialLoader bound to the given DataManager, render context and bind options, and a
 * TextStyleLoader built on the given Context. All three are created once in the constructor, and
 * each getter returns the same instance on every call. Only the text loader can be swapped later.
 */
package com.taobao.ugcvision.liteeffect.material;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taobao.gpuviewx.core.RenderContextBase;
import com.taobao.ugcvision.core.loader.FileResolver;
import com.taobao.ugcvision.core.loader.IMaterialLoader;
import com.taobao.ugcvision.core.loader.MaterialProvider;
import com.taobao.ugcvision.core.loader.TextLoader;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectController;

public class LoaderBundle implements MaterialProvider {
    private FileResolver fileLoader;
    private IMaterialLoader materialLoader;
    private TextLoader textLoader;

    public LoaderBundle(Context context, DataManager dataManager, RenderContextBase renderContextBase, LiteEffectController.BindOptions config) {
        this.fileLoader = new DirectoryResolver();
        this.materialLoader = new LiteEffectMaterialLoader(dataManager, renderContextBase, config);
        this.textLoader = new TextStyleLoader(context);
    }

    /**
     * Replaces the instance that getTextLoader returns; the resolver and the material loader stay
     * fixed.
     */
    public void setTextLoader(TextLoader loader) {
        this.textLoader = loader;
    }

    @NonNull
    @Override
    public IMaterialLoader getMaterialLoader() {
        return this.materialLoader;
    }

    @NonNull
    @Override
    public TextLoader getTextLoader() {
        return this.textLoader;
    }

    @NonNull
    @Override
    public FileResolver getFileResolver() {
        return this.fileLoader;
    }
}
