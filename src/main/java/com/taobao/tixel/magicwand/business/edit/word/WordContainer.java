/*
 * A keyboard-aware overlay for editing a text clip. It stacks two bottom-aligned children: a dark
 * panel holding the EditText and the tab row, and an extra view from the retriever whose height
 * equals the keyboard height. The panel is raised by translationY to sit above the keyboard or the
 * extra view, and returned to zero otherwise. Text is capped at three lines and reported through
 * the callback. A tap above the panel reports an empty click. The container starts hidden and only
 * becomes visible through openKeyBoard or a caller setting visibility.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.delegate.IViewRetriever;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout;
import com.taobao.tixel.util.SoftKeyboardUtil;
import com.taobao.tixel.util.ui.DrawableBgUtil;

class WordContainer extends KeyBoardLayout {
    private final IWordContainerCallBack mCallBack;

    private LinearLayout mWordActiveContainer;
    private WordTitleLayout mWordTitleLayout;
    private EditText mEditText;
    private View mExtraContainer;

    WordContainer(Context context, IViewRetriever viewRetriever, IWordContainerCallBack callBack) {
        super(context);
        mCallBack = callBack;
        // The same callback gets keyboard show and hide events, so one object, the presenter,
        // drives both input and layout.
        setKeyboardListener(callBack);

        initView(viewRetriever);
    }

    void adjustPublishContainer(boolean isAlignBottom) {
        // Float.compare skips redundant writes. With a keyboard height of 800 px the panel moves
        // to -800 and rests on top of the keyboard-height area, where the extra view sits.
        if (isAlignBottom && Float.compare(mWordActiveContainer.getTranslationY(), -getKeyBoardHeight(getContext())) != 0) {
            mWordActiveContainer.setTranslationY(-getKeyBoardHeight(getContext()));
        } else if (!isAlignBottom
                && Float.compare(mWordActiveContainer.getTranslationY(), 0) != 0) {
            mWordActiveContainer.setTranslationY(0);
        }
    }

    /**
     * True only while the panel rests at translation 0, so adjustPublishContainer(true) makes this
     * return false.
     */
    boolean isAlignBottom() {
        return Float.compare(mWordActiveContainer.getTranslationY(), 0) == 0;
    }

    void hideExtraContainer() {
        mExtraContainer.setVisibility(View.GONE);
    }

    void hide() {
        setVisibility(View.GONE);
    }

    void setInitText(String text) {
        // A null or empty text keeps whatever is already typed; otherwise the cursor is put at the
        // end.
        if (!TextUtils.isEmpty(text)) {
            mEditText.setText(text);
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    void openKeyBoard() {
        setVisibility(View.VISIBLE);
        SoftKeyboardUtil.openKeybord(mEditText, getContext());
        // Focus is requested in a posted task, so it runs after the visibility change has been
        // handled.
        post(() -> {
            mEditText.requestFocus();
        });
    }

    void closeKeyBoard() {
        SoftKeyboardUtil.closeKeybord(mEditText, getContext());
        post(() -> {
            mEditText.clearFocus();
        });
    }

    void clearEditText() {
        mEditText.setText("");
    }

    void updateTitle(int selectedPos) {
        mWordTitleLayout.updateSelected(selectedPos);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The panel's visible top is its layout top plus its negative translation. With top 1200
        // and translation -800, a press with y between 0 and 400 counts as an empty click, and the
        // event still goes on to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int y = (int) event.getY();
            if (y > 0 && y < mWordActiveContainer.getTop() + mWordActiveContainer.getTranslationY()) {
                mCallBack.onEmptyClick();
            }
        }
        return super.onTouchEvent(event);
    }

    private void initView(IViewRetriever viewRetriever) {
        initWordActiveContainer();
        initInputEditText();
        initTitleLayout();
        initExtraLayout(viewRetriever);

        // Stays hidden until openKeyBoard or the presenter makes it visible.
        setVisibility(View.GONE);
    }

    private void initWordActiveContainer() {
        mWordActiveContainer = new LinearLayout(getContext());
        mWordActiveContainer.setOrientation(LinearLayout.VERTICAL);
        mWordActiveContainer.setBackgroundColor(UIConst.color_0F121D);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.BOTTOM;
        // Added before the extra view, so where the two overlap the extra view is drawn on top.
        addView(mWordActiveContainer, flp);
    }

    private void initInputEditText() {
        mEditText = new EditText(getContext());
        mEditText.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_31343B, UIConst.dp3));
        mEditText.setTextSize(15);
        mEditText.setHint(R.string.input_hint);
        mEditText.setPadding(UIConst.dp4, UIConst.dp4, UIConst.dp4, UIConst.dp4);
        mEditText.setHintTextColor(UIConst.percent_70_white);
        mEditText.setTextColor(Color.WHITE);
        mEditText.addTextChangedListener(new TextWatcher() {
            // Last accepted text, reported to the callback even when a change is rejected.
            String currentText = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int num = mEditText.getLineCount();
                // Over three lines, the previous text is restored with the cursor at its end; the
                // setText call fires this watcher again. Otherwise the text is accepted only while
                // within getMaxLines.
                if (num > 3) {
                    mEditText.setText(currentText);
                    mEditText.setSelection(currentText.length());
                } else if (num <= mEditText.getMaxLines()) {
                    currentText = null != editable ? editable.toString() : "";
                }
                mCallBack.onInputChange(currentText);
            }
        });

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.topMargin = UIConst.dp12;
        llp.leftMargin = llp.rightMargin = UIConst.dp12;
        mWordActiveContainer.addView(mEditText, llp);
    }

    private void initTitleLayout() {
        mWordTitleLayout = new WordTitleLayout(getContext(), mCallBack);
        // A width of -1 is MATCH_PARENT; the tab row is 50dp tall.
        mWordActiveContainer.addView(mWordTitleLayout, -1, UIConst.dp50);
    }

    private void initExtraLayout(IViewRetriever viewRetriever) {
        mExtraContainer = viewRetriever.getView();

        // Sized to the keyboard height, so the extra view takes the same space the keyboard takes.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getKeyBoardHeight(getContext()));
        flp.gravity = Gravity.BOTTOM;

        addView(mExtraContainer, flp);
    }

    /**
     * Merges the tab-row callbacks, keyboard events, empty taps and input changes, so the
     * presenter can implement them all.
     */
    interface IWordContainerCallBack extends WordTitleLayout.IWordTitleLayoutCallBack, KeyboardLayoutListener {
        void onEmptyClick();

        void onInputChange(String text);
    }
}
