/*
 * Installs the app's tnode implementations into AdapterFactory.instance(). The application-extra
 * object is set first, and the theme object is set second.
 */
package com.taobao.tixel.magicwand.common.startup

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory
import com.taobao.tixel.magicwand.common.tnode.QpTnodeApplicationImpl
import com.taobao.tixel.magicwand.common.tnode.QpTnodeThemeImpl

class TnodeTask {

    fun init() {
        AdapterFactory.instance().apply {
            setApplicationExtra(QpTnodeApplicationImpl())
        }

        AdapterFactory.instance().apply {
            setTheme(QpTnodeThemeImpl())
        }

    }
}
