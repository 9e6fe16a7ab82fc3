/*
 * Base transition type; the seeAlso list names the subtypes fastjson may produce. By default in
 * and out span negative to positive infinity, an unbounded range until they are set. Property
 * holds two track indices.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(seeAlso = {
        MLTOpenGLTransitionElement.class,
        MLTAudioMixTransitionElement.class
})
@Keep
public class MLTTransition {
    public static final MLTTransition[] EMPTY_ARRAY = new MLTTransition[0];
    public float in = Float.NEGATIVE_INFINITY;
    public float out = Float.POSITIVE_INFINITY;

    @Keep
    public static class Property {
        public int a_track;
        public int b_track;

    }

}
