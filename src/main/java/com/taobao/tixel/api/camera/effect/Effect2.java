/*
 * Base for camera effects: each one can be switched on or off.
 */
package com.taobao.tixel.api.camera.effect;

public interface Effect2 {

    void setEnabled(boolean isEnabled);

}
