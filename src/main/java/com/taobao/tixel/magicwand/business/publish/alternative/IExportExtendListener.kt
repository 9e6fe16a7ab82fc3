/*
 * Single-method callback interface; implementers react to showResolution, which takes and returns
 * nothing.
 */
package com.taobao.tixel.magicwand.business.publish.alternative

interface IExportExtendListener {
    fun showResolution()
}
