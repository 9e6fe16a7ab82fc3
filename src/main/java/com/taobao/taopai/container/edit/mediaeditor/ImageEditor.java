/*
 * Gives an editing session a page-oriented view of its images by forwarding each query and update
 * to a CompositorContext; commit does nothing.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;

public class ImageEditor implements IMediaEditor {
    /**
     * Set once by the constructor. Every accessor below delegates to it, so it must be non-null
     * when they are called.
     */
    public CompositorContext mCompositor;

    public static String STATE_LOADED = "state_loaded";

    public ImageEditor(CompositorContext compositor) {
        this.mCompositor = compositor;
    }

    public int getImageSize() {
        return mCompositor.getImageSize();
    }

    /**
     * The page number comes from getCurrentImagePage on the context, and the state below from
     * getCurrentImageState.
     */
    public int getCurrentPage() {
        return mCompositor.getCurrentImagePage();
    }

    public String getCurrentState() {
        return mCompositor.getCurrentImageState();
    }

    public String getImagePath(int index) {
        return mCompositor.getImagePath(index);
    }

    public void getMergeBitmap(int index, ImageMergeCallback mergeCallback) {
        mCompositor.getMergeBitmap(index, mergeCallback);
    }

    public void setImagePath(int index, String path) {
        mCompositor.setImagePath(index, path);
    }

    @Override
    public void commit() {

    }
}
