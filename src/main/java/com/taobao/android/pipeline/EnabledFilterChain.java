/*
 * Pipeline stage that runs an ordered list of image filters on the incoming frame, but only after
 * setEnabled(true); until then, or when the frame has no size or a negative texture id, it returns
 * the frame untouched. Its filters are initialised, sized and destroyed together through init,
 * setSize and release.
 */
package com.taobao.android.pipeline;

import android.content.Context;

import com.taobao.android.image.filter.ImageFilter;

import java.util.ArrayList;
import java.util.List;

public class EnabledFilterChain extends ImageProcessor<Frame, Frame> {
    private final List<ImageFilter> mFilters = new ArrayList<>();

    /**
     * Starts false, so a new chain is a pass-through until enabled.
     */
    public boolean enable = false;
    public EnabledFilterChain(Context context) {
    }

    public void setSize(int width, int height) {
        for (ImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    protected Frame processFrames(ProcessConfig config, List<Frame> inputs) {
        Frame f = inputs.get(0);

        // All five conditions must hold; a frame of width 0 or texture id -1 passes through
        // unchanged.
        if (mFilters.size() > 0 && f.width > 0 && f.height > 0 && f.textureId >= 0 && enable) {
            int texId = f.textureId;
            for (ImageFilter filter : mFilters) {
                filter.setTextureMatrix(f.transform);
                // Each filter gets the same transform and draws the previous filter's output: with
                // filters A and B and input 5, A draws 5 and B draws A's texture.
                filter.onDraw(texId, f.texCoords);

                texId = filter.getTextureId();
            }

            if (mFilters.size() > 0) {
                // The frame is mutated in place and returned, so later stages see the last
                // filter's texture.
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
