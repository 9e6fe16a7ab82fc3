/*
 * Flips a safe-area flag that is shared through a BooleanRef with whoever created this listener.
 * It then brings the icon, the cover mask, the right container and the record-enabled state in
 * line with the new value.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import android.view.View
import android.widget.ImageView
import kotlin.jvm.internal.Ref

internal class SafeAreaToggleListener(
    private val safeAreaIcon: ImageView,
    private val recordView: AbsShootRecordView,
    private val enabledRef: Ref.BooleanRef
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The flag is flipped first, so every following line reads the new value. On true, the
        // mask shows, the right container is gone and setRecordEnabled receives true.
        enabledRef.element = !enabledRef.element
        safeAreaIcon.setImageResource(
            if (enabledRef.element) com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_camera_safearea_close else com.taobao.tixel.pibusiness.AppResources.DrawableRes2.ic_camera_safearea
        )

        recordView.mCoverView.setMaskView(enabledRef.element)
        recordView.rightContainer.setVisibility(if (enabledRef.element) View.GONE else View.VISIBLE)
        recordView.callback.setRecordEnabled(enabledRef.element)
    }
}
