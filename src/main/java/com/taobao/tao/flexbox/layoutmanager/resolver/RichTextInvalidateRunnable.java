/*
 * A runnable that invalidates the holder's view when run, so the view is redrawn on the next draw
 * pass.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

class RichTextInvalidateRunnable implements Runnable {

    final RichTextViewResolver.RichTextHolder holder;

    RichTextInvalidateRunnable(RichTextViewResolver.RichTextHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.view.invalidate();
    }
}
