/*
 * Abstract base of the producer tree that templates deserialize into. The seeAlso list lets
 * fastjson resolve the listed subtypes. Each getter returns null when attr is absent. Subclasses
 * supply accept for visitor dispatch and may widen the uid lookup.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(seeAlso = {
        MLTPlaylistElement.class,
        MLTTractorElement.class,
        MLTBasicProducerElement.class,
        MLTPlaylistEntryElement.class,
        MLTBlankElement.class
})
public abstract class MLTProducer {
    public static final MLTProducer[] EMPTY_ARRAY = new MLTProducer[0];
    public MLTAttributeSet attr;
    public String uid;
    @NonNull
    public MLTFilter[] filter = MLTFilter.EMPTY_ARRAY;

    public String getCover() {
        return this.attr == null ? null : this.attr.cover;
    }

    public String getDescription() {
        return this.attr == null ? null : this.attr.desc;
    }

    public String getTag() {
        return this.attr == null ? null : this.attr.tag;
    }

    // Matches only this node. It throws NullPointerException for a null uid because equals is
    // called on it.
    public MLTProducer getElementByID(String uid) {
        if (uid.equals(this.uid)) {
            return this;
        }
        return null;
    }

    public String getGuideImage(){
        return this.attr == null ? null : this.attr.guide;
    }

    // Checks this node, then asks each producer in order through its own getElementByID, and the
    // first non-null result wins. A search goes deeper only through children whose lookup looks
    // further, as the tractor's does.
    public MLTProducer getElementByID(String uid, MLTProducer... producers) {
        if (uid.equals(this.uid)) {
            return this;
        }
        for (MLTProducer producer : producers) {
            MLTProducer result = producer.getElementByID(uid);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public abstract void accept(MLTProducerVisitor visitor);
}
