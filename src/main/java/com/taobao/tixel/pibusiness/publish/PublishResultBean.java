/*
 * Publish result parsed from JSON, with a nested Result block. isSuccess decides success from that
 * block's success flag alone.
 */
package com.taobao.tixel.pibusiness.publish;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

@Keep
public class PublishResultBean {

    private static final String SUCCESS_FLAG = "true";
    private static final String SUCCESS_FLAG_1 = "1";

    public String traceId;
    public String contentId;
    public String localVideo;

    public String smartCoverUrl;

    public Result result;

    @JSONField(name = "cover_from")
    public String coverFrom;

    @Keep
    public static class Result {
        public int publishEdit;
        public int publishType;
        /**
         * The request key fills publishForm and the success key fills successFlag.
         */
        @JSONField(name = "request")
        public String publishForm;
        public String originVideoId;
        public HashMap<String, Object> publishEditUTInfo;
        public String contentType;
        @JSONField(name = "success")
        public String successFlag;
    }

    public boolean isSuccess() {
        // Success needs a non-null result whose flag is exactly "true" or "1". TextUtils.equals is
        // case-sensitive, so "1" passes while "TRUE" or null fails.
        return result != null && (TextUtils.equals(SUCCESS_FLAG, result.successFlag) || TextUtils.equals(SUCCESS_FLAG_1, result.successFlag));
    }

}
