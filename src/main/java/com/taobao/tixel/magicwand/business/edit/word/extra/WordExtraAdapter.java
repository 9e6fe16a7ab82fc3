/*
 * Builds the pages of the subtitle editing menu, one presenter per tab, chosen by the tab's string
 * resource id from WordTabs. Style, font and effect pages get the shared WordExtraController,
 * while animation and read-aloud pages get the track operator manager. Page titles come from the
 * same tab list, resolved to strings, so titles and pages share one order.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra;

import android.content.Context;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.word.WordTabs;
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.WordAnimationClassifyPresenter;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectClassifyPresenter;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectOptions;
import com.taobao.tixel.magicwand.business.edit.word.extra.style.StylePresenter;
import com.taobao.tixel.magicwand.business.edit.word.font.FontClassifyPresenter;
import com.taobao.tixel.magicwand.business.edit.word.tts.WordTTSPresenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.StringResources;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;

/**
 * 字幕编辑的相关菜单切换
 */
class WordExtraAdapter extends TitleListPagerAdapter {
    private final TrackOperatorManager operatorManager;

    private final WordExtraController callback;

    /**
     * @param operatorManager 操作管理器
     * @param callback        回调
     */
    public WordExtraAdapter(TrackOperatorManager operatorManager, WordExtraController callback) {
        // Titles are the strings of the tab ids in tab order, so title index and presenter
        // position line up. The second argument supplies a position that is always 0.
        super(StringResources.getStrings(WordTabs.INSTANCE.getTabList())
                , WordExtraAdapter::getZeroPosition);
        this.operatorManager = operatorManager;
        this.callback = callback;
    }

    private static int getZeroPosition() {
        return 0;
    }

    @Override
    protected String getTitle(Object object) {
        // Items are the resolved title strings, hence the cast. toTitle returns them unchanged
        // unless a subclass overrides it.
        return toTitle((String) object);
    }

    @Override
    protected BasePresenter2 createPresenter(Context context, int position) {
        // With no operator manager, the session is marked with remake_cover. The contains check
        // runs first, so the exposure event is sent only the first time in a session. Pages are
        // still built, with a null manager.
        if (operatorManager == null) {
            if (!QPSession.contains("remake_cover")) {
                TrackUtils.sendPageExposure("api", "cover", "session_clear_error", null);
            }
            QPSession.putExtra("remake_cover", true);
        }
        // Position indexes the tab list. An id outside the five cases below ends in a
        // RuntimeException that carries the position.
        switch (WordTabs.INSTANCE.getTabList()[position]) {
            case R.string.word_style:
                return new StylePresenter(context, callback);
            case R.string.font:
                return new FontClassifyPresenter(context, callback);

            case R.string.word_effect:
                return new WordEffectClassifyPresenter(context, WordEffectOptions.create(), callback);

            case R.string.word_animation:
                return new WordAnimationClassifyPresenter(context, operatorManager);
            case R.string.read:
                return new WordTTSPresenter(context, operatorManager);
            default:
                throw new RuntimeException("pos invalid" + position);
        }
    }

    public WordTTSPresenter findTtsPresenter() {
        // Scans every tab position and returns the first presenter that is a WordTTSPresenter, or
        // null if there is none.
        int[] tabList = WordTabs.INSTANCE.getTabList();
        for (int i = 0; i < tabList.length; i++) {
            BasePresenter2 presenter = getPresenter(i);
            if (presenter instanceof WordTTSPresenter) {
                return (WordTTSPresenter) presenter;
            }
        }
        return null;
    }

    protected String toTitle(String item) {
        return item;
    }
}
