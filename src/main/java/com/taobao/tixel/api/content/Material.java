/*
 * Base type for loaded materials, where a subclass reports one of the FORMAT_ constants.
 */
package com.taobao.tixel.api.content;

public abstract class Material {
    public static final int FORMAT_UNKNOWN = 0;
    public static final int FORMAT_ZIP = 1;
    public static final int FORMAT_MAI = 2;

    public abstract int getMaterialFormat();
}
