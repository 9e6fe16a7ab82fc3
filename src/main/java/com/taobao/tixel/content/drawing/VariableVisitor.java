package com.taobao.tixel.content.drawing;

import androidx.annotation.NonNull;

import com.taobao.tixel.dom.PropertyNode;
import com.taobao.tixel.dom.named.ColorValue;
import com.taobao.tixel.dom.named.GenericValue;

/**
 * Receives each binding an element holds, with its node, the property id it targets and the named
 * value, so an implementation can resolve and write it.
 */
public interface VariableVisitor {

    void visitColorVariable(PropertyNode node, int propertyId, @NonNull ColorValue colorValue);

    void visitTextVariable(PropertyNode node, int propertyId, @NonNull GenericValue<String> textValue);
}
