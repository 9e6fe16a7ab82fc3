/*
 * Wraps a single parsed image result whose only content is the nested MidResult. It is
 * Serializable and kept from shrinking so fastjson can create it through the JSONCreator
 * constructor.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
@Keep
public final class ImageResult implements Serializable {
    /**
     * Filled from the "midResult" key; it stays null when the key is absent.
     */
    @JSONField(name = "midResult")
    private MidResult mMidResult;

    @JSONCreator
    public ImageResult() {
    }

    public final MidResult getMMidResult() {
        return this.mMidResult;
    }

    public final void setMMidResult(MidResult midResult) {
        this.mMidResult = midResult;
    }
}
