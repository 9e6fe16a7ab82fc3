/*
 * Requests the unread message count when invoked, unless the given MsgTabPresenter reports itself
 * destroyed; as a Function0 it can be passed wherever a () -> Unit is expected.
 */
package com.taobao.tixel.magicwand.business.main.msg

import com.taobao.tixel.magicwand.business.main.home.item.msg.UnreadCountStore

internal class CheckTask(private val presenter: MsgTabPresenter) : Function0<Unit> {

    override fun invoke() {
        if (!MsgTabPresenter.checkDestroyed(presenter)) {
            UnreadCountStore.requestUnreadCount()
        }
    }
}
