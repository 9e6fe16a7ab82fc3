/*
 * Holds the detail fields of one image result, parsed by fastjson from the JSON keys label_name,
 * prob_path, property_id and text. The class is Serializable and annotated Keep, and its
 * no-argument JSONCreator constructor lets fastjson instantiate it before filling the fields
 * through the setters.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
@Keep
public final class MidResult implements Serializable {
    /**
     * All four fields default to null, so a key missing from the JSON yields null from its getter
     * and callers must handle that.
     */
    @JSONField(name = "label_name")
    private String mLabelName;
    @JSONField(name = "prob_path")
    private String mProbPath;
    @JSONField(name = "property_id")
    private String mPropertyId;
    /**
     * The "text" key is stored as one String, not a parsed list; any splitting is left to callers.
     */
    @JSONField(name = "text")
    private String mTextList;

    @JSONCreator
    public MidResult() {
    }

    public final String getMLabelName() {
        return this.mLabelName;
    }

    public final String getMProbPath() {
        return this.mProbPath;
    }

    public final String getMPropertyId() {
        return this.mPropertyId;
    }

    public final String getMTextList() {
        return this.mTextList;
    }

    public final void setMLabelName(String str) {
        this.mLabelName = str;
    }

    public final void setMProbPath(String str) {
        this.mProbPath = str;
    }

    public final void setMPropertyId(String str) {
        this.mPropertyId = str;
    }

    public final void setMTextList(String str) {
        this.mTextList = str;
    }
}
