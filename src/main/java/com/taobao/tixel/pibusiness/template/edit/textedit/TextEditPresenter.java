/*
 * Drives the subtitle text editor overlay. showConfirmDialog records which segment is edited and
 * its starting text, then opens the TextEditView. Every exit path ends in confirmInput: the done
 * button, Back while visible, and leaving scope. confirmInput hides the view, reports the change
 * through TextEditCallback and sends a tracking event. Live keystrokes are also forwarded through
 * onTextChanged.
 */
package com.taobao.tixel.pibusiness.template.edit.textedit;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.template.edit.textsegment.SegmentData;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.HashMap;
import java.util.Map;

/**
 * 字幕编辑控件
 */
public class TextEditPresenter extends BasePresenter2 implements TextEditView.Listener {

  /**
   * May be null; then confirmInput only hides the view and onTextChanged does nothing.
   */
  private final TextEditCallback callback;
  /**
   * Untrimmed text at show time, compared against the trimmed result to detect an unchanged edit.
   */
  private String originalText;
  private final TextEditView view;
  /**
   * Segment position from the last showConfirmDialog; 0 before any show.
   */
  private int mPos;
  /**
   * True when the edited segment had a non-empty extraClipId; this selects the tracking value and
   * the null inputType case.
   */
  private boolean textNonEmpty;
  private Dialog mDialog;

  public TextEditPresenter(Context context, TextEditCallback callback) {
    super(context);
    this.callback = callback;
    this.view = new TextEditView(context, this);
  }

  private void confirmInput() {
    // Returns early when already hidden, so a second exit path does not report or track twice. An
    // example is leaving scope after the done button was pressed.
    if (this.view.isHidden()) {
      return;
    }
    this.view.hide();
    if (callback == null) {
      return;
    }
    // Trimmed, so "a " left unchanged against original "a " still counts as changed: "a" differs
    // from "a ".
    String text = this.view.getText().trim();
    // Unchanged text only closes the edit, with no segment update or tracking event. A null
    // original against an empty result is not equal, so it falls through.
    if (TextUtils.equals(text, originalText)) {
      callback.onEditFinished();
      return;
    }

    // Segment without an extraClipId: saves the new text with inputType "" and tracks writingtype
    // 1.
    if (!textNonEmpty) {
      callback.onSegmentChanged(mPos, text, "", 0L);//保存新字幕
      callback.onEditFinished();
      reportWritingType(false);
      return;
    }

    // Segment with an extraClipId emptied by the user: inputType is null rather than "", tracked
    // as writingtype 2.
    if (TextUtils.isEmpty(text)) {//重新清空字幕
      callback.onSegmentChanged(mPos, text, null, 0L);
      callback.onEditFinished();
      reportWritingType(true);
      return;
    }

    // Segment with an extraClipId given new non-empty text: inputType "", writingtype 2.
    callback.onSegmentChanged(mPos, text, "", 0L);
    callback.onEditFinished();
    reportWritingType(true);

  }

  private void dismissDialog() {
    // Dismisses only a showing dialog, but drops the reference in every case.
    if ((mDialog != null) && mDialog.isShowing()) {
      mDialog.dismiss();
    }
    mDialog = null;
  }

  private void reportWritingType(boolean isCorrect) {
    Map<String, String> hashMap = new HashMap<>();
    // Maps true to "2" and false to "1" under the key writingtype for the writingconfirmbutton
    // event.
    hashMap.put("writingtype", String.valueOf(isCorrect ? 2 : 1));
    TrackUtils.sendHomeExposure("writingconfirmbutton", hashMap);
  }

  /**
   * Must run before editing so confirmInput and onTextChanged know the position; segmentData must
   * be non-null, because its fields are read directly.
   */
  public void showConfirmDialog(int pos, SegmentData segmentData) {
    mPos = pos;
    originalText = segmentData.text;
    textNonEmpty = !TextUtils.isEmpty(segmentData.extraClipId);
    view.showWithText(segmentData.text);
    if (callback != null) {
      callback.onEditShown();
    }
  }


  @Override
  public void onDoneClicked() {
    confirmInput();
  }

  @Override
  public void onEnterScope() {
    super.onEnterScope();
  }

  @Override
  public void onExitScope() {
    super.onExitScope();
    // Runs after the base exit so any open edit is still committed; a hidden view makes this a
    // no-op.
    confirmInput();
  }

  @Override
  public View getView() {
    return this.view;
  }

  @Override
  public boolean handleBack(int code) {
    // While the editor is visible, Back confirms the input and is consumed. Otherwise handling
    // falls through to the base presenter.
    if (view.getVisibility() == View.VISIBLE) {
      this.confirmInput();
      return true;
    }
    return super.handleBack(code);
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    dismissDialog();
    super.onDestroy();
  }

  @Override
  public void onTextChanged(String result) {
    // Forwards every live change to the segment with inputType "" and no trimming. This happens
    // before any confirm, so confirmInput may later report the same text again.
    if (callback != null) {
      this.callback.onSegmentChanged(mPos, result, "", 0L);
    }
  }
}
