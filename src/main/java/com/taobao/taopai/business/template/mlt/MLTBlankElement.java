/*
 * Blank producer entry that holds only a length, selected by the blank type name; accept routes it
 * to the visitor.
 */
package com.taobao.taopai.business.template.mlt;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = MLTBlankElement.TYPE)
public class MLTBlankElement extends MLTProducer {
    public static final String TYPE = "blank";

    @Override
    public void accept(MLTProducerVisitor visitor) {
        visitor.visit(this);
    }

    public float length;

}
