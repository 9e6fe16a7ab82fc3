/*
 * Runs a list of filters as one stage. Size changes, init, destroy and texture matrices are
 * forwarded to every filter in list order. onDraw passes the input texture to the first filter and
 * each filter's output texture to the next. getTextureId reports the last filter's output, or the
 * input texture when the list is empty.
 */
package com.taobao.android.image.filter;

import com.taobao.android.image.util.MatrixUtils;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class FilterGroup implements FilterChain {

    protected List<ImageFilter> mFilters;
    protected int outputWidth;
    protected int outputHeight;
    protected int textureId;

    private float[] textureMatrix;

    public FilterGroup() {
        this(null);
    }

    /**
     * Keeps the given list itself rather than a copy, so addFilter appends to the caller's list. A
     * null argument gives a new empty list.
     */
    public FilterGroup(List<ImageFilter> filters) {
        this.mFilters = filters;
        if (mFilters == null) {
            mFilters = new ArrayList<ImageFilter>();
        }

        textureMatrix = MatrixUtils.createIdentityMtx();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
        for (ImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer) {
        this.textureId = textureId;
        // Example: with filters A and B and input texture 5, A draws 5, B then draws A's output
        // texture, and the group's result is B's output.
        for (ImageFilter filter : mFilters) {
            filter.onDraw(textureId, vertexBuffer);
            textureId = filter.getTextureId();
        }
    }

    public void addFilter(ImageFilter filter) {
        // Null filters are ignored, so the loops never meet a null element.
        if (filter == null) {
            return;
        }
        mFilters.add(filter);
    }

    @Override
    public void destroy() {
        for (ImageFilter filter : mFilters) {
            filter.destroy();
        }
    }

    @Override
    public int getTextureId() {
        int size = mFilters.size();
        if (size > 0) {
            return mFilters.get(size - 1).getTextureId();
        }
        return textureId;
    }

    @Override
    public void init() {
        for (ImageFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void setTextureMatrix(float[] matrix) {
        textureMatrix = matrix;
        for (ImageFilter filter : mFilters) {
            filter.setTextureMatrix(matrix);
        }
    }

}
