/*
 * Abstract Drawable base that adds no members of its own.
 */
package com.taobao.tixel.api.drawable;

import android.graphics.drawable.Drawable;

public abstract class TixelDrawable extends Drawable {
}
