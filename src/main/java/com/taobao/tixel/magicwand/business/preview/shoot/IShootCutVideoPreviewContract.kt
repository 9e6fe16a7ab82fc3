/*
 * Declares the preview contract: the view forwards edit or publish actions to its presenter, and
 * the presenter stops the view through autoStop.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo

interface IShootCutVideoPreviewContract {
    interface IView {
        fun setPresenter(presenter: IPresenter)

        /**
         * The presenter passes true on destroy and false when it only leaves its scope.
         */
        fun autoStop(isDestroy: Boolean)

        /**
         * 切换至编辑态
         */
        fun initEdit()

        /**
         * 切换至发布态
         */
        fun initPublic()

    }

    interface IPresenter {

        fun handleEdit(info: GoodVideoPreviewInfo)

        fun handlePublic(info: GoodVideoPreviewInfo)

    }


}
