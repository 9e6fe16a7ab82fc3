/*
 * Splits fade-in and fade-out handling between a view and a presenter. The presenter gets separate
 * callbacks for progress changes, final selections and a close click, each carrying a progress and
 * a during value. The view stores the last fade-in and fade-out values and returns the selected
 * ones.
 */
package com.taobao.tixel.magicwand.business.edit.fadeinout

interface IAudioFadeInOutContract {

    interface IView {
        fun setLastFadeInDuring(duringInUs: Long)
        fun setLastFadeOutDuring(duringInUs: Long)
        fun getSelectedFadeInDuringUs(): Long
        fun getSelectedFadeOutDuringUs(): Long
    }

    interface IPresenter {
        fun onFadeInProgressChanged(progress: Int, duringInUs: Long)
        fun onFadeOutProgressChanged(progress: Int, duringInUs: Long)
        fun onFadeInDuringSelected(progress: Int, duringInUs: Long)
        fun onFadeOutDuringSelected(progress: Int, duringInUs: Long)
        fun onCloseClick(type: Int)
    }
}
