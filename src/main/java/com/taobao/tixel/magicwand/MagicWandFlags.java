/*
 * Holds boxed Boolean constants for enabled and disabled flag values.
 */
package com.taobao.tixel.magicwand;

public final class  MagicWandFlags {
    public static final Boolean ENABLED = true;
    public static final Boolean DISABLED = false;
}
