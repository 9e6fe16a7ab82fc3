/*
 * Wires a caption list together: it builds the adapter from the sentences, edited-text map and
 * scale, then wraps it in a CaptionListView. It uses the editor presenter as the row listener. Its
 * other methods forward scroll and refresh calls to that view or adapter.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor.caption;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speechtexteditor.editor.SpeechTextEditorPresenter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;
import java.util.Map;

public class CaptionListController extends BasePresenter2 {

    private final CaptionListView view;

    private final CaptionAdapter adapter;

    public CaptionListController(Context context, List<Sentences> list, Map<Sentences, String> textMap, float scale, SpeechTextEditorPresenter presenter) {
        super(context);
        // The presenter is passed as the TextEditListener, so it receives every row's text edits,
        // play requests and text clicks.
        adapter = new CaptionAdapter(list, textMap, scale, presenter);
        view = new CaptionListView(context, adapter);
    }

    public void scrollToTop() {
        view.scrollToTop();
    }

    /**
     * Rebinds every row from the list and map held by the adapter; call it after changing either
     * of them.
     */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return view;
    }

    public void scrollToOffset(int offset) {
        view.scrollToOffset(offset);
    }

    public void scrollToPosition(int position) {
        view.scrollToPosition(position);
    }

    public void setBackScroll(boolean input) {
        view.setBackScroll(input);
    }
}
