/*
 * A native-backed scene root, which Stage attaches by its native handle. setContent only appends,
 * so repeated calls add more children.
 */
package com.taobao.taopai.stage;

public class SceneElement extends Element
{
    @Override
    long doInitialize() {
        return nInitialize();
    }

    private static native long nInitialize();

    @Deprecated
    public void setContent(Element e) {
        appendChild(e);
    }
}
