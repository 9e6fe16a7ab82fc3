/*
 * Builds a bottom-anchored text entry panel: a vertical container holding an EditText, a
 * WordStyleTabs row and a divider, plus a separate content view, sized to the keyboard height,
 * added after it. Text edits go through a WordTextWatcher; tab clicks, confirm presses and
 * keyboard state reach the one WordInputListener, and presses above the container report a
 * blank-area tap. setLifted moves the container up by the keyboard height so it sits directly
 * above the content view, and isExpanded reads that translation back. The whole layout starts GONE
 * and only appears through showInput.
 */
package com.taobao.tixel.pibusiness.edit.word;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider;
import com.taobao.tixel.pifoundation.util.KeyboardUtils;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.KeyBoardLayout;

class WordInputLayout extends KeyBoardLayout {
    /**
     * Handed to the tabs and registered as the keyboard listener, and also told about blank-area
     * presses in onTouchEvent.
     */
    final WordInputLayout.WordInputListener listener;
    private LinearLayout container;
    private EditText mEditText;
    private WordStyleTabs tabs;
    private View contentView;

    interface WordInputListener extends WordStyleTabs.WordStyleTabsListener, KeyboardStateListener {

        void onTextInput(String content);

        void onBlankAreaTouched();
    }

    WordInputLayout(Context context, ViewProvider contentView, WordInputListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(UiStyles.colorHex121212);
        setKeyboardListener(listener);
        initViews(contentView);
    }

    /**
     * Container must exist before the edit text, tabs and divider are added into it, which puts
     * the divider last, below the tabs; the content view goes straight into this layout instead.
     */
    private void initViews(ViewProvider contentViewProvider) {
        addContainer();
        addEditText();
        addTabs();
        addContentView(contentViewProvider);
        addDivider();
        setVisibility(GONE);
    }

    private void addDivider() {
        View divider = UiViewFactory.createMaskView(getContext());
        divider.setBackgroundColor(UiStyles.colorHex7FFFFFFF);
        container.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen1dp);
    }

    private void addContainer() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams flp = new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom, so lifting it with a negative translation reveals the area
        // beneath it.
        flp.gravity = Gravity.BOTTOM;
        addView(container, flp);
    }

    private void addEditText() {
        mEditText = new EditText(getContext());
        mEditText.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles
                .colorHex222222, UiStyles.dimen3dp));
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mEditText.setHint(AppResources.StringRes2.input_hint);
        mEditText.setPadding(UiStyles.dimen4dp, UiStyles.dimen4dp, UiStyles.dimen4dp,
                UiStyles.dimen4dp);
        mEditText.setHintTextColor(UiStyles.colorHexB3FFFFFF);
        mEditText.setTextColor(Color.WHITE);

        // The watcher receives this layout rather than the EditText.
        mEditText.addTextChangedListener(new WordTextWatcher(this));

        LinearLayout.LayoutParams editTextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editTextLp.topMargin = UiStyles.dp12;
        editTextLp.leftMargin = editTextLp.rightMargin = UiStyles.dp12;
        container.addView(mEditText, editTextLp);
    }

    private void addTabs() {
        tabs = new WordStyleTabs(getContext(), listener);
        container.addView(tabs, ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen50dp);
    }


    private void addContentView(ViewProvider viewProvider) {
        contentView = viewProvider.getView();
        FrameLayout.LayoutParams flp = new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                KeyBoardLayout.getKeyboardHeight(getContext()));
        flp.gravity = Gravity.BOTTOM;
        addView(contentView, flp);
    }

    private void clearEditFocus() {
        mEditText.clearFocus();
    }
    private void requestEditFocus() {
        mEditText.requestFocus();
    }



    /**
     * Keyboard is closed at once, while clearing focus is posted to run after the current message
     * on the UI thread.
     */
    void hideInput() {
        KeyboardUtils.closeKeybord(mEditText, getContext());
        post(this::clearEditFocus);
    }

    /**
     * Visibility is set before the keyboard request; focus is requested in a posted runnable
     * afterwards.
     */
    void showInput() {
        setVisibility(VISIBLE);
        KeyboardUtils.openKeybord(mEditText, getContext());
        post(this::requestEditFocus);
    }

    /**
     * Returns the tabs' own array, not a copy, so writes through it change the ids the tabs hold.
     */
    int[] getTabIds() {
        return tabs.tabIds;
    }

    /**
     * True only when the translation compares equal to 0, meaning the container is not lifted;
     * Float.compare treats -0f as unequal to 0.
     */
    boolean isExpanded() {
        return Float.compare(container.getTranslationY(), 0) == 0;
    }

    void hideContent() {
        contentView.setVisibility(GONE);
    }

    void clearText() {
        mEditText.setText("");
    }

    void hide() {
        setVisibility(GONE);
    }

    /**
     * Lifting sets a negative translation equal to the keyboard height (keyboard 800 px gives
     * -800); lowering resets it to 0, and each branch skips the call when the value already
     * matches.
     */
    void setLifted(boolean expand) {
        if (expand && Float.compare(container.getTranslationY(), -KeyBoardLayout.getKeyboardHeight(getContext())) != 0) {
            container.setTranslationY(-KeyBoardLayout.getKeyboardHeight(getContext()));
        } else if (!expand && Float.compare(container.getTranslationY(), 0) != 0) {
            container.setTranslationY(0);
        }
    }

    void selectTab(int position) {
        tabs.highlightTab(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_DOWN the press is compared with the container's visual top, its layout top
        // plus translation: top 1200 lifted by 800 gives 400, so y 300 counts as blank while y 0
        // and y 500 do not; the event reaches the superclass in every case.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int y = (int) event.getY();
            if (y > 0 && y < container.getTop() + container.getTranslationY()) {
                listener.onBlankAreaTouched();
            }
        }
        return super.onTouchEvent(event);
    }

    void setInitText(String content) {
        // Null or empty content leaves the current text untouched; otherwise the cursor is moved
        // to the end.
        if (!TextUtils.isEmpty(content)) {
            mEditText.setText(content);
            mEditText.setSelection(mEditText.getText().length());
        }
    }
}
