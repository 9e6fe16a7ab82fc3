/*
 * Delivers recommended music when invoked: unless the presenter is destroyed, it copies the
 * MusicList entries from the task chain's config into a fresh list and hands that list to the
 * music recommend presenter.
 */
package com.taobao.tixel.pibusiness.quick.edit

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.tixel.gear.task.TaskChain

internal class QuickEditRecommendMusicLambda(val task: TaskChain, private val presenter: QuickEditPresenter, private val items: MutableList<MusicItemBean>) : () -> Unit {
    override fun invoke() {
        if (!presenter.isDestroy) {
            val list = ArrayList<MusicItemBean>()
            for (musicItemBean in task.config.getList<MusicItemBean>("MusicList")) {
                list.add(musicItemBean)
            }
            presenter.musicRecommendPresenter.onSuccess(list)
        }
    }

}
