/*
 * Request body for tag recommendations based on an input tag, with top defaulting to the string
 * "10".
 */
package com.taobao.taopai.business.request.inputRecommendTag;

import androidx.annotation.Keep;

@Keep
public class InputRecommendTagRequestParams {
    public String tag;
    public String top="10";

    public InputRecommendTagRequestParams(String tag) {
        this.tag = tag;
    }
}
