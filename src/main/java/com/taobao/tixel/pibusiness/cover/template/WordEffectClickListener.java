/*
 * Click handler for a word-effect item view that reports its captured WordEffectModel as the
 * selected item to the view's callback.
 */
package com.taobao.tixel.pibusiness.cover.template;

import android.view.View;

import com.taobao.tixel.pibusiness.edit.word.extra.effect.WordEffectModel;
import com.taobao.tixel.pimarvel.model.base.BaseData;

import kotlin.Metadata;

@Metadata
final class WordEffectClickListener implements View.OnClickListener {
  final WordEffectModel $wordEffectModel;
  final CoverWordEffectItemView $this;

  WordEffectClickListener(CoverWordEffectItemView coverWordEffectItemView, WordEffectModel wordEffectModel) {
    this.$this = coverWordEffectItemView;
    this.$wordEffectModel = wordEffectModel;
  }

  @Override
  public final void onClick(View view) {
    // Read at click time; with no callback set, the tap is ignored. The model is passed on as
    // BaseData.
    CoverTemplateListener mCallback = this.$this.getMCallback();
    if (mCallback != null) {
      mCallback.onItemSelected((BaseData) this.$wordEffectModel);
    }
  }
}
