package com.taobao.tixel.magicwand.common.view.widget

/**
 * Implementations report whether the list is at its top and react to pull-down permission.
 */
interface IScroller {
    /**
     * 监视滚动组件是否滚动到最顶部
     * @return 是否滚动到最顶部
     */
    fun isReachTop(): Boolean

    fun notifyStick()

    /**
     * @param canPullDown 是否能向下拉
     */
    fun onCanPullDown(canPullDown: Boolean)

    /**
     * 将列表滚到最顶部
     */
    fun scrollToTop()
}
