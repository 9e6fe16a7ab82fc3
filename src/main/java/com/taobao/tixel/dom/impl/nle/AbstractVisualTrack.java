/*
 * Base track with visual geometry: position, size, rotation and pivot, filled by fastjson setters
 * or by float property codes and read through final or overridable getters. Any code it does not
 * recognize goes to AbstractTrack, so subclasses and callers can keep using the track's other
 * properties.
 */
package com.taobao.tixel.dom.impl.nle;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.nle.VisualTrack;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;

public abstract class AbstractVisualTrack extends AbstractTrack implements VisualTrack {

    private float positionX;
    private float positionY;

    private float width;
    private float height;

    private float rotation;

    private float pivotX;
    private float pivotY;

    @Override
    public final float getHeight() {
        return this.height;
    }

    @Override
    public final float getPivotX() {
        return pivotX;
    }

    @Override
    public final float getPivotY() {
        return pivotY;
    }

    @Override
    public final float getPositionX() {
        return this.positionX;
    }

    @Override
    public float getPositionY() {
        return positionY;
    }

    @Override
    public final float getRotation() {
        return rotation;
    }

    @Override
    public final float getWidth() {
        return width;
    }

    @Override
    public boolean setFloatProperty(int name, float value) {
        switch(name) {
            case 32:
                this.rotation = value;
                break;
            case 8:
                this.width = value;
                break;
            case 9:
                this.height = value;
                break;
            case 30:
                this.positionX = value;
                break;
            case 31:
                this.positionY = value;
                break;
            case 28:
                this.pivotX = value;
                break;
            case 29:
                this.pivotY = value;
                break;
            default:
                return super.setFloatProperty(name, value);
        }
        return true;
     }

    @JSONField(name = "height")
    public final void setHeight(float height) {
        this.height = height;
    }

    @JSONField(name = "pivotX")
    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    @JSONField(name = "pivotY")
    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    @JSONField(name = "positionX")
    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    @JSONField(name = "positionY")
    public final void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    @JSONField(name = "rotation")
    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @JSONField(name = "width")
    public final void setWidth(float width) {
        this.width = width;
    }
}
