/*
 * Pipeline stage that runs its filters in order on frames whose is2D flag is false, leaving 2D
 * frames, frames without size and negative texture ids untouched. Unlike the other chains it has
 * no enabled flag. Its filters are initialised, sized and destroyed together through init, setSize
 * and release.
 */
package com.taobao.android.pipeline;

import android.content.Context;

import com.taobao.android.image.filter.ImageFilter;

import java.util.ArrayList;
import java.util.List;

public class OesFilterChain extends ImageProcessor<Frame, Frame> {
    private final List<ImageFilter> mFilters = new ArrayList<>();

    public OesFilterChain(Context context) {
    }

    public void setSize(int width, int height) {
        for (ImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    protected Frame processFrames(ProcessConfig config, List<Frame> inputs) {
        Frame f = inputs.get(0);

        // is2D is set by the renderer from the background texture target, so this chain acts on
        // target 36197 frames and skips 3553 ones.
        if (mFilters.size() > 0 && f.width > 0 && f.height > 0 && f.textureId >= 0 && !f.is2D) {
            int texId = f.textureId;
            for (ImageFilter filter : mFilters) {
                filter.setTextureMatrix(f.transform);
                // Each filter draws the previous filter's output with the frame's transform.
                filter.onDraw(texId, f.texCoords);

                texId = filter.getTextureId();
            }

            if (mFilters.size() > 0) {
                // The frame is mutated and returned, so the next stage reads the last filter's
                // texture.
                f.textureId = mFilters.get(mFilters.size() - 1).getTextureId();
            }
        }
        return f;
    }

    public void addFilter(ImageFilter filter) {
        if (filter == null)
            return;
        mFilters.add(filter);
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
