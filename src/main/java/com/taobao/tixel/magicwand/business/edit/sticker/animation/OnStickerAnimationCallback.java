/*
 * Joins page-change, seek and dialog-close listening into one callback for the sticker animation
 * panel, and adds selection of an animation and titles for pages.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.business.edit.word.extra.animation.AnimationData;
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.AnimationSeekView;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

import kotlin.Metadata;

@Metadata
public interface OnStickerAnimationCallback extends ViewPager.OnPageChangeListener,
        AnimationSeekView.AnimationSeekCallback, PresenterBottomDialog.OnDialogCloseListener {
  void onAnimationSelected(AnimationData animationData);

  /**
   * Gives the tab title for a pager position.
   */
  String getPageTitle(int position);
}
