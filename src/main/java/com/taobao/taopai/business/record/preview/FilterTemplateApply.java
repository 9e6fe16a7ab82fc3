/*
 * Builds a filter resource from an unpacked material folder and sets it on the recorder model,
 * using the material id as both the filter's id and its name, and the path as text and as a File.
 */
package com.taobao.taopai.business.record.preview;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.record.RecorderModel;

import java.io.File;

/**
 * Uses the filter unpacked in path as the recorder's filter.
 */
class FilterTemplateApply implements IMaterialApply {

    @Override
    public void apply(RecorderModel model, String materialId, String path) {
        FilterRes1 filter = new FilterRes1();
        filter.tid = materialId;
        filter.name = materialId;
        filter.dirPath = path;
        filter.dir = new File(path);
        model.setFilter(filter);
    }
}
