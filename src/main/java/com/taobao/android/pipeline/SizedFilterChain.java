/*
 * Pipeline stage that runs an ordered list of filters on the frame once setEnabled(true) is called
 * and otherwise passes it on unchanged; in the renderer it is the last stage and hosts the text
 * filter. setSize records the size and forwards it to each filter, and init and release set up and
 * destroy all filters together.
 */
package com.taobao.android.pipeline;

import android.content.Context;

import com.taobao.android.image.filter.ImageFilter;

import java.util.ArrayList;
import java.util.List;

public class SizedFilterChain extends ImageProcessor<Frame, Frame> {
    private final List<ImageFilter> mFilters = new ArrayList<>();
    public boolean enable = false;
    private int width;
    private int height;
    public SizedFilterChain(Context context) {
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        for (ImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    protected Frame processFrames(ProcessConfig config, List<Frame> inputs) {
        Frame f = inputs.get(0);

        // Skips filtering when disabled, when the frame has no size, or when the texture id is
        // negative; enable starts false.
        if (mFilters.size() > 0 && f.width > 0 && f.height > 0 && f.textureId >= 0 && enable) {
            int texId = f.textureId;
            for (ImageFilter filter : mFilters) {
                filter.setTextureMatrix(f.transform);
                // Each filter draws the previous filter's output with the frame's transform, and
                // the frame then carries the last filter's texture.
                filter.onDraw(texId, f.texCoords);

                texId = filter.getTextureId();
            }

            if (mFilters.size() > 0) {
                f.textureId = mFilters.get(mFilters.size() - 1).getTextureId();
            }
        }
        return f;
    }

    public void addFilter(ImageFilter filter) {
        // Null filters are ignored; a filter added twice runs twice.
        if (filter == null)
            return;
        mFilters.add(filter);
    }


    public void setEnabled(boolean enabled){
        this.enable = enabled;
    }


    public void init() {
        for (ImageFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void release() {
        for (ImageFilter f : mFilters) {
            f.destroy();
        }
    }

}
