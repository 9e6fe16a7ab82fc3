/*
 * Routes word events from the word adapter: a touch starts drag selection at that index and stops
 * parents intercepting the gesture; a tap goes to the row's callback.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import com.taobao.tixel.magicwand.business.speecheditor.Sentences;

class WordListenerBridge implements WordAdapter.WordActionListener {
  final SentenceItemView owner;

  WordListenerBridge(SentenceItemView owner) {
    this.owner = owner;
  }

  @Override
  public void onWordTouched(int index, Sentences.Word word) {
    owner.touchListener.startSelection(index);
    owner.mRecyclerView.requestDisallowInterceptTouchEvent(true);
  }

  @Override
  public void onWordSelected(Sentences.Word word) {
    owner.callback.onWordClick(word);
  }
}
