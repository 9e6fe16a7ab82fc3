/*
 * Builds a volume slider from 0 to 200 that starts at 100, with fixed 0 and 200 labels at its ends
 * and an OK button shown. The chosen value is reported once per drag through onVolumeChange, and
 * every close type is forwarded to onDialogClose. setVolume moves the slider from code without
 * reporting back, because only the end of a touch drag triggers the callback.
 */
package com.taobao.tixel.magicwand.business.edit.volume;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar;

public class ChangeVolumeView extends BottomDialogBaseView {

    private IChangeMusicVolumeCallback mCallback;
    private View mContentView;
    private AppCompatSeekBar mSeekBar;

    public ChangeVolumeView(Context context, IChangeMusicVolumeCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    public void initView() {
        super.initView();
        // This line relies on getContentView having already run, since that is the only place
        // mContentView is assigned; otherwise it throws a NullPointerException.
        mContentView.setMinimumHeight(UIConst.dp40);
        showOkBtn();
    }

    @Override
    protected void onCloseClick(int closeType) {
        // Unlike the TTS view, every close type is passed on without filtering.
        mCallback.onDialogClose(closeType);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.volume);
    }

    @Override
    protected View getContentView() {
        mContentView = buildContentView();
        return mContentView;
    }

    private View buildContentView() {
        FrameLayout rootLayout = new FrameLayout(getContext());
        TextView leftTextView = ViewFactory.createTextView(getContext(), Color.WHITE, 14);
        leftTextView.setText("0");
        FrameLayout.LayoutParams leftTextViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTextViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The labels sit at the two ends: 0 at dp40 from the left and 200 right-aligned at dp30
        // from the right, while the slider's dp60 side margins keep it between them.
        leftTextViewLayoutParams.leftMargin = UIConst.dp40;
        rootLayout.addView(leftTextView, leftTextViewLayoutParams);
        TextView rightTextView = ViewFactory.createTextView(getContext(), Color.WHITE, 14);
        // This label text matches the setMax(200) value below; change both together.
        rightTextView.setText(String.valueOf(200));
        FrameLayout.LayoutParams rightTextViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightTextViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightTextViewLayoutParams.rightMargin = UIConst.dp30;
        rootLayout.addView(rightTextView, rightTextViewLayoutParams);
        mSeekBar = new AppCompatSeekBar(getContext());
        mSeekBar.setPadding(UIConst.dp16, 0, UIConst.dp16, 0);
        mSeekBar.setMax(200);
        // Max 200 with progress 100 puts the default at the exact middle of the range; for
        // example, progress 150 is 50 above that default.
        mSeekBar.setProgress(100);
        mSeekBar.setValueHintDisplay(true);
        mSeekBar.setDrawCenterLine(true);
        FrameLayout.LayoutParams seekBarLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UIConst.dp60
        );
        seekBarLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        seekBarLayoutParams.leftMargin = UIConst.dp60;
        seekBarLayoutParams.rightMargin = UIConst.dp60;
        rootLayout.addView(mSeekBar, seekBarLayoutParams);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //do nothing
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // report the volume only once dragging ends
                mCallback.onVolumeChange(seekBar.getProgress());
            }
        });
        // The root is fixed at dp140 high, above the dp40 minimum set in initView, with the
        // dp60-high slider and both labels centered vertically inside it.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UIConst.dp140
        ));
        return rootLayout;
    }

    public void setVolume(int volume) {
        // mSeekBar exists only after buildContentView has run, so calling this earlier fails;
        // moving the slider here sends no onVolumeChange.
        mSeekBar.setProgress(volume);
    }

    /**
     * Extends the shared dialog callback, so implementers also receive onDialogClose with the
     * close type.
     */
    public interface IChangeMusicVolumeCallback extends BaseBottomDialog.OnDialogCallback {
        void onVolumeChange(int volume);
    }
}
