/*
 * Top-level result payload: a list of ImageResult objects parsed by fastjson from the
 * "imageResult" key. It is Serializable and annotated Keep so the JSONCreator constructor and
 * accessors survive shrinking.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;

@Metadata
@Keep
public final class TemplateResultData implements Serializable {
    /**
     * Stays null when the key is absent, so callers must handle both null and an empty list.
     */
    @JSONField(name = "imageResult")
    private List<ImageResult> mImageResult;

    @JSONCreator
    public TemplateResultData() {
    }

    public final List<ImageResult> getMImageResult() {
        return this.mImageResult;
    }

    public final void setMImageResult(List<ImageResult> list) {
        this.mImageResult = list;
    }
}
