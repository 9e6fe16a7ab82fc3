package com.taobao.tixel.magicwand.business.publish;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

@Keep
public class PublishResultBean$Result {

    // Hot-patch hook; when set, method calls are dispatched to it instead.
    public static transient volatile IpChange $ipChange;

    public int publishEdit;

    public HashMap<String, Object> publishEditUTInfo;

    public int publishType;

    /**
     * Filled from the JSON key success. isSuccess accepts only "true" or "1".
     */
    @JSONField(name = "success")
    public String successFlag;

    public String originVideoId;
}
