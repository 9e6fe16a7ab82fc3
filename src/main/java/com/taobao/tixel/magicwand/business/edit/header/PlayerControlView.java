/*
 * Playback control bar laid out in a FrameLayout. It has a time label at the left, a 40dp play
 * button in the centre and, placed by right margins, undo, redo and full-screen buttons at the
 * right. Undo, redo and full-screen clicks go to an optional ControlListener, while the owner sets
 * the play button's click listener and icon. Undo and redo start hidden: setUnRedoVisibility shows
 * them, and setCanUnDo/setCanReDo dim and disable them.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class PlayerControlView extends FrameLayout {

    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("mm:ss.SSS");

    private TextView timeText;

    private ImageView playButton;

    private ImageView undoButton;

    private ImageView redoButton;

    private ImageView fullScreenButton;


    private ControlListener controlListener;


    public PlayerControlView(Context context, ControlListener listener) {
        super(context);
        controlListener = listener;
        initView();
    }

    private void initTimeText() {
        timeText = ViewFactory.createTextView(getContext(), -1, 12);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeConstants.dp8;
        params.rightMargin = ThemeConstants.dimen36Dp;
        addView(timeText, params);
        // Placeholder until setPlayProgressText replaces it with "current / total".
        timeText.setText("00:00");
    }

    private void initPlayButton() {
        // Shows the stop icon until the owner calls setPlayBtnRes.
        playButton = ViewFactory.createImageView(getContext(), R.drawable.ic_editor_stop);
        playButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp);
        params.gravity = Gravity.CENTER;
        addView(playButton, params);
    }

    private void initUndoButton() {
        undoButton = ViewFactory.createImageView(getContext(), R.drawable.ic_editor_undo);
        undoButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(ThemeConstants.dp24, ThemeConstants.dp24);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The right margins of 113dp and 70dp put undo left of redo, and both left of the 36dp
        // full-screen button at 16dp.
        params.rightMargin = ThemeConstants.dimen113Dp;
        addView(undoButton, params);
        undoButton.setOnClickListener(view -> onUndoClicked(view));
        undoButton.setVisibility(GONE);
    }

    private void initRedoButton() {
        // Redo reuses the undo icon, which setRotationY(180) below mirrors.
        redoButton = ViewFactory.createImageView(getContext(), R.drawable.ic_editor_undo);
        redoButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(ThemeConstants.dp24, ThemeConstants.dp24);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = ThemeConstants.dimen70Dp;
        addView(redoButton, params);
        redoButton.setRotationY(180);
        redoButton.setOnClickListener(view -> onRedoClicked(view));
        redoButton.setVisibility(GONE);
    }


    private void initFullScreenButton() {
        fullScreenButton = ViewFactory.createImageView(getContext(), R.drawable.ic_fullscreen);
        fullScreenButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(ThemeConstants.dimen36Dp, ThemeConstants.dimen36Dp);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = ThemeConstants.dimen16Dp;
        addView(fullScreenButton, params);
        fullScreenButton.setOnClickListener(view -> onFullScreenClicked(view));
    }

    private void onFullScreenClicked(View view) {
        // The listener may be null, in which case the click does nothing.
        if (controlListener != null) {
            controlListener.onFullScreenClick();
        }
    }

    private void onRedoClicked(View view) {
        if (controlListener != null) {
            controlListener.onRedoClick();
        }
    }

    private void onUndoClicked(View view) {
        if (controlListener != null) {
            controlListener.onUndoClick();
        }
    }

    private void initView() {
        initTimeText();
        initPlayButton();
        initUndoButton();
        initRedoButton();
        initFullScreenButton();
    }


    public void setCanReDo(boolean can) {
        // A disabled button stays visible at half opacity and ignores clicks.
        redoButton.setAlpha(can ? 1 : 0.5f);
        redoButton.setEnabled(can);
    }

    public void setCanUnDo(boolean can) {
        undoButton.setAlpha(can ? 1 : 0.5f);
        undoButton.setEnabled(can);
    }

    public void setFullScreenBtnShow(boolean b) {
        fullScreenButton.setVisibility(b ? VISIBLE : GONE);
    }

    public void setPlayBtnClickListener(OnClickListener click) {
        playButton.setOnClickListener(click);
    }

    public void setPlayBtnRes(int res) {
        playButton.setImageResource(res);
    }

    public void setPlayProgressText(long current, long max) {
        // Each microsecond value is divided by 1000 before formatting, so 2,500,000 becomes 2500
        // under integer division.
        timeText.setText(TimeUtils2.formatDuration(current / 1000)
                + " / " + TimeUtils2.formatDuration(max / 1000));
    }

    public void setTextColor(int primaryColor) {
        timeText.setTextColor(primaryColor);
    }

    public void setUnRedoVisibility(int visibility) {
        // Both buttons always share the same visibility.
        undoButton.setVisibility(visibility);
        redoButton.setVisibility(visibility);
    }


    public interface ControlListener {
        void onUndoClick();

        void onRedoClick();

        void onFullScreenClick();
    }

}
