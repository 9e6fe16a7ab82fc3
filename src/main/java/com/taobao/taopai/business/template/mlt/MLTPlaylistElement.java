/*
 * Producer bound from JSON typed "playlist", holding an ordered list of child producers and
 * dispatching to visitors.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "playlist")
@Keep
public class MLTPlaylistElement extends MLTProducer {
    public final static String TYPE = "playlist";
    /**
     * Defaults to the shared empty array, so the list is non-null when JSON omits it.
     */
    @NonNull
    public MLTProducer[] list = MLTProducer.EMPTY_ARRAY;

    @Override
    public void accept(MLTProducerVisitor visitor) {
        visitor.visit(this);
    }
}
