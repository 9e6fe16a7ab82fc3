package com.taobao.tixel.magicwand.business.speecheditor.editor;

import com.taobao.tixel.magicwand.business.speecheditor.Sentences;

import java.util.ArrayList;
import java.util.List;

class SelectionCallback implements DragSelectionProcessor.SelectionTarget {
  final SentenceItemView owner;
  final Sentences sentences;

  SelectionCallback(SentenceItemView owner, Sentences sentences) {
    this.owner = owner;
    this.sentences = sentences;
  }

  @Override
  public void setRangeSelected(int fromIndex, int toIndex, boolean selected, boolean fromUser) {
    // 这个里只提供 index 范围.
    // 修改状态之后触发 callback 回调给外层.
    int min = Math.min(fromIndex, toIndex);
    int max = Math.max(fromIndex, toIndex);

    List<Sentences.Word> words = new ArrayList<>();
    for (int index = min; index <= max; index++) {
      // Indices are adapter positions, which count only non-deleted words. The word found that
      // way is changed and reported to the callback.
      Sentences.Word word = owner.findVisibleWord(sentences.mWordList, index);
      if (word != null) {
        if (selected) {
          word.choose();
        } else {
          word.unChoose();
        }
        words.add(word);
      }
    }

    owner.callback.onWordsSelected(sentences, words, selected);
  }

  @Override
  public boolean isSelected(int adapterPosition) {
    return owner.findVisibleWord(sentences.mWordList, adapterPosition).isChoose();
  }
}
