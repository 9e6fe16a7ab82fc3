/*
 * Callback pair for a pre-check that returns either an error or a non-null result of type T.
 */
package com.taobao.tixel.magicwand.business.precheck

/**
 * 结果回调
 */
interface IPreCheckResultListener<T : Any> {
    /**
     * 错误[Throwable]不可为空
     */
    fun onFail(exception: Throwable)

    fun onSuccess(result: T)
}
