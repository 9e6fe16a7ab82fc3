/*
 * Declares the contract for cover selection: the view exposes the SurfaceView to render into, and
 * the presenter also acts as the ViewPager page listener and receives cover-template and
 * smart-cover clicks.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.view.SurfaceView
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.magicwand.business.edit.BaseData

interface ICoverSelectContract {

    interface IView {
        val surfaceView: SurfaceView
    }

    /**
     * Any implementation must supply every ViewPager.OnPageChangeListener method as well as both
     * callback interfaces below.
     */
    interface IPresenter : ViewPager.OnPageChangeListener, ICoverTemplate, ISmartCover {
        fun getCoverPaths(): MutableList<String>

        fun confirmCover()

        fun selectPage(position: Int): Boolean

        fun seekTo(proportion: Float)

        val durationUs: Long
    }

    /**
     * 封面模板 回调
     */
    interface ICoverTemplate {
        /**
         * 封面模板 点击监听回调
         *
         * @param data 模板数据
         */
        fun onTemplateClick(data: BaseData?)

        fun onEmptyTemplateClick()
    }

    /**
     * 智能封面回调
     */
    interface ISmartCover {
        /**
         * 智能封面 点击回调
         *
         * @param path 封面图片存放的路径
         */
        fun onSmartCoverSelect(path: String)
    }
}
