/*
 * Overlay edit field for subtitle text, built on KeyBoardLayout. It inflates its layout once,
 * wires the done button to the listener, and lifts the edit container above the soft keyboard.
 * showWithText and hide toggle visibility and the keyboard together, and defer focus changes with
 * post.
 */
package com.taobao.tixel.pibusiness.template.edit.textedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.KeyboardUtils;
import com.taobao.tixel.piuikit.widget.KeyBoardLayout;

class TextEditView extends KeyBoardLayout {

  /**
   * Receives done clicks; a null listener makes the done button do nothing.
   */
  Listener listener;

  private EditText mEditText;
  private View editContainer, doneButton;

  public TextEditView(Context context, Listener listener) {
    super(context);
    this.listener = listener;
    init(context);
  }

  private void clearEditFocus() {
    mEditText.clearFocus();
  }

  private void requestEditFocus() {
    mEditText.requestFocus();
  }

  private void onDoneClick(View view) {
    if (listener != null) {
      listener.onDoneClicked();
    }
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(AppResources.layout.cutedit_text_view_layout, this, true);

    mEditText = (EditText) findViewById(AppResources.id.cutedit_edit);
    editContainer = findViewById(AppResources.id.cutedit_edit_container);
    doneButton = findViewById(AppResources.id.cutedit_edit_done);
    doneButton.setOnClickListener(view -> this.onDoneClick(view));
    mEditText.addTextChangedListener(new EditTextWatcher(this));
    // Keyboard height changes reposition the edit container so it stays above the keyboard.
    this.setKeyboardListener(((isOpen, keyboardHeightInPx) -> {
      onKeyboardVisibility(isOpen, keyboardHeightInPx);
    }));
  }

  private void onKeyboardVisibility(boolean isOpen, int keyboardHeightInPx) {
    // Moves the container up by the keyboard height, e.g. 800 px gives translation -800, and back
    // to 0 when the keyboard closes.
    editContainer.setTranslationY(isOpen ? -keyboardHeightInPx : 0f);
  }

  /**
   * Only GONE counts as hidden; INVISIBLE would not.
   */
  boolean isHidden() {
    return this.getVisibility() == GONE;
  }


  void showWithText(String text) {
    this.setVisibility(VISIBLE);
    // Opens the keyboard before the text is set; a null text leaves the caret where the EditText
    // puts it.
    KeyboardUtils.openKeybord(mEditText, getContext());
    mEditText.setText(text);
    if (text != null) {
      // Places the caret after the last character so typing appends.
      mEditText.setSelection(text.length());
    }
    // Focus is requested in a later message so it lands after the new text is in place.
    post(() -> {//待text设置完了在触发焦点
      this.requestEditFocus();
    });
  }

  /**
   * 当前显示的文字
   */
  String getText() {
    return mEditText.getText().toString();
  }

  void hide() {
    this.setVisibility(GONE);
    // Closes the keyboard immediately; focus is cleared in a posted message after the view is
    // gone.
    KeyboardUtils.closeKeybord(mEditText, getContext());
    post(() -> {
      this.clearEditFocus();
    });
  }

  /**
   * Callbacks to the owner, implemented by TextEditPresenter.
   */
  interface Listener {

    void onDoneClicked();

    void onTextChanged(String result);
  }

}
