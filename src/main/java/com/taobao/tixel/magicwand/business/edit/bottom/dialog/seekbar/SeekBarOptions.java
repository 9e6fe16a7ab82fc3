/*
 * Fluent settings for the seek bar dialog. By default progress starts at 0 and max at 100; it also
 * holds a title, a center-line flag and a flag for reporting progress while dragging. SeekBarView
 * copies progress, max, title and the center-line flag into its widgets once, at construction.
 * SeekChangeListener reads the dragging flag at every change.
 */
package com.taobao.tixel.magicwand.business.edit.bottom.dialog.seekbar;

public class SeekBarOptions {
    private int progress = 0;
    private int max = 100;
    private String title;
    /**
     * When false, progress reaches the listener only on touch release. When true, every
     * user-driven change is reported as well.
     */
    private boolean notifyWhileDragging;
    private boolean drawCenterLine;

    public static SeekBarOptions create() {
        return new SeekBarOptions();
    }

    public SeekBarOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDrawCenterLine() {
        return drawCenterLine;
    }

    public SeekBarOptions setDrawCenterLine(boolean drawCenterLine) {
        this.drawCenterLine = drawCenterLine;
        return this;
    }

    public boolean isNotifyWhileDragging() {
        return notifyWhileDragging;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    /**
     * The value is not checked against max here; it goes straight to the seek bar.
     */
    public SeekBarOptions setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public SeekBarOptions setMax(int max) {
        this.max = max;
        return this;
    }

    public SeekBarOptions setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
        return this;
    }
}
