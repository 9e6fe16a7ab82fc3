/*
 * Audio-mix filter entry that fastjson selects by its type name. accept dispatches to the visitor
 * overload for this class, and its Property adds no fields to the base track.
 */
package com.taobao.taopai.business.template.mlt;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = MLTAudioMixFilterElement.TYPE)
public class MLTAudioMixFilterElement extends MLTFilter<MLTAudioMixFilterElement.Property> {
    public static final String TYPE = "audio-mix";

    @Override
    public void accept(MLTFilterVisitor visitor) {
        visitor.visit(this);
    }
    @Override
    public Property newProperty() {
        return null;
    }
    public static class Property extends MLTFilter.Property{

    }
}
