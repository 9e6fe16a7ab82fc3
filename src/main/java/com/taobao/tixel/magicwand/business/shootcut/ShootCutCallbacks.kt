package com.taobao.tixel.magicwand.business.shootcut

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.util.ToastUtils

/**
 * Answer to the live-begin request of the first record tap: the session gets the live id and the
 * segment length the server gave, and recording starts; without an answer nothing starts and the
 * user is told.
 */
internal class RecordBtnClickCallback(private val rtData: ShootCutRTData, private val presenter: ShootCutRecordPresenter) :
        (LiveBeginResponseData?) -> Unit {
    override fun invoke(data: LiveBeginResponseData?) {
        if (data == null || data.liveId <= 0) {
            ToastUtils.toastShow(presenter.presenterContext, R.string.shoot_cut_begin_fail)
            return
        }
        rtData.liveId = data.liveId
        rtData.segmentDurationS = data.duration
        ShootCutDataModel.setLastLiveId(data.liveId)
        presenter.toggleRecording()
    }
}
