/*
 * Supplies the two editor pages, a caption list and a word-style picker, with tab titles taken
 * from the caption and word_style string resources. Each page presenter is built by position in
 * createPresenter, and both pages report to the same SpeechTextEditorPresenter. The caption
 * controller also receives the sentence list, the edited-text map and the text size given to this
 * adapter. The public scroll and refresh methods all reach the caption page through
 * getCaptionPage.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import android.content.Context;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectClassifyPresenter;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectOptions;
import com.taobao.tixel.magicwand.business.speechtexteditor.editor.caption.CaptionListController;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.common.view.pageradapter.StringResources;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;
import java.util.Map;

class EditorPagerAdapter extends TitleListPagerAdapter {

    EditorPagerAdapter(List<Sentences> sentences, Map<Sentences, String> editedTexts, float textSize, SpeechTextEditorPresenter effectinterface) {
        super(StringResources.getStrings(TAB_TITLES));
        listener = effectinterface;
        this.sentences = sentences;
        this.editedTexts = editedTexts;
        this.textSize = textSize;
    }

    /**
     * This cast holds only because createPresenter builds a CaptionListController for position 0.
     */
    private CaptionListController getCaptionPage() {
        return (CaptionListController) getPresenter(0);
    }

    private WordEffectOptions getEffectOptions() {
        // The word-style page is given options with audio inclusion turned off.
        return WordEffectOptions.create().setIncludeAudio(false);
    }

    @Override
    protected String getTitle(Object parent) {
        return formatTitle((String) parent);
    }


    public void refreshCaptionPage() {
        getCaptionPage().scrollToTop();
    }

    public void resetCaption() {
        getCaptionPage().notifyDataChanged();
    }

    public void setCaptionPosition(int position) {
        getCaptionPage().scrollToOffset(position);
    }

    @Override
    protected BasePresenter2 createPresenter(Context context, int position) {
        switch (position) {
            case 0: {
                return new CaptionListController(context, sentences, editedTexts, textSize, listener);
            }
            case 1: {
                return new WordEffectClassifyPresenter(context, getEffectOptions(), listener);
            }

            default:
                throw new RuntimeException("invalid pos " + position);
        }
    }

    public void scrollToPosition(int currentCaptionIndex) {
        getCaptionPage().scrollToPosition(currentCaptionIndex);
    }

    public void setBackScroll(boolean scroll) {
        getCaptionPage().setBackScroll(scroll);
    }

    private final SpeechTextEditorPresenter listener;
    private List<Sentences> sentences;
    private Map<Sentences, String> editedTexts;
    private float textSize;
    private static final int[] TAB_TITLES = new int[]{R.string.caption, R.string.word_style};


    /**
     * Returns the title unchanged. A subclass can override this to reformat every tab title, since
     * getTitle passes each title through it.
     */
    protected String formatTitle(String title) {
        return title;
    }

}
