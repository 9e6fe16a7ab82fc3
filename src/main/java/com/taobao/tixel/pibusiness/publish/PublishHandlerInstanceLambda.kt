/*
 * Builds a new PublishResultHandler with null on each invoke.
 */
package com.taobao.tixel.pibusiness.publish

internal object PublishHandlerInstanceLambda: Function0<PublishResultHandler> {
    override fun invoke(): PublishResultHandler =
        PublishResultHandler(null)


}
