/*
 * Connects the antibanding dialog to the camera. Picking an item applies a mode at once. Closing
 * either keeps and persists the live mode, or puts back the stored one. Reset, dismiss and
 * progress events are ignored.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

internal class AntibandingCallback(private val presenter: BaseShootRecordPresenter) :
    AdjustDialog.AdjustDialogListener {
    override fun onResetClick() {
    }

    override fun onDismiss() {
    }

    override fun onItemSelected(id: Int) {
        val antibandingMode: Int
        // 201: 关闭, 202: 50Hz, 203: 60Hz, 其余: 自动
        when (id) {
            201 -> antibandingMode = 0

            202 -> antibandingMode = 1

            203 -> antibandingMode = 2

            else -> antibandingMode = 3
        }
        // This changes the camera live while the dialog is open, and nothing is stored until
        // onDialogClose. The auto item 204 falls to else and maps to 3.
        presenter.cameraController?.setAntibandingMode(antibandingMode)
    }

    override fun onProgressChanged(value: Int) {
    }

    /**
     * Type 1 stores the live mode in antibandingMode and persists it. Other types put back
     * antibandingMode.
     */
    override fun onDialogClose(type: Int) {
        if (type == 1) {
            // If cameraController is null, the elvis return leaves both the stored mode and the
            // settings untouched.
            presenter.antibandingMode =
                presenter.cameraController?.antibandingMode ?: return

            presenter.settingsStore.setAntibandingMode(
                presenter.mContext,
                presenter.antibandingMode
            )
        } else {
            presenter.cameraController?.setAntibandingMode(presenter.antibandingMode)
        }
    }
}
