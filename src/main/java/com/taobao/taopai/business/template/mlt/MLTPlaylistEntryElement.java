/*
 * Producer bound from JSON typed "entry" that points at another producer and carries an in and out
 * point.
 */
package com.taobao.taopai.business.template.mlt;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "entry")
public class MLTPlaylistEntryElement extends MLTProducer {
    public final static String TYPE = "entry";
    public MLTProducer producer;
    public float in;
    public float out;

    public MLTPlaylistEntryElement() {
        this.in = 0;
        // NaN marks an out point that is not set, while in starts at 0.
        this.out = Float.NaN;
    }

    @Override
    public void accept(MLTProducerVisitor visitor) {
        visitor.visit(this);
    }

}
