/*
 * Opens the speech text editor. It reads a serialized list of Sentences from "sentences_list" and
 * a MarvelBox id from "marvel_box_id", which defaults to 0. It looks the box up through
 * MarvelBox.factory and passes the box and the sentences to the screen presenter.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor;

import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

import java.util.List;

public class SpeechTextEditorActivity extends BasePresenterActivity {

    private List<Sentences> getSentences() {
        // Unchecked cast. If the extra is missing, getSerializableExtra returns null and the
        // presenter receives null sentences.
        return (List<Sentences>) getIntent().getSerializableExtra("sentences_list");
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return newPresenter();
    }

    protected SpeechTextEditorScreenPresenter newPresenter() {
        int marvelBoxId = getIntent().getIntExtra("marvel_box_id", 0);
        MarvelBox marvelBox = MarvelBox.factory.get(this, marvelBoxId);
        return new SpeechTextEditorScreenPresenter(this, marvelBox, getSentences());
    }
}
