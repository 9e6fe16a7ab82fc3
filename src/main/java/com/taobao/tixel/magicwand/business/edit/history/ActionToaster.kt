/*
 * Builds and shows a toast for an undo or redo. The text starts with the undo or redo label, then
 * adds the action's name if it has one. For any action other than ClipModifyAction that has a
 * clip, it then adds a name for the clip's type.
 */
package com.taobao.tixel.magicwand.business.edit.history

import android.text.TextUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.model.data.Clip
import com.taobao.tixel.magicwand.business.edit.word.templete.WordTempHelper
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.util.ToastUtils

class ActionToaster {

    fun showActionToast(undo: Boolean, action: TrackAction){
        val sbMessage = StringBuffer()
        if(undo){
            sbMessage.append(ResourceUtils.getString(R.string.undo))
        }
        else{
            sbMessage.append(ResourceUtils.getString(R.string.redo))
        }

        if(!TextUtils.isEmpty(action.actionName)){
            sbMessage.append(action.actionName)
        }

        val clip = action.clip

        if(action !is ClipModifyAction){
            if(clip != null) sbMessage.append(getClipTypeName(clip))
        }

        ToastUtils.toastShow(MagicWandApplication.getContext(), sbMessage.toString())
    }

    /**
     * Maps clip.type codes to string resources. Type 8 gives the word template string when
     * WordTempHelper marks the clip as special. Any other unlisted type gives resId 0 and so an
     * empty string, which adds nothing to the toast.
     */
    private fun getClipTypeName(clip: Clip): String{
        val resId =
            when(clip.type){
                8 -> {
                    if(WordTempHelper.isSpecialWordClip(clip)) R.string.word_template else R.string.word
                }
                4 -> R.string.music
                128 -> R.string.pip
                64 -> R.string.effect
                256 -> R.string.progress_bar
                else -> 0
            }

        if(resId != 0){
            return ResourceUtils.getString(resId)
        }
        return ""
    }

}
