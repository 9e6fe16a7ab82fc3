package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail

import io.reactivex.functions.Consumer

/**
 * This is where we handle network error and present to the user.
 */
internal class ErrorConsumer(private val owner: TemplateDetailFeed) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {

        TemplateDetailFeed.setLoading(owner, false)

        // Loading is always cleared, but the message is shown only while the feed is not
        // destroyed.
        if (! TemplateDetailFeed.isDestroyed(owner)) {
            TemplateDetailFeed.showErrorMessage(owner, throwable.message)
        }

    }
}
