/*
 * Extends a drawing track with a source URI and a resizable array of parameters addressed by
 * index. setParameterCount sizes the array before setParameter and getParameter are used, and
 * getParameters reports an empty array as null.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.nle.AnimationTrack;

import java.util.Arrays;

@JSONType(
    typeName = "animation",
    serialzeFeatures = {SerializerFeature.WriteClassName}
)
public class DefaultAnimationTrack
    extends DefaultDrawingTrack
    implements AnimationTrack
{
    private String sourceUri;

    private static final Object[] EMPTY_PARAMETERS = new Object[0];

    @NonNull
    private Object[] parameters = EMPTY_PARAMETERS;

    // The index must lie between 0 and count minus 1, or ArrayIndexOutOfBoundsException is thrown.
    @Override
    public Object getParameter(int index) {
        return parameters[index];
    }

    @Nullable
    public Object[] getParameters() {
        final Object[] value = this.parameters;
        return (value.length == 0) ? null : value;
    }

    @Override
    public String getSourceUri() {
        return this.sourceUri;
    }

    @Override
    public void setParameter(int index, Object value) {
        this.parameters[index] = value;
    }

    // Arrays.copyOf keeps the existing entries and either pads with null or truncates; for
    // example, length 2 resized to 4 gives [a, b, null, null]. A new array is made only when the
    // size changes.
    @Override
    public void setParameterCount(int count) {
        if (this.parameters.length != count) {
            this.parameters = Arrays.copyOf(this.parameters, count);
        }
    }

    // Stores the caller's array itself, so later writes through setParameter show up in it; null
    // becomes the shared empty array.
    public void setParameters(@Nullable Object[] parameters) {
        this.parameters = (null != parameters) ? parameters : EMPTY_PARAMETERS;
    }

    @Override
    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }
}
