/*
 * Chooses the permission check for a publish: shop accounts try the guess seller check first and
 * fall back to the guang check when it reports false, and other accounts use guang only.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.content.Context
import com.taobao.tixel.magicwand.common.user.UserManager

/**
 * 联合Publish Entity 构造封装，构造逛权限和猜你喜欢权限申请Entity实例，
 * 商家账号先请求猜你喜欢权限，其他账号请求逛权限
 *
 */
class UnionPublishEntity {
    private val guangEntity: GuangPublishPermEntity

    private val guessEntity: GuessSellerPermEntity

    /**
     * 商家账号请求猜你喜欢权限，无权限时再请求逛权限；其他账号直接请求逛权限
     *
     * @param callback 请求结果回调
     */
    fun requestPublishPerm(context: Context, callback: (granted: Boolean) -> Unit) {
        if (UserManager.getInstance().isShop()) {
            // If the guess check never calls back, as with state 3, the guang check is not tried
            // either.
            guessEntity.requestPerm(context) { granted ->
                if (granted) {
                    callback(true)
                } else {
                    guangEntity.requestPerm(context, callback)
                }
            }
        } else {
            guangEntity.requestPerm(context) { granted -> callback(granted) }
        }
    }

    init {
        guangEntity = GuangPublishPermEntity()
        guessEntity = GuessSellerPermEntity()
    }
}
