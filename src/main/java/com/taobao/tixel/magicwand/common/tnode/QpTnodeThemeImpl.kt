/*
 * Gives the TNode engine fixed theme answers: font scale 1.0 for any context and elder mode off.
 */
package com.taobao.tixel.magicwand.common.tnode

import android.content.Context

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ITheme

class QpTnodeThemeImpl : ITheme {
    override fun getFontSizeScale(context: Context?): Double {
        return 1.0
    }

    override fun isElder(): Boolean {
        return false
    }
}
