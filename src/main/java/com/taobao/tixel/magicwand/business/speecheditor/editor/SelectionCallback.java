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
      if (selected) {
        // Indices address mWordList directly, including deleted words.
        sentences.mWordList.get(index).choose();
      } else {
        sentences.mWordList.get(index).unChoose();
      }
      // The same index is also looked up as a visible position. Only words found that way are
      // reported to the callback.
      Sentences.Word word = owner.findVisibleWord(sentences.mWordList, index);
      if (word != null) {
        words.add(word);
      }
    }

    owner.callback.onWordsSelected(sentences, words, selected);
  }

  @Override
  public boolean isSelected(int adapterPosition) {
    return sentences.mWordList.get(adapterPosition).isChoose();
  }
}
