/*
 * Advances the owning HeadEntryViewSwitcher by one entry each time it runs. It raises the
 * switcher's current index through its static accessor, then calls advanceEntry so the new index
 * is shown.
 */
package com.taobao.tixel.magicwand.business.main.home.item.head;

import kotlin.Metadata;

@Metadata
final class AutoSwitchRunnable implements Runnable {
    final HeadEntryViewSwitcher this$0;

    AutoSwitchRunnable(HeadEntryViewSwitcher headEntryViewSwitcher) {
        this. this$0 = headEntryViewSwitcher;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HeadEntryViewSwitcher.setCurrentIndex(this.this$0, HeadEntryViewSwitcher.getCurrentIndex(this.this$0) + 1);
        HeadEntryViewSwitcher.advanceEntry(this.this$0);
    }
}
