/*
 * A mutable holder for a tag's resource id and its selected flag.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

public final class SelectableTag {
    /**
     * The id is 0 until setResId is called; the key starts as an empty string.
     */
    private int resId;
    private String key = "";
    private boolean selected;

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setResId(int resId) {
        this.resId = resId;
    }

    public final int getResId() {
        return this.resId;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
