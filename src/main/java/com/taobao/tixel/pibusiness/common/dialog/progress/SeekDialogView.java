/*
 * Builds the bottom-dialog content for picking a number: a seek bar between a label with the
 * starting value and a label with the maximum. The bar, labels and container are created in
 * createContentView through getContentView, and init() then fills them from SeekDialogParams.
 * Slider events go through SeekBarListener, and base-class state changes go straight to the
 * SeekDialogListener as close events.
 */
package com.taobao.tixel.pibusiness.common.dialog.progress;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar;

class SeekDialogView extends BottomDialogBaseView {

      /**
       * Package-private because SeekBarListener reads it directly.
       */
      SeekDialogListener listener;

      /**
       * Left without an initializer: if these view fields had initializers, Java would run them
       * after super(context) returns and overwrite anything getContentView assigned during the
       * base constructor.
       */
      private AppCompatSeekBar seekBar;

      /**
       * Also read directly by SeekBarListener to check live-update mode.
       */
      SeekDialogParams params;

      private TextView currentLabel;

      private TextView maxLabel;

      /**
       * The container handed to the base class; init() changes its layout params afterwards.
       */
      private View mContentView;

      SeekDialogView(@NonNull Context context, @NonNull SeekDialogParams params) {
            super(context);
            this.params = params;
            init();
      }

      /**
       * Uses the labels, bar and mContentView, which are assigned only in createContentView via
       * getContentView, so that call must already have happened when the constructor reaches
       * init().
       */
      private void init() {
            showCompleteButton();
            setTitleText(params.getTitle());
            // With default params the labels read "0" on the left and "100" on the right.
            currentLabel.setText(String.valueOf(params.getProgress()));
            maxLabel.setText(String.valueOf(params.getMax()));
            // Max is set before progress so that, if the bar clamps progress to its current max as
            // Android's ProgressBar does, a start of 150 with max 200 isn't cut down to the
            // earlier max of 100.
            seekBar.setMax(params.getMax());
            seekBar.setProgress(params.getProgress());
            seekBar.setDrawCenterLine(params.isDrawCenterLine());
            // From here on `params` is the local layout params, shadowing the field. The cast
            // relies on the FrameLayout.LayoutParams set in createContentView.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mContentView.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL;
            params.topMargin =  UiStyles.dp24;
            mContentView.setLayoutParams(params);
      }

      private View createContentView() {
            FrameLayout contentView = new FrameLayout(getContext());

            {
                  currentLabel = UiViewFactory.createTextView(getContext(), Color.WHITE, 14);
                  FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                  layoutParams.gravity = Gravity.CENTER_VERTICAL;
                  layoutParams.leftMargin = UiStyles.dimen40dp;
                  contentView.addView(currentLabel, layoutParams);
            }
            {
                  maxLabel = UiViewFactory.createTextView(getContext(), Color.WHITE, 14);
                  FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                  layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                  layoutParams.rightMargin = UiStyles.dp30;
                  contentView.addView(maxLabel, layoutParams);
            }

            {
                  seekBar = new AppCompatSeekBar(getContext());
                  seekBar.setPadding(UiStyles.dimen16dp, 0, UiStyles.dimen16dp, 0);
                  seekBar.setProgress(100);
                  seekBar.setValueHintDisplay(true);
                  // The bar is 60dp tall, and its 60dp side margins leave room for the labels
                  // placed 40dp from the left and 30dp from the right.
                  FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dp60);
                  layoutParams.gravity = Gravity.CENTER_VERTICAL;
                  layoutParams.leftMargin = UiStyles.dp60;
                  layoutParams.rightMargin = UiStyles.dp60;
                  contentView.addView(seekBar, layoutParams);
                  // The later setProgress calls in init() and setValue() happen after this, but
                  // SeekBarListener ignores them because they are not from the user.
                  seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
            }

            contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen140dp));

            return contentView;
      }

      public void setListener(SeekDialogListener listener) {
            this.listener = listener;
      }

      @Override
      protected View getContentView() {
            mContentView = createContentView();
            return mContentView;
      }

      /**
       * No title here; init() applies params.getTitle() through setTitleText after construction.
       */
      @Override
      protected String getTitleText() {
            return null;
      }

      /**
       * Passes the base dialog's state value through unchanged to the listener as a close event.
       */
      @Override
      protected void setState(int state) {
            listener.onDialogClose(state);
      }

      /**
       * Moves the slider without a value callback, since the change is not from the user.
       */
      public void setValue(int progress) {
            seekBar.setProgress(progress);
      }
}
