/*
 * Transition entry tagged audio-mix for fastjson type selection; it adds nothing beyond
 * MLTTransition.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = MLTAudioMixTransitionElement.TYPE)
@Keep
public class MLTAudioMixTransitionElement extends MLTTransition {
    public static final String TYPE = "audio-mix";

}
