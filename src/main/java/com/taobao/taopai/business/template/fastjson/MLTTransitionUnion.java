package com.taobao.taopai.business.template.fastjson;

import androidx.annotation.Keep;

import com.taobao.taopai.business.template.mlt.MLTTransition;

/**
 * A transition of a producer as the template's JSON gives it, before its type is known.
 */
@Keep
public class MLTTransitionUnion extends MLTTransition {
    public String type;
}
