/*
 * Restores the recording context that the presenter saves after each segment, then fills the
 * settings panel. Parse failures are swallowed, the current data stays, and the settings panel is
 * still filled.
 */
package com.taobao.tixel.magicwand.business.shootcut

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.restore.RestoreStore

internal class RestoreStateTask constructor(private val presenter: ShootCutRecordPresenter) : Runnable {

    override fun run() {
        val restoreStr = RestoreStore.getRestoreData()
        if (restoreStr != null) {
            try {
                val data = JSON.parseObject<ShootCutRTData>(restoreStr, ShootCutRTData::class.java)
                presenter.rtData = data
                // The presenter saves before it increments, so the stored index is the number of
                // the last saved segment; a stored 3, for example, resumes at 4.
                presenter.rtData.recordIndex++
                if (presenter.rtData.liveId > 0) {
                    presenter.toggleRecording()
                }
            } catch (e: Exception) {
                // ignore
            }

        }

        presenter.recordView.setSettingsData(presenter.createSettingsData())
    }

}
