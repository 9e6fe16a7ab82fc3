package com.taobao.taopai.business.record;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.dlc.CategoryDirectory;

/**
 * The record page's place in the sticker catalog: the sticker chosen now. Observers hear property
 * {@link #PROPERTY_CURRENT} when it changes.
 */
public class StickerCatalogNavigation extends BaseObservable {

    public static final int PROPERTY_CURRENT = 15;

    private final CategoryDirectory directory;
    private PasterItemBean current;

    public StickerCatalogNavigation(CategoryDirectory directory) {
        this.directory = directory;
    }

    /** The catalog's sticker directory, or null when the page has no catalog. */
    public CategoryDirectory getDirectory() {
        return directory;
    }

    /** The sticker in use, or null for none. */
    public PasterItemBean getCurrentMetadata() {
        return current;
    }

    public void setCurrentMetadata(PasterItemBean item) {
        if (current == item) {
            return;
        }
        current = item;
        notifyPropertyChanged(PROPERTY_CURRENT);
    }
}
