/*
 * Builds the caption-editing list and exposes it as this presenter's view. The sentence list and
 * the change map are handed to the adapter by reference, so callers edit them in place and then
 * call refreshSentencesView. Scroll calls pass through the layout to its recycler view.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor.caption;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speechtexteditor.editor.OnSpeechSubtitlesCallback;

import java.util.List;
import java.util.Map;

public class TextEditPresenter extends BasePresenter {
    private final TextEditRecyclerAdapter mAdapter;
    private final TextEditLayout mTextEditLayout;

    public TextEditPresenter(Context context,
                             List<Sentences> list,
                             Map<Sentences, String> changedCache,
                             float speedValue,
                             OnSpeechSubtitlesCallback callback) {
        super(context);
        // The adapter keeps the same list and map objects, so later changes to them show up on the
        // next rebind.
        mAdapter = new TextEditRecyclerAdapter(list, changedCache, speedValue, callback);
        mTextEditLayout = new TextEditLayout(context, mAdapter);
    }

    @Override
    public View getView() {
        return mTextEditLayout;
    }

    public void refreshSentencesView() {
        // Every row is rebound because no single position is known here; this also covers
        // sentences added or removed from the shared list.
        mAdapter.notifyDataSetChanged();
    }

    public void scrollIfNeed(int position) {
        mTextEditLayout.scrollIfNeed(position);
    }

    public void scrollToPosition(int position) {
        mTextEditLayout.scrollToPosition(position);
    }

    public void removeAutoScrollTask() {
        mTextEditLayout.removeAutoScrollTask();
    }

    public void setBackScroll(boolean backScroll) {
        mTextEditLayout.setBackScroll(backScroll);
    }
}
