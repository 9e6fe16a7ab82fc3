/*
 * Answers the TNode layout engine's host-app questions with fixed values: the app-wide context as
 * main activity, constant feature flags, the height unchanged and no tab membership.
 */
package com.taobao.tixel.magicwand.common.tnode

import android.content.Context

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IApplication
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine
import com.taobao.tixel.magicwand.base.MagicWandApplication

class QpTnodeApplicationImpl : IApplication {
    override fun getMainActivity(): Context {
        return MagicWandApplication.getContext()
    }

    override fun getBizConfig(key: String?, engine: TNodeEngine?, context: TNodeEngine.TNodeRenderContext?): Any? {
        // Only "update_props" gives true; every other key, null included, falls to false, so the
        // listed false entries act like the default.
        return when (key) {
            "update_props" -> true
            "release_drawable" -> false
            "video_auto_play" -> false
            else -> false
        }
    }

    override fun getRealContainerHeight(context: Context?, height: Int): Int {
        return height
    }

    override fun isInTab(index: Int): Boolean {
        return false
    }

}
