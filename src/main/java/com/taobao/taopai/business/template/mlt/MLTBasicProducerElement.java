/*
 * Producer for a single media resource, selected by the producer type name. Property holds the
 * resource path and media type, while in and out mark its range and start at zero.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = MLTBasicProducerElement.TYPE)
public class MLTBasicProducerElement extends MLTProducer {
    public static final String TYPE = "producer";

    @Keep
    public static class Property {

        public String resource;
        public MLTMediaType type;
    }

    public float in;
    public float out;

    public Property property;

    public MLTBasicProducerElement() {
        in = (float) 0.0;
        out = (float) 0.0;
    }

    public String getResource() {
        return property != null ? property.resource : null;
    }

    public MLTMediaType getMediaType() {
        // A missing property and a missing type both map to unknown rather than null.
        return property != null && property.type != null ? property.type : MLTMediaType.unknown;
    }

    @Override
    public void accept(MLTProducerVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * For example, in 1.5 and out 4.0 give 2.5.
     */
    public float getDuration() {
        return out - in;
    }
}
