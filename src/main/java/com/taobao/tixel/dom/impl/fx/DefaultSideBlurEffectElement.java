/*
 * Holds a blur radius (default 10) and an object-fit value (default 0) for a track-based side-blur
 * effect, both writable through the integer property codes.
 */
package com.taobao.tixel.dom.impl.fx;

import com.taobao.tixel.dom.fx.SideBlurEffectElement;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;

public class DefaultSideBlurEffectElement extends AbstractTrack implements SideBlurEffectElement {

    private int mBlurRadius = 10;
    private int objectFit = 0;

    @Override
    public int getBlurRadius() {
        return mBlurRadius;
    }

    @Override
    public int getObjectFit() {
        return objectFit;
    }

    @Override
    public boolean setIntegerProperty(int name, int value) {
        switch(name) {
            case 37:
                objectFit = value;
                break;
            case 38:
                mBlurRadius = value;
                break;
            default:
                return super.setIntegerProperty(name, value);
        }
        return true;
    }

}
