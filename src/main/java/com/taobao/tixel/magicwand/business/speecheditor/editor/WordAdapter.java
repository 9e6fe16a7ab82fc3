/*
 * A RecyclerView adapter lays out one sentence's words as grid cells and leaves out deleted words.
 * An adapter position counts only the words that are not deleted, so getWordAt and getItemCount
 * walk the whole list on every call. Words with text are drawn as WordTextView, and empty words as
 * EmptyWordView cells two columns wide. getSpanSize gives a grid layout the column count for each
 * cell. Taps and touch extensions go to the WordActionListener.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.editor.wordview.EmptyWordView;
import com.taobao.tixel.magicwand.business.speecheditor.editor.wordview.WordStateView;
import com.taobao.tixel.magicwand.business.speecheditor.editor.wordview.WordTextView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;

import java.util.List;

class WordAdapter extends RecyclerView.Adapter {

    interface WordActionListener {
        void onWordSelected(Sentences.Word word);

        void onWordTouched(int position, Sentences.Word word);
    }

    private List<Sentences.Word> mWordList;
    private WordActionListener listener;
    private int mItemWidth;

    WordAdapter(List<Sentences.Word> wordList, WordActionListener listener) {
        mWordList = wordList;
        this.listener = listener;
        // Screen width minus 84dp and seven 4dp gaps, split into eight columns; with values 1080,
        // 252 and 12 this gives (1080 - 252 - 84) / 8 = 93.
        mItemWidth = (ThemeConstants.screenWidth - ThemeConstants.dimen84Dp - ThemeConstants.dimen4Dp * 7) / 8;
    }

    private void onWordClicked(final Sentences.Word mWord, View v) {
        listener.onWordSelected(mWord);
    }

    private void bindWordState(WordStateView wordView, Sentences.Word word) {
        wordView.setCurrent(word.isCurrent());
        wordView.setSelect(word.isChoose());
        wordView.refresh();
    }

    private void onWordTap(final Sentences.Word mWord, View v) {
        listener.onWordSelected(mWord);
    }

    private void notifyTouchExtension(int position, Sentences.Word word) {
        listener.onWordTouched(position, word);
    }

    /**
     * Maps an adapter position to a word by counting only words not deleted. The counter starts at
     * -1 so the first kept word is position 0: for [a, b deleted, c], position 1 returns c. It
     * returns null past the end.
     */
    private Sentences.Word getWordAt(int position) {
        int searchPosition = -1;
        for (Sentences.Word word: mWordList) {
            if (!word.isDelete()) {
                searchPosition++;
            }
            if (position == searchPosition) {
                return word;
            }
        }
        return null;
    }

    public void bindViewHolder(@NonNull CommonViewHolder holder, final int position) {
        final Sentences.Word word = getWordAt(position);
        // A position with no word leaves the holder as it is.
        if (word == null) {
            return;
        }
        int type = getItemViewType(position);
        if (type == 0) {
            WordTextView wordView = (WordTextView) holder.itemView;
            bindWordState(wordView, word);
            // Text cells always use 24dip. A tap reports onWordSelected, and a touch extension
            // reports the position as it was at bind time.
            wordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            wordView.setText(word.mText);
            holder.itemView.setOnClickListener(v -> onWordTap(word, v));
            ((WordTextView) holder.itemView).setOnTouchExtensionListener(() ->
                    notifyTouchExtension(position, word));
        } else if (type == 1) {
            EmptyWordView wordView = (EmptyWordView) holder.itemView;
            bindWordState(wordView, word);
            // Tapping an empty cell also reports onWordSelected.
            wordView.setOnClickListener(v -> onWordClicked(word, v));
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Sentences.Word word: mWordList) {
            if (!word.isDelete()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Sentences.Word word = getWordAt(position);
        // A missing or empty word uses type 1, the same as the empty-word cell.
        if (word == null || word.isEmpty()) {
            return 1;
        }
        return 0;
    }

    @NonNull
    public CommonViewHolder createWordViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 0) {
            view = new WordTextView(parent.getContext());
            view.setMinimumWidth(mItemWidth);
        } else if (viewType == 1) {
            view = new EmptyWordView(parent.getContext());
            view.setLayoutParams(
                    new ViewGroup.LayoutParams(mItemWidth * 2, mItemWidth));
        }
        return new CommonViewHolder(view);
    }

    public int getSpanSize(int position) {
        // Checked before reading text, so empty or missing words never reach the length rules.
        if (getItemViewType(position) == 1) {
            return 2;
        }
        final Sentences.Word word = getWordAt(position);
        final String text = word.mText;
        // For example, "ab" takes 1 column, "abc" and "abcd" take 2, five to eight characters take
        // 3, and an 11-character word takes 11 / 2 = 5.
        if (text.length() <= 2) {
            // 如果当前有两个字,且包括m或w,那么宽度会占满
            if (text.length() == 2
                    && (text.toLowerCase().contains("m") || text.toLowerCase().contains("w"))) {
                return 2;
            }
            return 1;
        } else if (text.length() <= 4) {
            return 2;
        } else if (text.length() <= 8) {
            return 3;
        } else {
            return text.length() / 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Casts to CommonViewHolder, which is safe here because createWordViewHolder creates every
        // holder.
        bindViewHolder((CommonViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createWordViewHolder(parent, viewType);
    }
}
