/*
 * Coordinates the word editing toolbar, pairing a WordInputPanel for text entry with a
 * WordExtraPresenter for the extra pages and switching between them as tabs are chosen and the
 * keyboard shows or hides. Tab position 0 is the keyboard input, and any other position opens the
 * extra presenter at that position minus one. Style, scale, range, text and keyboard events are
 * passed up to the WordEditListener, and submitted text is forwarded only while the panel is
 * active. The pendingSwitch flag links onTabSelected to the next onKeyboardStateChanged, so that
 * hiding the keyboard for a tab switch keeps the toolbar expanded.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraController;
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraFlagListener;
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraPresenter;
import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleData;
import com.taobao.tixel.magicwand.business.edit.word.tts.WordTTSPresenter;
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class WordEditPanel extends BasePresenter2
        implements WordInputPanel.WordInputListener, WordExtraPresenter.ExtraCallback,
        WordExtraController {

  private final WordEditListener listener;
  private final WordExtraPresenter extraPresenter;
  private final WordInputPanel toolbar;

  /**
   * Selected tab position, where 0 means the keyboard input tab; it is reported to the tab bar
   * through getCurrentPos.
   */
  private int currentPos = 0;

  /**
   * Set by every onTabSelected and cleared by onKeyboardStateChanged, which then keeps the toolbar
   * expanded instead of collapsing it.
   */
  private boolean pendingSwitch = false;
  /**
   * Gates onTextSubmitted, so text is forwarded only between showPanel or showWithKeyboard and the
   * next reset.
   */
  private boolean panelActive = false;
  /**
   * Holds the isTts argument of showWithKeyboard, which isFlagOn reports.
   */
  private boolean keyboardShown = false;

  public WordEditPanel(Context context, TrackOperatorManager ops, WordEditListener listener) {
    super(context);
    this.listener = listener;
    // The extra presenter is built first because the toolbar takes it as a constructor argument.
    this.extraPresenter = new WordExtraPresenter(context, ops, this);
    this.toolbar = new WordInputPanel(context, extraPresenter, this);
    // On an Android View, setting a null click listener still marks it clickable, so taps on the
    // toolbar are consumed without an action and do not reach views beneath it.
    toolbar.setOnClickListener(null);
  }

  /**
   * Closes the panel. If the keyboard is up, only the input is hidden; otherwise, when the extra
   * page is 1, it hides the presenter, returns it to page 0 and runs the keyboard-hidden path
   * itself with height -1. With any other page and no keyboard, only panelActive changes.
   */
  private void reset() {
    panelActive = false;
    if(toolbar.isKeyboardActive()) {
      toolbar.hideInput();
    }else {
      if(extraPresenter.getPageIndex() == 1) {
        extraPresenter.hide();
        extraPresenter.setPageIndex(0);
        onKeyboardStateChanged(false,-1);
      }
    }
  }

  @Override
  public void onValueChanged(int type, int subType, Object value, boolean isReset) {
    listener.onValueChanged(type, subType, value, isReset);
  }

  @Override
  public boolean isFlagOn() {
    return keyboardShown;
  }

  @Override
  public WordStyleData getStyleProvider() {
    return listener.getStyleProvider();
  }

  @Override
  public void refreshStyle() {
    listener.refreshStyle();
  }

  /**
   * Reopens keyboard input and resets the suggestions to position 0, the keyboard tab.
   */
  public void showPanel(){
    panelActive = true;
    toolbar.showInput();
    toolbar.updateSuggestions(0);
  }

  public void dismissToolbar() {
    toolbar.clearText();
  }

  @Override
  public void onOutsideTouch() {}

  @Override
  public void onCloseRequested() {
    reset();
  }

  public WordTTSPresenter getTtsManager() {
    return extraPresenter.findTtsPresenter();
  }

  @Override
  public void setScale(float scale) {
    listener.setScale(scale);
  }
  @Override
  public int getCurrentPos() {
    return currentPos;
  }
  @Override
  public View getView() {
    return toolbar;
  }

  /**
   * Opens the toolbar expanded with the extra presenter entered, then selects a tab. Entry type
   * 311 selects the word_animation entry found in getSuggestionPositions, and tabIndex stays -1 if
   * that entry is absent. Any other entry type selects position 1.
   */
  public void showWithKeyboard(boolean isTts, int entryType) {
    keyboardShown = isTts;
    panelActive = true;

    toolbar.setVisibility(View.VISIBLE);
    toolbar.setExpanded(true);
    toolbar.updateSuggestions(1);
    extraPresenter.performEnterScope();
    int tabIndex = -1;
    int[] tabs = toolbar.getSuggestionPositions();
    for (int i = 0; i < tabs.length; i++) {
      if (tabs[i] == R.string.word_animation) {
        tabIndex = i;
        break;
      }
    }
    if (entryType == 311) {
      onTabSelected(tabIndex);
    }else {
      onTabSelected(1);
    }
  }

  /**
   * Example: position 3 sets page 1 if needed, shows presenter item 2 and hides the keyboard, and
   * the resulting keyboard-hidden callback is absorbed by pendingSwitch. Position 0 instead shows
   * the input, and it moves a non-zero page to 2.
   */
  @Override
  public void onTabSelected(int position) {
    currentPos = position;
    pendingSwitch = true;
    if (currentPos == 0) {
      showPanel();
      if(extraPresenter.getPageIndex() != 0){
        extraPresenter.setPageIndex(2);
      }
      return;
    }
    if (extraPresenter.getPageIndex() != 1) {
      extraPresenter.setPageIndex(1);
    }
    // Tab positions are one ahead of presenter items because position 0 is the keyboard tab.
    extraPresenter.show(currentPos - 1);
    extraPresenter.updateKeyboardHeight();
    if (toolbar.isKeyboardActive()) {
      toolbar.hideInput();
    }
  }

  /**
   * Back is consumed only while the extra presenter is on page 1; otherwise false lets the caller
   * handle it.
   */
  @Override
  public boolean handleBack(int source) {
    if(extraPresenter.getPageIndex() == 1) {
      reset();
      return true;
    }
    return false;
  }

  @Override
  public void onRangeChanged(long start, long end) {
    listener.onRangeChanged(start, end);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Called after super.onDestroy, so the toolbar stops listening only once the presenter's own
    // teardown has run.
    toolbar.stopListening();
  }

  @Override
  public void onKeyboardStateChanged(boolean show, int height) {
    // The presenter's keyboard height is refreshed on every state change, before any early return.
    extraPresenter.updateKeyboardHeight();
    // When a tab switch is pending and the presenter is off page 0, the event came from hiding the
    // keyboard for that switch. The toolbar stays expanded and the flag clears, and in this case
    // the listener is not notified.
    if ( pendingSwitch ) {
      if(extraPresenter.getPageIndex() != 0){
        pendingSwitch = false;
        toolbar.setExpanded(true);
        return;
      }
    }
    toolbar.setExpanded(show);
    // Hiding collapses the content and returns the presenter to page 0. Showing the keyboard while
    // page 1 is open moves it to page 2 and highlights the keyboard suggestion.
    if (!show) {
      toolbar.hideContent();
      extraPresenter.setPageIndex(0);
    }else if (toolbar.isKeyboardActive() && extraPresenter.getPageIndex() == 1) {
      extraPresenter.setPageIndex(2);
      toolbar.updateSuggestions(0);
    }
    if (toolbar.isExpanded() && !show) {
      toolbar.hide();
    }
    listener.onKeyboardStateChanged(show, height);
  }

  @Override
  public void onPageSelected(int position) {
    toolbar.updateSuggestions(position);
  }

  public void setInitText(String initText) {
      toolbar.setInitText(initText);
  }

  /**
   * Text arriving after reset has cleared panelActive is dropped rather than passed to the
   * listener.
   */
  @Override
  public void onTextSubmitted(String text) {
    if (panelActive) {
      listener.onTextChanged(text);
    }
  }

  /**
   * Single callback type that the panel reports to, combining text, range, extra-flag,
   * extra-control and keyboard callbacks.
   */
  public interface WordEditListener
          extends TextChangeListener, RangeListener, WordExtraFlagListener, WordExtraController, KeyBoardLayout.KeyboardListener {}
}
