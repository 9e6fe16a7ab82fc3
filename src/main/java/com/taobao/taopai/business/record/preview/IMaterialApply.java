package com.taobao.taopai.business.record.preview;

import com.taobao.taopai.business.record.RecorderModel;

/**
 * Puts a downloaded material (unpacked in path) on the record page.
 */
interface IMaterialApply {
    void apply(RecorderModel model, String materialId, String path);
}
