/*
 * Producer bound from JSON typed "tractor" that groups child producers in multitrack together with
 * an array of transitions. Both arrays default to the shared empty arrays.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "tractor")
public class MLTTractorElement extends MLTProducer {
    public final static String TYPE = "tractor";
    @NonNull
    public MLTProducer[] multitrack = MLTProducer.EMPTY_ARRAY;
    @NonNull
    public MLTTransition[] transition = MLTTransition.EMPTY_ARRAY;

    /**
     * Tests this tractor's uid, then each multitrack child in order. Transitions are never
     * searched.
     */
    @Override
    public MLTProducer getElementByID(String uid) {
        return super.getElementByID(uid, multitrack);
    }

    @Override
    public void accept(MLTProducerVisitor visitor) {
        visitor.visit(this);
    }
}
