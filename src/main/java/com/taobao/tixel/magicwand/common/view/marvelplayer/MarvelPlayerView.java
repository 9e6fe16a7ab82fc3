/*
 * Builds the player area as one FrameLayout. Its children are a SurfaceView and a snapshot
 * ImageView stacked at the size SurfaceSize gives, a MarvelPlayerControlView below them, and,
 * depending on SurfaceSize flags, a seek bar on the control bar's top edge and a bubble container
 * over the surface. Children are added in that order, so later ones draw on top. The SurfaceSize
 * instance holds the zoom state: the constructor seeds it from the project ratio, applyScale
 * updates it, and all size reads come from it. The fullscreen toggles rewrite the children's
 * layout params, and the public methods forward to the control bar or bubble container, guarded by
 * the flags that decided whether those children exist.
 */
package com.taobao.tixel.magicwand.common.view.marvelplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleActions;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleContainerView;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleFeatures;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;

public class MarvelPlayerView extends FrameLayout {
    private final SurfaceSize viewConfig;
    private SurfaceView mSurfaceView;
    private MarvelPlayerControlView controlView;
    /**
     * Created only when isPlayButtonVisible is true; every use checks that flag.
     */
    AppCompatSeekBar seekBar;
    /**
     * Created only when isFullScreenAllowed is true; every bubble method checks that flag.
     */
    private BubbleContainerView bubbleContainer;
    /**
     * Stacked over the surface at the same size; hidden until showScreenSnap is called.
     */
    private ImageView screenSnapView;

    public interface PlayerListener extends MarvelPlayerControlView.ControlListener {
        void onRatioChanged(float ratio);

        void onSeekStarted();

        void onSeekEnded();

        /**
         * By default an undo click calls onSeekStarted and a redo click calls onSeekEnded, unless
         * an implementer overrides these.
         */
        @Override
        default void onUndoClicked() {
            onSeekStarted();
        }

        @Override
        default void onRedoClicked() {
            onSeekEnded();
        }
    }

    public MarvelPlayerView(@NonNull final Context context,
        final SurfaceSize viewConfig,
        final PlayerListener playerListener,
        final BubbleActions bubbleActions) {
        super(context);
        this.viewConfig = viewConfig;
        // The zoom must be set before the children are built, because their sizes are read from
        // viewConfig.
        this.viewConfig.setZoom(AspectRatioHelper.indexToRatio(ProjectParams.getRatioType()));
        this.initChildViews(playerListener, bubbleActions);
    }

    private void initBubbleContainer(final BubbleActions actions) {
        // With input, delete and move all off, bubbles in this container are shown but cannot be
        // edited, deleted or moved through it.
        final BubbleFeatures features = new BubbleFeatures()
            .setInputEnabled(false)
            .setDeleteEnabled(false)
            .setMoveEnabled(false);
        this.bubbleContainer = new BubbleContainerView(getContext(), features, actions);
        final LayoutParams params = new LayoutParams(viewConfig.getSurfaceWidth(), viewConfig.getSurfaceHeight());
        params.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(this.bubbleContainer, params);
    }

    private void initControlView(final PlayerListener playerListener) {
        this.controlView = new MarvelPlayerControlView(this.getContext(), this.viewConfig, playerListener);
        // Undo and redo start disabled until the owner reports history through setCanUnDo and
        // setCanReDo.
        this.controlView.setCanUnDo(false);
        this.controlView.setCanReDo(false);
        this.controlView.setPlayBtnRes(R.drawable.ic_editor_play);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen48Dp);
        // A top margin of baseHeight places the bar directly below the video area.
        params.topMargin = viewConfig.getBaseHeight();
        this.addView(this.controlView, params);
    }

    private void initChildViews(final PlayerListener playerListener, final BubbleActions bubbleActions) {
        this.initSurfaceView();
        this.initScreenSnapView();
        this.initControlView(playerListener);
        if (this.viewConfig.isPlayButtonVisible()) {
            this.initSeekBar(playerListener);
        }

        if (this.viewConfig.isFullScreenAllowed()) {
            this.initBubbleContainer(bubbleActions);
        }
    }

    private void initSurfaceView() {
        this.mSurfaceView = new SurfaceView(this.getContext());
        final LayoutParams params = new LayoutParams(viewConfig.getSurfaceWidth(), viewConfig.getSurfaceHeight());
        params.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(this.mSurfaceView, params);
    }

    private void initSeekBar(final PlayerListener playerListener) {
        this.seekBar = new AppCompatSeekBar(this.getContext());
        this.seekBar.setDrawBg(true);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Placed dp8 above baseHeight, so the bar overlaps the top of the control bar.
        params.topMargin = viewConfig.getBaseHeight() - ThemeConstants.dp8;
        this.addView(this.seekBar, params);
        // The handler receives this view and the listener and is notified of the seek bar's
        // changes.
        this.seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, playerListener));
    }

    private void initScreenSnapView() {
        this.screenSnapView = new ImageView(this.getContext());
        final LayoutParams params = new LayoutParams(viewConfig.getSurfaceWidth(), viewConfig.getSurfaceHeight());
        params.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(this.screenSnapView, params);
        this.hideScreenSnap();
    }

    private void adjustChildLayout(final View view, final float ratio) {
        // Updates the shared zoom and then resizes one child along a single axis. If the height
        // fits, only the width changes and the child stays horizontally centred. Otherwise only
        // the height changes and the leftover base height is split into equal top and bottom
        // margins.
        final LayoutParams params = (LayoutParams)view.getLayoutParams();
        viewConfig.setZoom(ratio);
        if (viewConfig.isHeightFitted()) {
            params.width = viewConfig.getSurfaceWidth();
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            params.height = viewConfig.getSurfaceHeight();
            // With base height 600 and surface height 400, each margin becomes (600 - 400) / 2 =
            // 100.
            params.topMargin = params.bottomMargin = (viewConfig.getBaseHeight() - viewConfig.getSurfaceHeight()) / 2;
        }
        view.setLayoutParams(params);
    }

    public void addBubble(final String resId, final int type, final float x, final float y, final float stageWidth,
        final float stageHeight, final float scale, final float rotate) {
        if (this.viewConfig.isFullScreenAllowed()) {
            // A resId already present is ignored. The rotation arrives in radians and is converted
            // to degrees, so π/2 becomes 90.
            if (!this.bubbleContainer.contains(resId)) {
                this.bubbleContainer.createBubble(type, resId, x, y, stageWidth, stageHeight, scale,
                    (float)Math.toDegrees(rotate));
            }
        }
    }

    public void resetBubbles() {
        if (this.viewConfig.isFullScreenAllowed()) {
            this.bubbleContainer.clearSelection();
        }
    }

    public void refreshBubbles() {
        if (this.viewConfig.isFullScreenAllowed()) {
            this.bubbleContainer.removeUnselected();
        }
    }

    void enterFullscreen() {
        // The surface fills the parent except for a dp60 strip at the bottom, which becomes the
        // control bar's height, and the seek bar sits on top of that strip. The zoom is left
        // unchanged, so getSurfaceViewWidth and getSurfaceViewHeight still report the
        // non-fullscreen size.
        this.controlView.enterFullscreen();

        final LayoutParams surfaceParams = (LayoutParams)this.mSurfaceView.getLayoutParams();
        surfaceParams.width = LayoutParams.MATCH_PARENT;
        surfaceParams.height = LayoutParams.MATCH_PARENT;
        surfaceParams.bottomMargin = ThemeConstants.dp60;
        this.mSurfaceView.setLayoutParams(surfaceParams);

        final LayoutParams screenSnapParams = (LayoutParams)this.screenSnapView.getLayoutParams();
        screenSnapParams.width = surfaceParams.width;
        screenSnapParams.height = surfaceParams.height;
        screenSnapParams.bottomMargin = surfaceParams.bottomMargin;
        // The snapshot view is given the surface's layout params, so its size follows the
        // surface's.
        this.screenSnapView.setLayoutParams(surfaceParams);

        final LayoutParams controlViewParams = (LayoutParams)this.controlView.getLayoutParams();
        controlViewParams.gravity = Gravity.BOTTOM;
        controlViewParams.height = ThemeConstants.dp60;
        this.controlView.setLayoutParams(controlViewParams);

        if (this.viewConfig.isPlayButtonVisible()) {
            final LayoutParams seekBarParams = (LayoutParams)this.seekBar.getLayoutParams();
            seekBarParams.gravity = Gravity.BOTTOM;
            seekBarParams.bottomMargin = ThemeConstants.dp60;
            this.seekBar.setLayoutParams(seekBarParams);
        }
    }

    void exitFullscreen() {
        // Restores the layout built at construction, using the current zoom from viewConfig.
        this.controlView.exitFullscreen();

        final LayoutParams surfaceParams = (LayoutParams)this.mSurfaceView.getLayoutParams();
        surfaceParams.width = viewConfig.getSurfaceWidth();
        surfaceParams.height = viewConfig.getSurfaceHeight();
        // When the width fits, the surface is raised by half the spare height: with base 600 and
        // surface 400, the bottom margin is 100. Otherwise it is 0.
        surfaceParams.bottomMargin = viewConfig.isWidthFitted() ?
            (viewConfig.getBaseHeight() - viewConfig.getSurfaceHeight()) / 2 : 0;
        this.mSurfaceView.setLayoutParams(surfaceParams);

        final LayoutParams screenSnapParams = (LayoutParams)this.screenSnapView.getLayoutParams();
        screenSnapParams.width = surfaceParams.width;
        screenSnapParams.height = surfaceParams.height;
        screenSnapParams.bottomMargin = surfaceParams.bottomMargin;
        this.screenSnapView.setLayoutParams(surfaceParams);

        final LayoutParams controlViewParams = (LayoutParams)this.controlView.getLayoutParams();
        controlViewParams.gravity = Gravity.TOP;
        controlViewParams.height = ThemeConstants.dimen48Dp;
        // The top margin is reapplied because, with TOP gravity, it places the bar below the video
        // area again.
        controlViewParams.topMargin = viewConfig.getBaseHeight();
        this.controlView.setLayoutParams(controlViewParams);

        if (this.viewConfig.isPlayButtonVisible()) {
            final LayoutParams seekBarParams = (LayoutParams)this.seekBar.getLayoutParams();
            seekBarParams.gravity = Gravity.TOP;
            seekBarParams.topMargin = viewConfig.getBaseHeight() - ThemeConstants.dp8;
            this.seekBar.setLayoutParams(seekBarParams);
        }
    }

    public void clearBubbles() {
        if (this.viewConfig.isFullScreenAllowed()) {
            this.bubbleContainer.clear();
        }
    }

    public void showScreenSnap() {
        this.screenSnapView.setVisibility(VISIBLE);
    }

    public void hideScreenSnap() {
        screenSnapView.setVisibility(GONE);
    }

    void applyScale(final float ratio) {
        // Each call sets the same zoom, then resizes the surface and the snapshot so the snapshot
        // keeps covering the surface exactly.
        this.adjustChildLayout(this.mSurfaceView, ratio);
        this.adjustChildLayout(this.screenSnapView, ratio);
    }

    SurfaceView getSurfaceView() {
        return this.mSurfaceView;
    }

    public int getSurfaceViewHeight() {

        return viewConfig.getSurfaceHeight();
    }

    public int getSurfaceViewWidth() {
        return viewConfig.getSurfaceWidth();
    }

    public void setCanReDo(final boolean canReDo) {
        this.controlView.setCanReDo(canReDo);
    }

    public void setCanUnDo(final boolean canUnDo) {
        this.controlView.setCanUnDo(canUnDo);
    }

    public void setControlViewDefaultBgDrawable(final Drawable drawable) {
        this.controlView.setDefaultBgDrawable(drawable);
    }

    void setPlayBtnRes(final boolean isPlaying) {
        // While playing the button shows the stop icon, otherwise the play icon.
        final int res = isPlaying ? R.drawable.ic_editor_stop : R.drawable.ic_editor_play;
        this.controlView.setPlayBtnRes(res);
    }

    void setPlayProgressText(final long current, final long total) {
        this.controlView.setPlayProgressText(current, total);
    }

    public void setScreenSnapBitmap(final Bitmap bitmap) {
        this.screenSnapView.setImageBitmap(bitmap);
    }

    void setSeekBarProgress(final float progress) {
        if (this.viewConfig.isPlayButtonVisible()) {
            // The progress is a fraction of the full range: 0.25 with max 100 gives 25. The cast
            // truncates, so 0.999 gives 99.
            this.seekBar.setProgress((int)(progress * this.seekBar.getMax()));
        }
    }

    public void removeBubble(final String resId) {
        if (this.viewConfig.isFullScreenAllowed()) {
            this.bubbleContainer.removeById(resId);
        }
    }
}
