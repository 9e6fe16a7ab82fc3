/*
 * Combines the seek callbacks with three calls: fetch an animation by position, find a category's
 * index, and report a picked animation.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation;

import com.taobao.taopai.material.bean.MaterialCategoryBean;

/**
 * 动画面板的回调：按位置取动画、查分类位置、选中动画
 */
public interface AnimationCategoryCallback extends AnimationSeekView.SeekCallback {
    WordAnimationItemData getAnimationAt(int position);

    int indexOfCategory(MaterialCategoryBean category);

    void onAnimationPicked(WordAnimationItemData item);
}
