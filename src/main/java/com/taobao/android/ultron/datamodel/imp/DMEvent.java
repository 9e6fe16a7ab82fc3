/*
 * Serializable, cloneable component event whose only state is a JSON args object. getArgs returns
 * that object, unless the $ipChange hook is set, in which case it returns the hook's result
 * instead.
 */
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.ultron.common.model.ComponentEvent;

import java.io.Serializable;

public class DMEvent implements ComponentEvent, Serializable, Cloneable {
    public static transient volatile IpChange $ipChange;
    private JSONObject args;

    @Override
    public JSONObject getArgs() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (JSONObject) ipChange.ipc$dispatch("8d3fe28d", new Object[]{this});
        }
        return this.args;
    }
}
