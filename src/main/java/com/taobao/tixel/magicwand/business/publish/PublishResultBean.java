/*
 * Holds the fields of a publish result and works out success from the nested result's flag;
 * fastjson maps the cover_from key onto coverFrom.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.IpChange;

@Keep
public class PublishResultBean {

    // Hot-patch hook; when set, method calls are dispatched to it instead.
    public static transient volatile IpChange $ipChange;

    private static final String SUCCESS_FLAG = "true";
    private static final String SUCCESS_FLAG_1 = "1";
    @JSONField(name = "cover_from")
    public String coverFrom;
    public String contentId;
    public String localVideo;
    public PublishResultBean$Result result;
    public String smartCoverUrl;
    public String traceId;


    public boolean isSuccess() {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((Boolean) change.ipc$dispatch("6049a784", new Object[]{this})).booleanValue();
        }
        // True only for a non-null result whose successFlag is exactly "true" or "1"; "TRUE", "0"
        // or null give false, because TextUtils.equals is case-sensitive and never matches null
        // against a non-null string.
        return this.result != null && (TextUtils.equals(SUCCESS_FLAG, this.result.successFlag) || TextUtils.equals(SUCCESS_FLAG_1, this.result.successFlag));
    }
}
