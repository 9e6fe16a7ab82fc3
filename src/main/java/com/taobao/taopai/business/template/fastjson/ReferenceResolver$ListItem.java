package com.taobao.taopai.business.template.fastjson;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.template.mlt.MLTProducer;

/**
 * One slot of a producer array. It holds the array itself, so get and set read and write the
 * caller's array. index must lie within its bounds.
 */
public class ReferenceResolver$ListItem {
    public static transient volatile IpChange $ipChange;
    public final MLTProducer[] list;
    public final int index;

    public ReferenceResolver$ListItem(MLTProducer[] list, int index) {
        this.list = list;
        this.index = index;
    }

    public MLTProducer get() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.list[this.index];
        }
        return (MLTProducer) ipChange.ipc$dispatch("4514cfcd", new Object[]{this});
    }

    public void set(MLTProducer producer) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.list[this.index] = producer;
        } else {
            ipChange.ipc$dispatch("1070d777", new Object[]{this, producer});
        }
    }
}
