/*
 * A native-backed element that only holds children. removeChildren keeps removing the last child
 * until getLastChild returns null.
 */
package com.taobao.taopai.stage;

public class GroupElement extends Element
{
    @Override
    long doInitialize() {
        return nInitialize();
    }

    private static native long nInitialize();

    @Deprecated
    public void addChild(Element e) {
        appendChild(e);
    }

    public void removeChildren() {
        for (;;) {
            Element child = getLastChild();
            if (null == child) {
                break;
            }
            removeChild(child);
        }
    }
}
