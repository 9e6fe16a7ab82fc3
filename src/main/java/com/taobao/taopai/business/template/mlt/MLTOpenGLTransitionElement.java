/*
 * Subtype that lets fastjson pick the "gl-transition" type; it adds nothing beyond MLTTransition's
 * in and out range.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "gl-transition")
@Keep
public class MLTOpenGLTransitionElement extends MLTTransition {
    public final static String TYPE = "gl-transition";
}
