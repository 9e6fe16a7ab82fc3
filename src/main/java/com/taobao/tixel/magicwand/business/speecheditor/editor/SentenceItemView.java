/*
 * Builds one sentence row: a play button on the left, a choose button on the right, and between
 * them either an 8-column grid of words or an empty-sentence hint. bindSentences picks words or
 * hint by isEmpty and rebinds every click to the given sentence through Callback. For words,
 * showWords installs a fresh WordAdapter and a drag-selection chain in which
 * DragSelectTouchListener feeds a DragSelectionProcessor, which reports index ranges to
 * SelectionCallback. Those helpers read the package-private fields back from this view, and
 * findVisibleWord turns their adapter positions, which skip deleted words, into list entries.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.editor.wordview.EmptySentencesView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

import java.util.List;

/**
 * 一句话的条目视图：播放按钮、选择按钮和词列表.
 */
class SentenceItemView extends FrameLayout {
  RecyclerView mRecyclerView;
  Callback callback;
  private ImageView playButton;
  private ImageView chooseButton;
  private EmptySentencesView emptyView;
  /**
   * Replaced on each words bind; SpanLookup reads it during layout to size each cell.
   */
  WordAdapter wordAdapter;
  private DragSelectionProcessor selectionProcessor;
  /**
   * Kept so showWords can remove the old listener on rebind; WordListenerBridge starts selections
   * through it.
   */
  DragSelectTouchListener touchListener;

  SentenceItemView(@NonNull Context context,
                   @NonNull Callback callback) {
    super(context);
    this.callback = callback;
    initView();
  }

  /**
   * Tapping the empty hint toggles the sentence, the same as the choose button.
   */
  private void onEmptyClick(Sentences sentences, View view) {
    callback.onSentenceToggle(sentences);
  }

  private void initChooseButton() {
    chooseButton = ViewFactory.createImageView(getContext(), R.drawable.selected);
    chooseButton.setScaleType(ImageView.ScaleType.CENTER);
    LayoutParams params = new LayoutParams(ThemeConstants.dp44, ThemeConstants.dp44);
    params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    addView(chooseButton, params);
  }

  private void onChooseClick(Sentences sentences, View view) {
    callback.onSentenceToggle(sentences);
  }

  private void initPlayButton() {
    playButton = ViewFactory.createImageView(getContext(), R.drawable.ic_editor_play);
    playButton.setScaleType(ImageView.ScaleType.CENTER);
    LayoutParams params = new LayoutParams(ThemeConstants.iconGap, ThemeConstants.iconGap);
    params.gravity = Gravity.CENTER_VERTICAL;
    addView(playButton, params);
    playButton.setColorFilter(ThemeConstants.tintColor);
  }

  private void initRecyclerView() {
    mRecyclerView = new RecyclerView(getContext());
    mRecyclerView.setPadding(0, 0, 0, ThemeConstants.dp12);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.addItemDecoration(new SpacingDecoration(this));

    // Eight spans per row; SpanLookup clamps word spans to this count.
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 8);
    layoutManager.setSpanSizeLookup(new SpanLookup(this));
    mRecyclerView.setLayoutManager(layoutManager);

    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Leaves room for the play button on the left, and dp44 on the right for the choose button.
    params.leftMargin = ThemeConstants.iconGap;
    params.rightMargin = ThemeConstants.dp44;
    addView(mRecyclerView, params);
  }

  private void initEmptyView() {
    emptyView = new EmptySentencesView(getContext());
    // The hint spans two thirds of the screen width and the dp44 button height.
    LayoutParams emptyParams = new LayoutParams(2 * ThemeConstants.screenWidth / 3, ThemeConstants.dp44);
    //noinspection SuspiciousNameCombination
    emptyParams.leftMargin = ThemeConstants.iconGap;
    emptyParams.topMargin = emptyParams.bottomMargin = ThemeConstants.spacing;
    addView(emptyView, emptyParams);
    emptyView.setVisibility(GONE);
  }

  private void showWords(Sentences sentences) {
    // A new adapter per bind, so a recycled row never shows the previous sentence's words.
    wordAdapter = new WordAdapter(sentences.mWordList, new WordListenerBridge(this));

    mRecyclerView.setAdapter(wordAdapter);

    // 创建单词多选会话
    // callback 会接收 index 回调.
    selectionProcessor = new DragSelectionProcessor(new SelectionCallback(this, sentences));
    // Removing the previous listener first keeps a recycled row from stacking listeners that would
    // each handle the same drag.
    if (touchListener != null) {
      mRecyclerView.removeOnItemTouchListener(touchListener);
    }
    touchListener = new DragSelectTouchListener().setSelectionListener(selectionProcessor);
    mRecyclerView.addOnItemTouchListener(touchListener);

    emptyView.setVisibility(GONE);
    mRecyclerView.setVisibility(VISIBLE);
  }

  private void onPlayClick(Sentences sentences, View view) {
    callback.onSentencePlay(sentences);
  }

  /**
   * Position counts only non-deleted words, starting from -1 so the first visible word is 0; with
   * [A, deleted B, C], position 1 skips B and returns C. Returns null past the last visible word.
   */
  final Sentences.Word findVisibleWord(List<Sentences.Word> list, int position) {
    int index = -1;
    for (Sentences.Word w : list) {
      if (!w.isDelete()) {
        index++;
      }
      if (position == index) {
        return w;
      }
    }
    return null;
  }

  private void showEmptyHint(Sentences sentences) {
    //换算为秒并保留一位小数
    float scale = (int) (sentences.getDuration() / 100000 / callback.getScale()) * 1f / 10;
    // Floors at 0.1 so a very short or zero duration never shows as 0.
    scale = scale < 0.1 ? 0.1f : scale;
    String duration = scale + "''";
    String empty = MagicWandApplication.getContext().getString(R.string.speech_sentences_empty_long);
    String newEmpty = String.format(empty, duration);
    emptyView.setText(newEmpty);
    emptyView.setState(sentences.isCurrent(), sentences.isChoose());
    emptyView.setVisibility(VISIBLE);
    // Rebound on each call so the click refers to the sentence last bound.
    emptyView.setOnClickListener(view -> onEmptyClick(sentences, view));
    mRecyclerView.setVisibility(GONE);
  }

  private void initView() {
    setPadding(ThemeConstants.spacing, 0, 0, 0);
    initPlayButton();
    initChooseButton();
    initRecyclerView();
    initEmptyView();
  }

  void bindSentences(Sentences sentences) {
    if (!sentences.isEmpty()) {
      showWords(sentences);
    } else {
      showEmptyHint(sentences);
    }
    // The current sentence gets the selected tint; a playing one shows the stop icon.
    playButton.setColorFilter(sentences.isCurrent() ? ThemeConstants.selectedTintColor : ThemeConstants.tintColor);

    playButton.setImageResource(sentences.isPlaying() ? R.drawable.ic_editor_stop : R.drawable.ic_editor_play);
    playButton.setOnClickListener(v -> onPlayClick(sentences, v));
    chooseButton.setOnClickListener(v -> onChooseClick(sentences, v));
    chooseButton.setImageResource(sentences.isChoose() ? R.drawable.selected : R.drawable.unselect);
  }

  /**
   * Callback for sentence and word actions.
   */
  public interface Callback {
    void onWordClick(Sentences.Word word);

    void onWordsSelected(Sentences sentences, List<Sentences.Word> words, boolean selected);

    /**
     * Divisor applied to the sentence duration in the empty hint.
     */
    float getScale();

    void onSentenceToggle(Sentences sentences);

    void onSentencePlay(Sentences sentences);
  }
}
