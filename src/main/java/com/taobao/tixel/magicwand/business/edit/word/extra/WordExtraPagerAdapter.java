/*
 * Supplies three titled pages (font, style and effect) and builds each page's presenter on demand
 * from its position. All three presenters get the same OnWordStyleCallback, so edits from any page
 * reach one editor. The titles come from string resources listed in the same order as the
 * positions.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra;

import android.content.Context;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectConfig;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectPresenter;
import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStylePresenter;
import com.taobao.tixel.magicwand.business.edit.word.font.FontPresenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapterHelper;

class WordExtraPagerAdapter extends TitleListPagerAdapter<String, BasePresenter> {
    /**
     * The order here fixes the positions: 0 font, 1 style, 2 effect, and createPresenter must
     * follow it.
     */
    private static final int[] WORD_EXTRA_TITLE_RES_ARRAY = new int[]{
            R.string.font,
            R.string.word_style,
            R.string.word_effect
    };

    private final OnWordStyleCallback mCallBack;


    public WordExtraPagerAdapter(OnWordStyleCallback callBack) {
        super(TitleListPagerAdapterHelper.createListFromResArray(WORD_EXTRA_TITLE_RES_ARRAY), () ->
                1
        );

        // The callback is stored after super(), so it must not be needed while the super
        // constructor runs.
        mCallBack=callBack;
    }

    @Override
    protected BasePresenter createPresenter(Context context, int position) {
        BasePresenter presenter;
        // Positions outside 0 to 2 throw, because there are only three titles.
        switch (position) {
            case 0:
                presenter = new FontPresenter(context,mCallBack);
                break;
            case 1:
                presenter = new WordStylePresenter(context,mCallBack);
                break;
            case 2:
                // The effect page gets a default config, which shows its apply-all button.
                presenter = new WordEffectPresenter(context, WordEffectConfig.createDefaultConfig(),mCallBack);
                break;
            default:
                throw new RuntimeException("pos invalid" + position);
        }
        return presenter;
    }

    @Override
    protected String getTitle(String itemData) {
        // The item data is already the resolved title string, so it is returned as is.
        return itemData;
    }
}
