/*
 * A single draw call paints onto the given canvas, with the host view passed alongside it.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view

import android.graphics.Canvas
import android.view.View

interface ISelectRender {
    fun draw(hostView: View, canvas: Canvas)
}
