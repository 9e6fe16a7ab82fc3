/*
 * Builds the player's control bar as one FrameLayout: two time labels flanking a centred play
 * button, undo and redo buttons at the right and a fullscreen button at the left. Whether
 * undo/redo exist depends on isControlsVisible and whether the fullscreen button exists on
 * isProgressVisible, both read from the SurfaceSize passed in. Every method that touches those
 * optional buttons checks the same flag first. Clicks go to the ControlListener, while the owner
 * drives the display through setters for times, play icon, undo/redo enablement and the fullscreen
 * look.
 */
package com.taobao.tixel.magicwand.common.view.marvelplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ViewUtils2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MarvelPlayerControlView extends FrameLayout {
    /**
     * Receives every button click; set once in the constructor.
     */
    private final ControlListener listener;
    /**
     * Its flags decide at build time which optional buttons exist, and later calls read the same
     * flags to avoid touching absent buttons.
     */
    private final SurfaceSize viewConfig;
    private ImageView playButton;
    private ImageView fullscreenButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private static final DateFormat timeFormat = new SimpleDateFormat("mm:ss.SSS", Locale.getDefault());
    /**
     * Background that exitFullscreen restores; it can be replaced through setDefaultBgDrawable.
     */
    private Drawable defaultBgDrawable;
    private ImageView undoButton;
    private ImageView redoButton;

    public MarvelPlayerControlView(@NonNull final Context context, final SurfaceSize viewConfig,
        final ControlListener listener) {
        super(context);
        this.viewConfig = viewConfig;
        this.listener = listener;
        this.initView();
    }

    /**
     * Callbacks fired from the click handlers below, one for each button.
     */
    public interface ControlListener {

        void onUndoClicked();

        void onRedoClicked();

        void onPlayClicked();

        void onFullscreenClicked();
    }

    private void initCurrentTimeText() {
        this.currentTimeText = ViewFactory.createTextView(this.getContext(), Color.WHITE, 12);
        // With CENTER gravity, FrameLayout shifts a child left by its right margin, so this label
        // sits 36dp left of centre. The total label's left margin mirrors it, and the two flank
        // the 40dp play button.
        final FrameLayout.LayoutParams currentTimeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        currentTimeParams.gravity = Gravity.CENTER;
        currentTimeParams.rightMargin = ThemeConstants.dimen36Dp;
        this.currentTimeText.setAlpha(0.6f);
        this.addView(this.currentTimeText, currentTimeParams);
        // Placeholder shown until the first setPlayProgressText call.
        this.currentTimeText.setText("00:00");
    }

    private void initPlayButton() {
        this.playButton = ViewFactory.createImageView(this.getContext(), R.drawable.ic_editor_play);
        this.playButton.setScaleType(ImageView.ScaleType.CENTER);
        final LayoutParams params = new LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp);
        params.gravity = Gravity.CENTER;
        this.addView(this.playButton, params);
        this.playButton.setOnClickListener(this::onPlayClick);
    }

    private void initUndoButton() {
        this.undoButton = ViewFactory.createImageView(this.getContext(), R.drawable.ic_editor_undo);
        this.undoButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final LayoutParams params = new LayoutParams(ThemeConstants.dimen34Dp, ThemeConstants.dimen34Dp);
        // Undo has a 50dp right margin and redo a 10dp one, both 34dp wide, so redo is rightmost
        // and the gap between them is 50 - 10 - 34 = 6dp.
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = ThemeConstants.dimen50Dp;
        this.addView(this.undoButton, params);
        this.undoButton.setOnClickListener(this::onUndoClick);
    }

    private void initRedoButton() {
        this.redoButton = ViewFactory.createImageView(this.getContext(), R.drawable.ic_editor_undo);
        this.redoButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final LayoutParams params = new LayoutParams(ThemeConstants.dimen34Dp, ThemeConstants.dimen34Dp);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = ThemeConstants.dimen10Dp;
        this.addView(this.redoButton, params);
        // Mirrored undo icon serves as the redo icon
        this.redoButton.setRotationY(180);
        this.redoButton.setOnClickListener(this::onRedoClick);
    }

    private void initTotalTimeText() {
        this.totalTimeText = ViewFactory.createTextView(this.getContext(), Color.WHITE, 12);
        final FrameLayout.LayoutParams totalTimeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        totalTimeParams.gravity = Gravity.CENTER;
        totalTimeParams.leftMargin = ThemeConstants.dimen36Dp;
        this.totalTimeText.setAlpha(0.6f);
        this.addView(this.totalTimeText, totalTimeParams);
        this.totalTimeText.setText("00:00");
    }

    private void initFullscreenButton() {
        this.fullscreenButton = ViewFactory.createImageView(this.getContext(), R.drawable.ic_fullscreen);
        // A 16dp icon at the left edge, vertically centred.
        final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(ThemeConstants.dimen16Dp,
            ThemeConstants.dimen16Dp);
        fullscreenParams.gravity = Gravity.CENTER_VERTICAL;
        fullscreenParams.leftMargin = ThemeConstants.dimen16Dp;
        this.addView(this.fullscreenButton, fullscreenParams);
        ViewUtils2.expandViewTouchDelegate(this.fullscreenButton, ThemeConstants.dimen16Dp);

        this.fullscreenButton.setOnClickListener(this::onFullscreenClick);
    }

    private void onFullscreenClick(final View view) {
        this.listener.onFullscreenClicked();
    }

    private void onPlayClick(final View view) {
        if (null != this.listener) {
            this.listener.onPlayClicked();
        }
    }

    private void onRedoClick(final View view) {
        if (null != this.listener) {
            this.listener.onRedoClicked();
        }
    }

    private void onUndoClick(final View view) {
        if (null != this.listener) {
            this.listener.onUndoClicked();
        }
    }

    private void initView() {
        // The gradient is built first and stored through setDefaultBgDrawable, so exitFullscreen
        // has something to restore. The children are then added in order, and later ones draw
        // above earlier ones.
        this.defaultBgDrawable = DrawableUtils.createVerticalGradient(
            new int[] {ThemeConstants.color343749, ThemeConstants.color1E202B}, 0);
        this.setDefaultBgDrawable(this.defaultBgDrawable);

        this.initCurrentTimeText();
        this.initTotalTimeText();
        this.initPlayButton();
        // Undo and redo are built only under this flag; setCanUnDo, setCanReDo and
        // setUnRedoVisibility check it before using them.
        if (this.viewConfig.isControlsVisible()) {
            this.initUndoButton();
            this.initRedoButton();
        }
        // The fullscreen button exists only under this flag, which is why enterFullscreen and
        // exitFullscreen check it first.
        if (this.viewConfig.isProgressVisible()) {
            this.initFullscreenButton();
        }

    }

    /**
     * Swaps the gradient for a solid colour, shows the exit icon and hides undo/redo. If the flag
     * is off, nothing changes.
     */
    public void enterFullscreen() {
        if (this.viewConfig.isProgressVisible()) {
            this.setBackgroundColor(ThemeConstants.color1C1E26);
            this.fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit);
            this.setUnRedoVisibility(View.GONE);
        }
    }

    public void exitFullscreen() {
        if (this.viewConfig.isProgressVisible()) {
            // Restores whatever drawable was last stored, including one set through
            // setDefaultBgDrawable while in fullscreen.
            this.setBackground(this.defaultBgDrawable);
            this.fullscreenButton.setImageResource(R.drawable.ic_fullscreen);
            this.setUnRedoVisibility(View.VISIBLE);
        }
    }

    public void setCanReDo(final boolean canReDo) {
        if (this.viewConfig.isControlsVisible()) {
            // Dims the button to half opacity as well as disabling it; a disabled view does not
            // deliver clicks, so onRedoClick won't fire.
            this.redoButton.setAlpha(canReDo ? 1F : 0.5F);
            this.redoButton.setEnabled(canReDo);
        }
    }

    public void setCanUnDo(final boolean canUnDo) {
        if (this.viewConfig.isControlsVisible()) {
            this.undoButton.setAlpha(canUnDo ? 1F : 0.5F);
            this.undoButton.setEnabled(canUnDo);
        }
    }

    /**
     * Stores and applies the drawable at once, even in fullscreen, where it replaces the solid
     * colour until the next toggle.
     */
    public void setDefaultBgDrawable(final Drawable drawable) {
        this.defaultBgDrawable = drawable;
        this.setBackground(this.defaultBgDrawable);
    }

    /**
     * No flag check is needed, since the play button and both time labels are always created.
     */
    public void setPlayBtnRes(final int res) {
        this.playButton.setImageResource(res);
    }

    public void setPlayProgressText(final long current, final long total) {

        // Both values are divided by 1000 with truncation before formatting, so 61999 becomes 61
        // and 999 becomes 0.
        final long currentSecond = current / 1000;
        final long totalSecond = total / 1000;

        this.currentTimeText.setText(TimeUtils2.formatDuration(currentSecond));
        this.totalTimeText.setText(TimeUtils2.formatDuration(totalSecond));
    }

    public void setTextColor(final int color) {
        this.currentTimeText.setTextColor(color);
        this.totalTimeText.setTextColor(color);
    }

    /**
     * Used by the fullscreen toggles; it does nothing when the undo/redo buttons were never built.
     */
    public void setUnRedoVisibility(final int visibility) {
        if (this.viewConfig.isControlsVisible()) {
            this.undoButton.setVisibility(visibility);
            this.redoButton.setVisibility(visibility);
        }
    }
}
