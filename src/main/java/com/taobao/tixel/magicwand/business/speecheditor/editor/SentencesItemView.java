/*
 * Shows one sentence as a list row: a play/stop icon on the left, a select icon on the right, and
 * between them either an 8-span grid of its words or a placeholder for a sentence with no words.
 * bindData picks which of the two is visible and refreshes both icons from the sentence's current,
 * playing and chosen flags. bindWord builds a new WordAdapter and drag-select listener on each
 * bind, and findWord maps adapter positions, which count only non-deleted words, back to entries
 * of the word list. Clicks and drag selections are reported to the host through OnItemCallback,
 * which also supplies the playback speed for the placeholder's duration text.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.editor.wordview.EmptySentencesView;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

import java.util.ArrayList;
import java.util.List;

import static com.taobao.tixel.magicwand.common.constdef.UIConst.SCREEN_WIDTH;
import static com.taobao.tixel.magicwand.common.constdef.UIConst.color_556983;
import static com.taobao.tixel.magicwand.common.constdef.UIConst.color_C2DCFF;
import static com.taobao.tixel.magicwand.common.constdef.UIConst.dp12;
import static com.taobao.tixel.magicwand.common.constdef.UIConst.dp4;
import static com.taobao.tixel.magicwand.common.constdef.UIConst.dp40;
import static com.taobao.tixel.magicwand.common.constdef.UIConst.dp44;

class SentencesItemView extends FrameLayout {
    private ImageView mIvControl;
    private ImageView mIvSelect;

    private RecyclerView mRecyclerView;
    /**
     * Replaced on every bindWord; the span size lookup reads this field, so it always sizes words
     * from the most recently bound sentence.
     */
    private WordAdapter mAdapter;
    private DragSelectionProcessor mDragSelectionProcessor;
    /**
     * Kept so the previous listener can be removed before a new one is added; otherwise each
     * rebind would stack another touch listener on the same RecyclerView.
     */
    private DragSelectTouchListener mDragSelectTouchListener;

    private EmptySentencesView mEmptySentencesView;

    private OnItemCallback mCallback;

    SentencesItemView(Context context, OnItemCallback callback) {
        super(context);

        mCallback = callback;

        initView();
    }

    private void initView() {
        setPadding(dp4, 0, 0, 0);

        initControlView();
        initSelectView();
        initFlowView();
        initEmptySentencesView();
    }

    private void initControlView() {
        mIvControl = ViewFactory.createImageView(getContext(), R.drawable.ic_editor_play);
        mIvControl.setScaleType(ImageView.ScaleType.CENTER);

        LayoutParams lp = new LayoutParams(dp40, dp40);
        lp.gravity = Gravity.CENTER_VERTICAL;

        addView(mIvControl, lp);

        mIvControl.setColorFilter(color_556983);
    }

    private void initSelectView() {
        mIvSelect = ViewFactory.createImageView(getContext(), R.drawable.selected);
        mIvSelect.setScaleType(ImageView.ScaleType.CENTER);

        LayoutParams lp = new LayoutParams(dp44, dp44);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        addView(mIvSelect, lp);
    }

    private void initFlowView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setPadding(0, 0, 0, dp12);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Items in the first span start a grid row and get no left gap, so each row lines
                // up at the left edge. The other items get dp4.
                if (((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() != 0) {
                    outRect.left = dp4;
                }

                outRect.top = dp12;
            }
        });

        // Eight spans per row; each word asks the adapter for its span count, so longer words take
        // more of the row.
        GridLayoutManager layoutManager = new GridLayoutManager(
                getContext(), 8);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Capped at 8 so a word never asks for more spans than a row has, e.g. a count of
                // 10 becomes 8 and the word fills its own row.
                return Math.min(mAdapter.getSpanCount(position), 8);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margins keep the word grid out of the areas taken by the control icon on the left
        // and the select icon on the right.
        lp.leftMargin = dp44;
        lp.rightMargin = dp40;

        addView(mRecyclerView, lp);
    }

    private void initEmptySentencesView() {
        mEmptySentencesView = new EmptySentencesView(getContext());

        // Placeholder width is two thirds of the screen width, e.g. 1080 px gives 720 px.
        LayoutParams lp = new LayoutParams((SCREEN_WIDTH * 2) / 3, dp44);
        lp.leftMargin = dp40;
        lp.topMargin = lp.bottomMargin = dp4;

        addView(mEmptySentencesView, lp);

        // Hidden until bindEmpty shows it; bindWord hides it again when the row is rebound to a
        // sentence with words.
        mEmptySentencesView.setVisibility(GONE);
    }

    /**
     * Listeners are set on every call so they capture the sentence currently bound, not one from
     * an earlier bind of this reused row.
     */
    void bindData(Sentences sentences) {
        if (!sentences.isEmpty()) {
            bindWord(sentences);
        } else {
            bindEmpty(sentences);
        }

        // The icon tint marks the current sentence and the image switches between stop while
        // playing and play otherwise.
        mIvControl.setColorFilter(sentences.isCurrent() ? color_C2DCFF : color_556983);
        mIvControl.setImageResource(sentences.isPlaying() ? R.drawable.ic_editor_stop : R.drawable.ic_editor_play);
        mIvControl.setOnClickListener((v) -> mCallback.onSentencesPlayClick(sentences));

        mIvSelect.setOnClickListener((v -> mCallback.onSentencesCheckBoxClicked(sentences)));
        mIvSelect.setImageResource(sentences.isChoose() ? R.drawable.selected : R.drawable.unselect);
    }

    private void bindWord(final Sentences sentence) {
        mAdapter = new WordAdapter(sentence.mWordList, new WordAdapter.OnItemCallback() {
            @Override
            public void onWordClicked(Sentences.Word word) {
                mCallback.onWordClicked(word);
            }

            @Override
            public void onTouchMoveStart(int index, final Sentences.Word word) {
                // A move gesture on a word starts drag selection at that word's adapter index, and
                // the parent is told not to intercept so the drag is not taken over as a scroll.
                mDragSelectTouchListener.startDragSelection(index);
                mRecyclerView.requestDisallowInterceptTouchEvent(true);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public boolean isSelected(int position) {
                return findWord(sentence.mWordList, position).isChoose();
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                // The drag can run in either direction, so the ends are ordered into an inclusive
                // range, e.g. start 5 and end 2 give positions 2 to 5.
                int s = Math.min(start, end);
                int e = Math.max(start, end);
                List<Sentences.Word> words = new ArrayList<>();
                for (int i = s; i <= e; i++) {
                    // findWord counts only non-deleted words, as the adapter positions do. The
                    // word found that way is changed and reported.
                    Sentences.Word word = findWord(sentence.mWordList, i);
                    // Positions beyond the count of non-deleted words give null and are skipped.
                    if (word != null) {
                        if (isSelected) {
                            word.choose();
                        } else {
                            word.unChoose();
                        }
                        words.add(word);
                    }
                }

                // Called once per update with every word changed in the range, after all of them
                // have been changed.
                mCallback.onDragSelection(sentence, words, isSelected);
            }
        });
        if (mDragSelectTouchListener != null) {
            mRecyclerView.removeOnItemTouchListener(mDragSelectTouchListener);
        }
        mDragSelectTouchListener = new DragSelectTouchListener()
                .withSelectListener(mDragSelectionProcessor);
        mRecyclerView.addOnItemTouchListener(mDragSelectTouchListener);

        mEmptySentencesView.setVisibility(GONE);
        mRecyclerView.setVisibility(VISIBLE);
    }

    /**
     * Returns the word at the given position counting only non-deleted words, or null when there
     * are fewer. For [A, B deleted, C], index 0 gives A, while for index 1 the count stays 0 at B
     * and reaches 1 at C, so C is returned.
     */
    private Sentences.Word findWord(List<Sentences.Word> list, int findIndex) {
        int realIndex = -1;
        for (Sentences.Word word : list) {
            if (!word.isDelete()) {
                realIndex++;
            }

            if (findIndex == realIndex) {
                return word;
            }
        }

        return null;
    }

    private void bindEmpty(Sentences sentences) {
        // Duration is divided by 100000 and then by the speed and 10, leaving seconds with one
        // decimal, e.g. 2,500,000 at speed 2 gives 25, then 12 after truncation, then 1.2.
        long longTime = sentences.getDuration() / 100000L;
        float shortTime = (int) (longTime / mCallback.getSpeed()) * 1.0f / 10.f;
        // Very short or zero durations still show at least 0.1.
        if (shortTime < 0.1) {
            shortTime = 0.1f;
        }

        String translation = String.format(
                MagicWandApplication.getContext().getString(R.string.speech_sentences_empty_long),
                shortTime + "''");
        mEmptySentencesView.setText(translation);
        mEmptySentencesView.setState(sentences.isCurrent(), sentences.isChoose());
        mEmptySentencesView.setVisibility(VISIBLE);
        // Tapping the placeholder acts like the select icon, since an empty sentence has no words
        // to pick.
        mEmptySentencesView.setOnClickListener((v) -> mCallback.onSentencesCheckBoxClicked(sentences));

        mRecyclerView.setVisibility(GONE);
    }

    /**
     * Implemented by the host to handle word and sentence actions and to report the current
     * playback speed.
     */
    public interface OnItemCallback {
        void onWordClicked(Sentences.Word word);

        void onDragSelection(Sentences sentences, List<Sentences.Word> list, boolean isSelected);

        void onSentencesPlayClick(Sentences sentences);

        void onSentencesCheckBoxClicked(Sentences sentences);

        float getSpeed();
    }
}
