/*
 * Carries a BitmapDrawable result for a request handle plus flags for placeholder, cache origin,
 * animation and immediate delivery, all false until set. drawable and immediate are
 * package-private, so code in this package may assign them directly; placeholder has a setter but
 * no getter here.
 */
package com.taobao.phenix.request.result;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.display.RequestHandle;

public class DrawableTicket extends BaseTicket {
    BitmapDrawable drawable;
    private boolean placeholder, fromCache, animated;
    boolean immediate;

    public DrawableTicket(RequestHandle ticket) {
        super(ticket);
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public boolean isAnimated() { return animated; }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public void setAnimated(boolean b) {
        animated = b;
    }

    public void setPlaceholder(boolean b) {
        placeholder = b;
    }

    public void setFromCache(boolean b) {
        fromCache = b;
    }

    public void setImmediate(boolean b) {
        immediate = b;
    }
}
