package com.taobao.tixel.magicwand.business.edit.word.extra.animation;

import com.taobao.taopai.material.bean.MaterialCategoryBean;

import kotlin.Metadata;

/**
 * 动画的拖动回调
 */
@Metadata
public interface WordAnimationListener
    extends AnimationSeekView.AnimationSeekCallback {
    /**
     * 获取数据
     *
     * @param pos 数据的位置
     * @return 值
     */
    WordAnimationData getAnimation(int pos);

    /**
     * 查询分类的索引
     *
     * @param bean 分类
     * @return 值
     */
    int indexOfCategory(MaterialCategoryBean bean);

    /**
     * 选择动画
     *
     * @param data 数据
     */
    void selectAnimation(WordAnimationData data);
}
