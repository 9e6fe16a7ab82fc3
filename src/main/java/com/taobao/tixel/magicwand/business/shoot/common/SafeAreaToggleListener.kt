/*
 * Click handler that flips the mask flag it holds, then sets the icon, the cover view's mask and
 * the right container's visibility, and tells the record view's callback. The starting flag must
 * match the screen, since each click only inverts it.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import android.view.View
import android.widget.ImageView
import com.taobao.tixel.magicwand.R

internal class SafeAreaToggleListener(val iconView: ImageView,
                                      val recordView: AbsShootRecordView,
                                      var maskEnabled: Boolean) : View.OnClickListener {

    override fun onClick(v: View?) {
        maskEnabled = !maskEnabled
        iconView.setImageResource(if (maskEnabled) R.drawable.ic_camera_safearea_close else R.drawable.ic_camera_safearea)
        recordView.mCoverView.setMaskView(maskEnabled)
        recordView.mRightContainer.visibility = if (maskEnabled) View.GONE else View.VISIBLE
        recordView.callback.onSafeAreaToggled(maskEnabled)
    }
}
