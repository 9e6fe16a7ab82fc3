/*
 * Builds the content of the step dialog: a cancel button at the top end corner and a centered
 * vertical column of loading rows, one row per processing step. The step labels are fixed at
 * construction, and live sources get an extra download step first. advanceStep moves currentStep
 * forward, and refreshStates then repaints every row from it.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.speecheditor.editor.SpeechLoadingView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class PrehandleDialogView extends FrameLayout {

  /**
   * Label resource per step; its length fixes both the number of rows and the count that
   * advanceStep compares against.
   */
  private final int[] stateTextIds;
  private final SpeechLoadingView[] stepViews;
  private int currentStep = 0;

  PrehandleDialogView(Context context, CloseClickListener closeClickListener, boolean isLive) {
    super(context);

    // Live sources get five steps with download first; local sources get the other four.
    stateTextIds = isLive ? new int[]{
            R.string.speech_editor_state_download,
            R.string.speech_editor_state_import,
            R.string.speech_editor_state_sound,
            R.string.speech_editor_state_empty,
            R.string.speech_editor_state_complete} :
            new int[]{
                    R.string.speech_editor_state_import,
                    R.string.speech_editor_state_sound,
                    R.string.speech_editor_state_empty,
                    R.string.speech_editor_state_complete};

    // Allocated before initViews because addStepViews fills every slot and refreshStates then
    // reads them all.
    stepViews = new SpeechLoadingView[stateTextIds.length];

    initViews(closeClickListener);
  }

  /**
   * The order matters: the rows must exist before refreshStates sets their states.
   */
  private void initViews(CloseClickListener closeClickListener) {
    addCloseButton(closeClickListener);
    LinearLayout container = initContainer();
    addStepViews(container);
    refreshStates();
  }

  private static void closeDialog(CloseClickListener listener, View v) {
    listener.onCloseClick();
  }

  /**
   * A fresh params object is built for each row: 300 by 44 dp with an 8 dp top gap.
   */
  private LinearLayout.LayoutParams createStepLayoutParams() {
    LinearLayout.LayoutParams stepLayoutParam =
        new LinearLayout.LayoutParams(ThemeConstants.dp300, ThemeConstants.dp44);
    stepLayoutParam.topMargin = ThemeConstants.dp8;
    return stepLayoutParam;
  }

  private void addCloseButton(CloseClickListener listener) {
    TextView textView = new TextView(getContext());
    textView.setText(R.string.cancel);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    textView.setTextColor(0xffffffff);
    textView.setGravity(Gravity.CENTER);
    textView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color556983,
        ThemeConstants.dimen4Dp));
    textView.setOnClickListener(v -> closeDialog(listener, v));
    LayoutParams layoutParams = new LayoutParams(ThemeConstants.dp60,
        ThemeConstants.dimen28Dp);
    // Pinned to the top end corner of the frame with 12 dp margins, above the centered column.
    layoutParams.gravity = Gravity.END;
    layoutParams.topMargin = ThemeConstants.dp12;
    layoutParams.rightMargin = ThemeConstants.dp12;
    addView(textView, layoutParams);
  }

  /**
   * Rows before currentStep get state 2, the current row gets 1 and later rows get 0; with four
   * steps and currentStep 2 the states are 2, 2, 1, 0.
   */
  private void refreshStates() {
    for (int i = 0; i < stateTextIds.length; ++i) {
      if (i < currentStep) {
        stepViews[i].setState(2);
      } else if (i == currentStep) {
        stepViews[i].setState(1);
      } else {
        stepViews[i].setState(0);
      }
    }
  }

  private void addStepViews(LinearLayout container) {
    for (int i = 0; i < stateTextIds.length; ++i) {
      stepViews[i] = new SpeechLoadingView(getContext());
      stepViews[i].setText(stateTextIds[i]);
      container.addView(stepViews[i], createStepLayoutParams());
    }
  }

  private LinearLayout initContainer() {
    LinearLayout container = new LinearLayout(getContext());
    container.setOrientation(LinearLayout.VERTICAL);
    LayoutParams containerLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    containerLayoutParam.gravity = Gravity.CENTER;
    addView(container, containerLayoutParam);
    return container;
  }

  public interface CloseClickListener {

    void onCloseClick();
  }

  /**
   * Returns true once currentStep equals the step count, when every row shows state 2; a non-live
   * dialog reaches this after four calls.
   */
  boolean advanceStep() {
    ++currentStep;
    refreshStates();
    return currentStep == stateTextIds.length;
  }
}
