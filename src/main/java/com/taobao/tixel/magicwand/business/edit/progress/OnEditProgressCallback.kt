/*
 * Extends the bottom dialog callback with a ding-click handler and a progress-view refresh.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog

interface OnEditProgressCallback : BaseBottomDialog.OnDialogCallback {

    fun onDingClick(): Boolean

    fun onRefreshProgressView()
}
