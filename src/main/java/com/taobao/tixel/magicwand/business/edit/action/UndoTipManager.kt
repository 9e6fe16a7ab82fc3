/*
 * Shows a toast after undo or redo whose text joins the undo or redo label, the action's own name
 * when non-empty, and a label for the original clip's type.
 */
package com.taobao.tixel.magicwand.business.edit.action

import android.text.TextUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip
import com.taobao.tixel.magicwand.business.edit.word.templete.WordTempUtils
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.util.ToastUtils

class UndoTipManager {
    fun show(isUndo: Boolean, action: UndoAction) {
        var actionName = StringBuffer()
        actionName.append(ResourceUtil.getString(if (isUndo) R.string.undo else R.string.redo))
		if (!TextUtils.isEmpty(action.getActionName())) {
			actionName.append(action.getActionName())
		}
		val orgClip = action.mOrgClip
		// Clip modify actions never get the type label, and neither does an action with no
		// original clip.
		if (action !is ClipModifyAction && orgClip != null) {
			actionName.append(getTypeName(orgClip))
		}
		ToastUtils.toastShow(MagicWandApplication.getContext(), actionName.toString())
	}
    
    /**
     * Types not listed return an empty string, so the toast simply ends after the action name.
     */
    private fun getTypeName(clip: BaseClip): String {
        return when (clip.clipType) {
            4 -> {
                ResourceUtil.getString(R.string.music)
            }
            8 -> {
                // Type 8 clips that WordTempUtils reports as templates get the word template
                // label; others get the plain word label.
                if (WordTempUtils.isWordTemplateClip(clip)) {
                    ResourceUtil.getString(R.string.word_template)
                } else {
                    ResourceUtil.getString(R.string.word)
                }
            }
            64 -> {
                ResourceUtil.getString(R.string.effect)
            }
            128 -> {
                ResourceUtil.getString(R.string.pip)
            }
            256 -> {
                ResourceUtil.getString(R.string.progress_bar)
            }
            else -> ""
        }
    }
}
