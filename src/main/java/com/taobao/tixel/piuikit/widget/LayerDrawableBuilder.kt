/*
 * Builds a background in chained steps: start clears earlier colours and shape so the builder can
 * be reused, and build paints a left-to-right gradient, when colours were given, onto the given
 * shape or a new GradientDrawable.
 */
package com.taobao.tixel.piuikit.widget

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Builds a background: a shape filled with a left-to-right gradient.
 */
internal class LayerDrawableBuilder {

    private var colors: IntArray? = null
    private var shape: GradientDrawable? = null

    fun start(): LayerDrawableBuilder {
        colors = null
        shape = null
        return this
    }

    fun gradient(colors: IntArray): LayerDrawableBuilder {
        this.colors = colors
        return this
    }

    fun customShape(shape: GradientDrawable): LayerDrawableBuilder {
        this.shape = shape
        return this
    }

    fun build(): Drawable {
        // The passed shape itself is changed and returned, not a copy.
        val drawable = shape ?: GradientDrawable()
        colors?.let {
            drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            drawable.colors = it
        }
        return drawable
    }
}
