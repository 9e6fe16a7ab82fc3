package com.taobao.tixel.magicwand.business.mainpage

import com.taobao.tao.log.TLog

/**
 * Results of the publish permission requests made after login and at start. The entities keep the
 * state themselves; these only log it.
 */
internal object RequestPublishPermsCallback1 : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        TLog.loge("Main", "MainPresenter", "diantao publish perm: $granted")
    }
}

internal object RequestPublishPermsCallback3 : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        TLog.loge("Main", "MainPresenter", "guang publish perm: $granted")
    }
}

internal object RequestPublishPermsCallback5 : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        TLog.loge("Main", "MainPresenter", "guess seller perm: $granted")
    }
}
