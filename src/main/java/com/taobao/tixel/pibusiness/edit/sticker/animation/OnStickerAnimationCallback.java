/*
 * A single callback type for the sticker animation panel: it takes page changes, dialog close and
 * seek events, the chosen animation, and maps a numeric category type to its display name.
 */
package com.taobao.tixel.pibusiness.edit.sticker.animation;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pibusiness.edit.word.extra.animation.AnimationSeekView;
import com.taobao.tixel.pibusiness.edit.word.extra.animation.WordAnimationData2;

public interface OnStickerAnimationCallback extends ViewPager.OnPageChangeListener,
        PresenterDialog.DialogCloseListener, AnimationSeekView.SeekCallback {

    void onAnimationSelected(WordAnimationData2 animation);

    String getCategoryName(int type);
}
