/*
 * Lists sentence rows while hiding deleted sentences: getItemCount, getVisibleSentence and
 * notifySentenceChanged walk mList with the same counter, so adapter positions count non-deleted
 * sentences only. Holders are SentenceItemViews sharing one Callback, and binding passes the found
 * sentence to bindSentences.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;

import java.util.List;

class SentencesAdapter extends RecyclerView.Adapter {
  private List<Sentences> mList;
  private SentenceItemView.Callback callback;

  SentencesAdapter(List<Sentences> list, SentenceItemView.Callback callback) {
    mList = list;
    this.callback = callback;
  }

  /**
   * The counter starts at -1 and rises only on non-deleted entries, so position 0 is the first
   * visible sentence; returns null past the end.
   */
  private Sentences getVisibleSentence(int position) {
    int index = -1;
    for (Sentences s : mList) {
      if (!s.isDelete()) {
        index++;
      }
      if (position == index) {
        return s;
      }
    }
    return null;
  }

  /**
   * Matches by identity and does nothing if the sentence is not in mList.
   */
  public void notifySentenceChanged(Sentences sentences) {
    int pos = -1;
    for (Sentences s : mList) {
      if (!s.isDelete()) {
        pos++;
      }
      if (s == sentences) {
        notifyItemChanged(pos);
        return;
      }
    }
  }

  public void bindSentence(@NonNull CommonViewHolder holder, int position) {
    Sentences sentences = getVisibleSentence(position);
    // A position with no visible sentence leaves the row's previous content.
    if (sentences != null) {
      SentenceItemView view = (SentenceItemView) holder.itemView;
      view.bindSentences(sentences);
    }
  }

  @Override
  public int getItemCount() {
    int size = 0;

    for (Sentences s : mList) {
      if (!s.isDelete()) {
        size++;
      }
    }
    return size;
  }

  @NonNull
  public CommonViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
    SentenceItemView itemView = new SentenceItemView(parent.getContext(), callback);
    // Full width so the words grid and the right-aligned choose button span the list.
    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new CommonViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    bindSentence((CommonViewHolder) holder, position);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createItemHolder(parent, viewType);
  }
}
