/*
 * Adapts an ImageEditCompat to the AbstractImageSupply contract. It forwards the image count,
 * current page, state, per-index paths, merge requests and filter-track changes to the wrapped
 * object. The other track-change hooks and dataOperationChange do nothing.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.image.edit.ImageEditCompat;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.project.Project;

public class DefaultImageSupply extends AbstractImageSupply {
    /**
     * This field is public and not final, so it can be replaced after construction. Every
     * forwarding method dereferences it, so it must be non-null when they run.
     */
    public ImageEditCompat mEditCompat;

    public DefaultImageSupply(ImageEditCompat editCompat) {
        this.mEditCompat = editCompat;
    }

    @Override
    public Object getComposotor() {
        // Hands back the wrapped ImageEditCompat itself as the compositor, typed as Object.
        return mEditCompat;
    }

    @Override
    public int getImageSize() {
        return mEditCompat.getImageSize();
    }

    @Override
    public int getCurrentImagePage() {
        return mEditCompat.getCurrentImagePage();
    }

    @Override
    public String getCurrentImageState() {
        return mEditCompat.getCurrentImageState();
    }

    @Override
    public String getImagePath(int index) {
        return mEditCompat.getImagePath(index);
    }

    @Override
    public void getMergeBitmap(int index, ImageMergeCallback mergeCallback) {
        mEditCompat.getMergeBitmap(index, mergeCallback);
    }

    @Override
    public void setImagePath(int index, String path) {
        mEditCompat.setImagePath(index, path);
    }

    /**
     * Filter changes are the only track change passed on; the text, sticker, beauty, beauty-shape
     * and effect hooks below are empty.
     */
    @Override
    public void filterTrackChange() {
        mEditCompat.filterTrackChange();
    }

    @Override
    public void textTrackChange() {

    }

    @Override
    public void stickerTrackChange() {

    }

    @Override
    public void beautyTrackChange() {

    }

    @Override
    public void beautyShapeTrackChange() {

    }

    @Override
    public void effectTrackChange() {

    }

    @Override
    public void dataOperationChange(Project project) {

    }

    /**
     * Ignores the index and returns 0 for any input.
     */
    @Override
    public int maskCompare(int currentImageIndex) {
        return 0;
    }

}
