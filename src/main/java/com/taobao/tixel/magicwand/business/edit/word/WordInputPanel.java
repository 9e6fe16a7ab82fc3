/*
 * Builds a text entry panel anchored to the bottom of the screen. It holds a vertical container
 * with an EditText, a WordTabBar and a 1dp divider, plus a content view from the ViewProvider that
 * is sized to the keyboard height. The panel starts GONE. showInput shows it, opens the soft
 * keyboard and focuses the field, while hideInput closes the keyboard and clears focus. A single
 * WordInputListener receives keyboard events, tab bar events, outside touches and every text
 * change. setExpanded slides the container up by the keyboard height, or back to a translation of
 * zero.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout;
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider;
import com.taobao.tixel.util.KeyboardUtils;
import com.taobao.tixel.util.drawable.DrawableUtils;

class WordInputPanel extends KeyBoardLayout {
    private LinearLayout container;
    private View contentView;
    private EditText mEditText;
    /**
     * Shared with the keyboard layout and the tab bar, so one object gets keyboard, tab,
     * outside-touch and text events.
     */
    final WordInputListener listener;
    private WordTabBar suggestionView;

    interface WordInputListener extends WordTabBar.TabBarListener, KeyBoardLayout.KeyboardListener {
        void onOutsideTouch();

        void onTextSubmitted(String str);
    }

    WordInputPanel(Context context, ViewProvider viewProvider, WordInputListener wordInputListener) {
        super(context);
        this.listener = wordInputListener;
        setKeyboardListener(wordInputListener);
        // The listener is assigned before setup because createSuggestionView hands this.listener
        // to the tab bar; in the reverse order the tab bar would receive null.
        setup(viewProvider);
    }

    private void setup(ViewProvider viewProvider) {
        // The container must exist first, since the edit text, tab bar and divider are all added
        // into it. Because it is vertical, they stack in that order with the divider at the
        // bottom.
        createContainer();
        createEditText();
        createSuggestionView();
        // The content view is added to the panel after the container, so this frame draws it above
        // the container wherever the two overlap.
        attachContent(viewProvider);
        addDivider();
        // 8 is View.GONE, so the panel stays hidden until showInput.
        setVisibility(8);
    }

    private void addDivider() {
        View createOverlayView = ViewFactory.createOverlayView(getContext());
        createOverlayView.setBackgroundColor(ThemeConstants.color7FFFFFFF);
        // -1 is MATCH_PARENT for the width; the height is one dp.
        this.container.addView(createOverlayView, -1, ThemeConstants.dimen1Dp);
    }

    private void createContainer() {
        this.container = new LinearLayout(getContext());
        // 1 is LinearLayout.VERTICAL.
        this.container.setOrientation(1);
        this.container.setBackgroundColor(ThemeConstants.color0F121D);
        // The container is full width with wrapped height. Gravity 80 is Gravity.BOTTOM, which
        // pins it to the panel's bottom edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.gravity = 80;
        addView(this.container, params);
    }

    private void createEditText() {
        this.mEditText = new EditText(getContext());
        this.mEditText.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color31343B, ThemeConstants.dimen3Dp));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text size is 15dp.
        this.mEditText.setTextSize(1, 15.0f);
        this.mEditText.setHint(R.string.input_hint);
        EditText editText = this.mEditText;
        int padding = ThemeConstants.dimen4Dp;
        editText.setPadding(padding, padding, padding, padding);
        this.mEditText.setHintTextColor(ThemeConstants.colorB3FFFFFF);
        // -1 is opaque white as an ARGB int.
        this.mEditText.setTextColor(-1);
        this.mEditText.addTextChangedListener(new InputTextWatcher(this));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = ThemeConstants.dp12;
        layoutParams.leftMargin = ThemeConstants.dp12;
        layoutParams.rightMargin = ThemeConstants.dp12;
        container.addView(this.mEditText, layoutParams);
    }

    private void createSuggestionView() {
        this.suggestionView = new WordTabBar(getContext(), this.listener);
        // The tab bar is full width and 50dp tall, and sits below the edit text.
        container.addView(this.suggestionView, -1, ThemeConstants.dimen50Dp);
    }

    private void clearEditFocus() {
        this.mEditText.clearFocus();
    }

    private void requestEditFocus() {
        this.mEditText.requestFocus();
    }

    private void attachContent(ViewProvider viewProvider) {
        this.contentView = viewProvider.getView();
        // The height equals the keyboard height, so with bottom gravity the content fills the area
        // the soft keyboard covers.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, KeyBoardLayout.getKeyboardHeight(getContext()));
        params.gravity = 80;
        addView(this.contentView, params);
    }

    void hideInput() {
        KeyboardUtils.closeKeybord(this.mEditText, getContext());
        // The focus change is queued with post and runs later on the view's message queue, after
        // the keyboard close call has returned.
        post(() -> clearEditFocus());
    }

    void showInput() {
        setVisibility(View.VISIBLE);
        KeyboardUtils.openKeybord(this.mEditText, getContext());
        // Visibility is set before the keyboard opens, and focus is requested later through post.
        post(() -> requestEditFocus());
    }

    int[] getSuggestionPositions() {
        // Returns the tab bar's own array rather than a copy, so a caller's writes change the tab
        // bar's data.
        return this.suggestionView.tabIds;
    }

    boolean isExpanded() {
        // True only for a translation of exactly 0. Float.compare orders -0.0 below 0.0, so a
        // translation of -0.0 reads as false.
        return Float.compare(this.container.getTranslationY(), 0.0f) == 0;
    }

    void hideContent() {
        this.contentView.setVisibility(View.GONE);
    }

    void clearText() {
        this.mEditText.setText("");
    }

    void hide() {
        setVisibility(View.GONE);
    }

    void setExpanded(boolean expanded) {
        // Each branch moves the container only when its translation differs from the target. For
        // example, with a keyboard height of 800 px, true sets the translation to -800 and lifts
        // the container 800 px; false restores it to 0.
        if (expanded && Float.compare(this.container.getTranslationY(), (float) (-KeyBoardLayout.getKeyboardHeight(getContext()))) != 0) {
            container.setTranslationY((float) (-KeyBoardLayout.getKeyboardHeight(getContext())));
        } else if (!expanded && Float.compare(this.container.getTranslationY(), 0.0f) != 0) {
            container.setTranslationY(0.0f);
        }
    }

    void updateSuggestions(int i2) {
        this.suggestionView.highlightTab(i2);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A press above the input container counts as a touch outside the panel
        if (motionEvent.getAction() == 0) {
            int y = (int) motionEvent.getY();
            // The threshold is the container's top plus its translation. For example, with top
            // 1000 and translation -800, a press at y 150 reports an outside touch and one at y
            // 250 does not; y 0 never does.
            if (y > 0 && y < this.container.getTop() + container.getTranslationY()) {
                listener.onOutsideTouch();
            }
        }
        // The event goes on to the superclass whether or not an outside touch was reported.
        return super.onTouchEvent(motionEvent);
    }

    void setInitText(String str) {
        // Null or empty input leaves the current text unchanged. Otherwise the cursor moves to the
        // end of the new text.
        if (!TextUtils.isEmpty(str)) {
            this.mEditText.setText(str);
            this.mEditText.setSelection(this.mEditText.getText().length());
        }
    }
}

/** Hands every change of the input field's text to the panel's listener. */
class InputTextWatcher implements TextWatcher {
    private final WordInputPanel panel;

    InputTextWatcher(WordInputPanel panel) {
        this.panel = panel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including setText from clearText and setInitText, so programmatic
        // changes also reach onTextSubmitted. clearText reports an empty string.
        panel.listener.onTextSubmitted(s.toString());
    }
}
