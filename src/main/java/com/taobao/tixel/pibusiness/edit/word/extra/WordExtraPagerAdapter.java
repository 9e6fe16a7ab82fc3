/*
 * Builds one tab for each id in WordStyles.INSTANCE.getStyleTabIds(), uses the resource strings of
 * those ids as tab titles, and creates each tab's panel presenter when asked for a position. The
 * constructor's EditorModelHolder is passed to every presenter it creates. The base class also
 * receives a method reference that always returns 0.
 */
package com.taobao.tixel.pibusiness.edit.word.extra;

import android.content.Context;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.word.WordStyles;
import com.taobao.tixel.pibusiness.edit.word.extra.animation.WordAnimationClassifyPresenter;
import com.taobao.tixel.pibusiness.edit.word.extra.effect.WordEffectClassifyPresenter;
import com.taobao.tixel.pibusiness.edit.word.extra.effect.WordEffectConfig;
import com.taobao.tixel.pibusiness.edit.word.extra.style.WordStylePresenter;
import com.taobao.tixel.pibusiness.edit.word.font.FontClassifyPresenter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.piuikit.pageradapter.ResourceStrings;
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter;

/**
 * 按标签页创建字体、样式、效果、动画面板的Adapter
 */

class WordExtraPagerAdapter extends TitleListPagerAdapter {
    private final EditorModelHolder model;

    public WordExtraPagerAdapter(EditorModelHolder model) {
        // The same id array feeds both the titles here and the id lookup in createItem, so the
        // title at position n always belongs to the panel built for position n.
        super(ResourceStrings.getStrings(WordStyles.INSTANCE.getStyleTabIds()), WordExtraPagerAdapter::zeroIndex);
        this.model = model;
    }

    private static int zeroIndex() {
        return 0;
    }

    @Override
    protected String getItemKey(Object item) {
        // Keys are the title strings, run through toTitleText, which returns them unchanged unless
        // a subclass overrides it.
        return toTitleText((String) item);
    }

    @Override
    protected BasePresenter2 createItem(Context context, int position) {
        // The position is looked up again in the id array instead of being compared to a fixed
        // index, so reordering the tab ids reorders the panels with them.
        int titleId = WordStyles.INSTANCE.getStyleTabIds()[position];
        BasePresenter2 presenter;

        if (titleId == AppResources.StringRes2.font) {
            presenter = new FontClassifyPresenter(context, model);
        } else if (titleId == AppResources.StringRes2.word_style) {
            presenter = new WordStylePresenter(context, model);
        } else if (titleId == AppResources.StringRes2.word_effect) {
            presenter = new WordEffectClassifyPresenter(context, WordEffectConfig.create(), model);
        } else if (titleId == AppResources.StringRes2.word_animation) {
            presenter = new WordAnimationClassifyPresenter(context, model);
        } else {
            // An id that matches none of the four known strings throws, with the position appended
            // to the message.
            throw new RuntimeException("pos invalid" + position);
        }

        return presenter;
    }

    protected String toTitleText(String text) {
        return text;
    }

}
