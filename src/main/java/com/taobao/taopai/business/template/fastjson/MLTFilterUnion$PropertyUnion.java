/*
 * Holds the name, params and track index read for one filter union, tied to its owning
 * MLTFilterUnion. The track starts at -1 until it is set.
 */
package com.taobao.taopai.business.template.fastjson;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

@Keep
public class MLTFilterUnion$PropertyUnion {
    public static transient volatile IpChange $ipChange;
    public String name;
    public Map<String, Object> params;
    public final MLTFilterUnion filterUnion;
    public int track;

    public MLTFilterUnion$PropertyUnion(MLTFilterUnion filterUnion) {
        this.filterUnion = filterUnion;
        this.track = -1;
    }
}
