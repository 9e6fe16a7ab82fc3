/*
 * Lays out the body of the record dialog: a RecordButton centred in an 80 dp box with a hint text
 * below it. It shows the complete button and hides the close button. Each press-state change from
 * the button swaps the hint text and is passed on to the RecordListener. Action clicks are passed
 * on as dialog-close events.
 */
package com.taobao.tixel.magicwand.business.edit.music.record;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

class RecordContentView extends BottomDialogBaseView {
    private RecordListener listener;

    RecordContentView(Context context, RecordListener listener) {
        super(context);
        showCompleteButton();
        hideCloseButton();
        // listener is set after the base constructor runs, but it is read only later, from touch
        // and action callbacks.
        this.listener = listener;
    }

    private void updateHint(TextView textView, boolean isPressed) {
        textView.setText(ResourceUtils.getString(isPressed ? R.string.audio_recording : R.string.audio_record_touch));
        // Called for both changes, so the listener sees true when recording starts and false when
        // it stops.
        listener.onRecordStateChanged(isPressed);
    }

    @Override
    protected View getContentView() {
        // Each call builds a new layout, button and text view, and the button's callback captures
        // this call's text view.
        FrameLayout layout = new FrameLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dimen80Dp, ThemeConstants.dimen80Dp);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        lp.topMargin = ThemeConstants.dp20;
        // The button box gets a 20 dp top and 40 dp bottom margin, and the hint sits 10 dp above
        // the bottom edge.
        lp.bottomMargin = ThemeConstants.dimen40Dp;

        TextView textView = ViewFactory.createSingleLineTextView(getContext(), -1, 14);
        textView.setText(ResourceUtils.getString(R.string.audio_record_touch));
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        tlp.bottomMargin = ThemeConstants.dimen10Dp;

        layout.addView(new RecordButton(getContext(), isPressed -> updateHint(textView, isPressed)), lp);
        layout.addView(textView, tlp);
        return layout;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.record_audio);
    }

    @Override
    protected void onActionClick(int action) {
        listener.onDialogClose(action);
    }
}
