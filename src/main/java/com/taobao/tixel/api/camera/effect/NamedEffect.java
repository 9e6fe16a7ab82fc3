package com.taobao.tixel.api.camera.effect;

/**
 * Effect that has a name.
 */
public interface NamedEffect extends Effect2 {

    /**
     * The name is set after construction; this interface declares no getter.
     */
    void setName(String name);

}
