/*
 * Bottom dialog that hosts a WordTempClassifyPresenter and passes itself as that presenter's
 * callback, forwarding each event to the optional outer callback.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete

import android.content.Context
import com.taobao.tixel.magicwand.business.edit.material.MaterialSelectCallback
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog

class WordTempClassifyDialog(context: Context, private val callback: MaterialSelectCallback<WordTempData>?)
  : PresenterBottomDialog(context), MaterialSelectCallback<WordTempData> {

  init {
    presenter = WordTempClassifyPresenter(context, this)
  }

  override fun onMaterialSelected(position: Int, bean: WordTempData) {
    callback?.onMaterialSelected(position, bean)
  }

  override fun getMaterialType(): Int? {
    // Returns null when no outer callback was given.
    return callback?.getMaterialType()
  }

  override fun onLoadingChanged(loading: Boolean) {
    // Dismisses on every loading change, true or false, before forwarding it.
    dismiss()
    callback?.onLoadingChanged(loading)
  }
}
