/*
 * Re-applies the view's current content, counting each retry in the static retryTime shared by
 * every view instance.
 */
package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

class RetryRunnable implements Runnable {
    final ExpandableTextView textView;
    RetryRunnable(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        ExpandableTextView.retryTime++;
        textView.setContent(textView.contentText.toString());
    }
}
