/*
 * Fits a player surface of a given aspect ratio into a box limited by a base height and the screen
 * width, and carries visibility flags for the player's controls. The constructor fixes that base
 * box and the initial surface size. setZoom refits a new ratio inside the same box, and the
 * setters return this for chaining.
 */
package com.taobao.tixel.magicwand.common.view.marvelplayer;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.ScreenUtils;

public class SurfaceSize {
    private final int baseHeight;

    private final int baseWidth;

    private boolean controlsVisible = true;

    private boolean progressVisible = true;

    private boolean playButtonVisible = true;

    private boolean fullScreenAllowed = false;

    /**
     * With a screen width of 1080, baseHeight 800 and ratio 16/9, the width would be 1422, which
     * exceeds 1080, so the surface becomes 1080x607. With ratio 0.75 it becomes 600x800.
     */
    public SurfaceSize(final int baseHeight, final float ratio) {
        super();
        if (baseHeight * ratio > ScreenUtils.getScreenWidth()) {
            baseWidth = mSurfaceWidth = ScreenUtils.getScreenWidth();
            this.baseHeight = mSurfaceHeight = (int) (mSurfaceWidth / ratio);
        } else {
            this.baseHeight = mSurfaceHeight = baseHeight;
            baseWidth = mSurfaceWidth = (int) (mSurfaceHeight * ratio);
        }
    }

    /**
     * The screen height minus 350dp, capped at the screen width so the player is never taller than
     * the screen is wide.
     */
    public static int getMaxPlayerHeight() {
        int height = ThemeConstants.screenHeight - ScreenUtils.dip2px(MagicWandApplication.getContext(), 350.0F);
        if (height > ThemeConstants.screenWidth) {
            height = ThemeConstants.screenWidth;
        }
        return height;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    public boolean isProgressVisible() {
        return progressVisible;
    }

    public boolean isPlayButtonVisible() {
        return playButtonVisible;
    }

    public boolean isFullScreenAllowed() {
        return fullScreenAllowed;
    }

    /**
     * Assigned in the constructor together with the base size, then changed only by setZoom.
     */
    private int mSurfaceHeight;

    private int mSurfaceWidth;

    /**
     * True when the current surface uses the full base height, as in setZoom's first branch.
     */
    public boolean isHeightFitted() {
        return mSurfaceHeight == baseHeight;
    }

    public boolean isWidthFitted() {
        return mSurfaceWidth == baseWidth;
    }

    /**
     * Never exceeds the base box. With a base of 600x800, ratio 0.5 gives 400x800, while ratio
     * 16/9 needs width 1422, so the surface becomes 600x337.
     */
    public void setZoom(float ratio) {
        int surfaceWidth = (int) (baseHeight * ratio);

        if (surfaceWidth <= baseWidth) {
            mSurfaceWidth = surfaceWidth;
            mSurfaceHeight = baseHeight;
        } else {
            mSurfaceWidth = baseWidth;
            mSurfaceHeight = (int) (mSurfaceWidth / ratio);
        }
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public SurfaceSize setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
        return this;
    }

    public SurfaceSize setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
        return this;
    }

    public SurfaceSize setPlayButtonVisible(boolean playButtonVisible) {
        this.playButtonVisible = playButtonVisible;
        return this;
    }

    public SurfaceSize setFullScreenAllowed(boolean fullScreenAllowed) {
        this.fullScreenAllowed = fullScreenAllowed;
        return this;
    }
}
