/*
 * Holds the parameters of the video tag request; the constructor serialises the nested TagJson to
 * a string with fastjson, so it is sent as one text field.
 */
package com.taobao.taopai.business.request.share;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Map;

/**
 * Parameters of the video tag request; the optional tag JSON travels as a string.
 */
@Keep
public class FetchTagsRequestParams implements Serializable {
    public String type;
    public String category;
    public String tagJson;
    public String categoryId;

    public FetchTagsRequestParams(String type, String category, TagJson tagJson, String categoryId) {
        this.type = type;
        this.category = category;
        // A null TagJson stays null; any other TagJson is serialised here, so changes made to that
        // object afterwards never reach this field.
        this.tagJson = tagJson == null ? null : JSON.toJSONString(tagJson);
        this.categoryId = categoryId;
    }

    @Keep
    public static class TagJson implements Serializable {
        public String headAnchor;
        /**
         * The constructor leaves urlParams unset, so callers must fill it before passing the
         * TagJson to FetchTagsRequestParams.
         */
        public Map<String, String> urlParams;

        public TagJson(String headAnchor) {
            this.headAnchor = headAnchor;
        }
    }
}
