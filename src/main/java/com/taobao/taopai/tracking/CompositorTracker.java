package com.taobao.taopai.tracking;

/**
 * Told of the content added to the compositor, for usage tracking.
 */
public interface CompositorTracker {
    void onAddCaption();

    void onAddEditableMaterialTrack();

    void onAddEffectTrack();

    void onAddFilter();

    void onAddSticker();

    void updateBeautyData();

    void updateShapeData();
}
