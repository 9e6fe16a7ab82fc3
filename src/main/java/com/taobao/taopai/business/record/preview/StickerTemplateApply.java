package com.taobao.taopai.business.record.preview;

import com.taobao.taopai.business.record.RecorderModel;

import java.io.File;

/**
 * Uses the sticker unpacked in path as the recorder's sticker.
 */
class StickerTemplateApply implements IMaterialApply {

    @Override
    public void apply(RecorderModel model, String materialId, String path) {
        model.setStickerRes(new File(path), materialId, materialId);
    }
}
