/*
 * Logs a "back" control click under the presenter's SPM_B. It then reports a failed result with an
 * empty path and -1 as both width and height.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.view.View
import com.taobao.tixel.magicwand.common.ut.UTHelper

internal class BackDialogClickListener(
        private val presenter: CoverSelectPresenter
) : View.OnClickListener{

    override fun onClick(v: View?) {
        UTHelper.statControlClick(presenter.SPM_B, "back", null)
        presenter.notifyResult(false, "", -1, -1)
    }
}
