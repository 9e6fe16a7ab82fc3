/*
 * Holds display options for the effect page: only whether its apply-all button is shown, which is
 * true by default.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

public class WordEffectConfig {


    public boolean isShowApplyAllBtn() {
        return mIsShowApplyAllBtn;
    }

    /**
     * Returns this so the setter can chain onto createDefaultConfig().
     */
    public WordEffectConfig setIsShowApplyAllBtn(boolean isShowApplyAllBtn) {
        mIsShowApplyAllBtn = isShowApplyAllBtn;
        return this;
    }

    private boolean mIsShowApplyAllBtn = true;


    /**
     * 创建默认配置
     */
    public static WordEffectConfig createDefaultConfig() {
        return new WordEffectConfig();
    }


}
