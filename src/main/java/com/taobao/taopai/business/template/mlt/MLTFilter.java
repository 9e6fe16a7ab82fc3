/*
 * Generic base for filter entries: an in and out range plus a typed property that carries the
 * track number, with seeAlso naming the subclasses fastjson may decode into. getTrack gives -1
 * while property is unset.
 */
package com.taobao.taopai.business.template.mlt;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(seeAlso = {
        MLTAnimationFilterElement.class,
        MLTOpenGLFilterElement.class,
        MLTGLFaceFilterElement.class
})
public abstract class MLTFilter<P extends MLTFilter.Property> {

    public static class Property {
        public int track;
    }

    public float in;
    public float out;

    public P property;

    public abstract void accept(MLTFilterVisitor visitor);

    public static final MLTFilter[] EMPTY_ARRAY = new MLTFilter[0];

    public abstract P newProperty();

    public int getTrack() {
        return this.property != null ? this.property.track : -1;
    }

    public void setTrack(int track) {
        // Creates the property through the subclass's newProperty before storing the track.
        if (this.property == null)
            this.property = newProperty();
        this.property.track = track;
    }
}
