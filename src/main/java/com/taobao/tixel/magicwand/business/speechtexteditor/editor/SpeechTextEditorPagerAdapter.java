/*
 * Supplies two editor pages, captions and word style, to a ViewPager through
 * TitleListPagerAdapter. It creates a TextEditPresenter for position 0 and a WordEffectPresenter
 * for position 1, and both get the shared callback. The caption page also receives the sentence
 * list, change cache and speed given to the constructor. The public refresh and scroll methods
 * only forward to the caption page's presenter.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import android.content.Context;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectConfig;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectPresenter;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speechtexteditor.editor.caption.TextEditPresenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapterHelper;

import java.util.List;
import java.util.Map;

class SpeechTextEditorPagerAdapter extends TitleListPagerAdapter<String, BasePresenter> {
    /**
     * The order of titles sets the page positions and must match the cases in createPresenter:
     * caption at 0, word style at 1.
     */
    private static final int[] TITLE_RES_ARRAY = new int[] {R.string.caption, R.string.word_style};
    private List<Sentences> mSentencesList;
    private Map<Sentences, String> mChangeCache;
    private float mSpeed;
    private final OnSpeechSubtitlesCallback mCallBack;

    SpeechTextEditorPagerAdapter(List<Sentences> list, Map<Sentences, String> changeCache, float speed, OnSpeechSubtitlesCallback callBack) {
        super(TitleListPagerAdapterHelper.createListFromResArray(TITLE_RES_ARRAY));
        mCallBack = callBack;
        mSentencesList = list;
        mChangeCache = changeCache;
        mSpeed = speed;
    }

    @Override
    protected String getTitleFromData(String title) {
        return title;
    }

    @Override
    protected BasePresenter createPresenter(Context context, int position) {
        BasePresenter presenter = null;
        switch (position) {
            case 0:
                presenter = new TextEditPresenter(context, mSentencesList, mChangeCache, mSpeed, mCallBack);
                break;
            case 1:
                presenter = new WordEffectPresenter(context, createEffectConfig(), mCallBack);
                break;
            default:
                // Positions beyond the two titles throw.
                throw new RuntimeException("invalid pos " + position);
        }
        return presenter;
    }

    public void refreshSentencesView() {
        getTextEditPresenter().refreshSentencesView();
    }

    public void scrollIfNeed(int index) {
        getTextEditPresenter().scrollIfNeed(index);
    }

    public void scrollToPosition(int index) {
        getTextEditPresenter().scrollToPosition(index);
    }

    public void removeAutoScrollTask() {
        getTextEditPresenter().removeAutoScrollTask();
    }

    public void setBackScroll(boolean isBackScroll) {
        getTextEditPresenter().setBackScroll(isBackScroll);
    }

    private TextEditPresenter getTextEditPresenter() {
        // Casts whatever presenter sits at position 0, relying on createPresenter having put a
        // TextEditPresenter there.
        return (TextEditPresenter) getPresenter(0);
    }

    private WordEffectConfig createEffectConfig() {
        // Default effect settings with the apply-to-all button turned off.
        return WordEffectConfig.createDefaultConfig().setIsShowApplyAllBtn(false);
    }
}
