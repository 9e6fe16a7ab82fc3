/*
 * Holds a head-entry switcher and a list of entries. When run, it passes the list to the switcher,
 * which lets the update be deferred to when the Runnable runs.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator;

import com.taobao.tixel.magicwand.business.main.home.item.head.HeadEntryViewSwitcher;

import java.util.List;

import kotlin.Metadata;

@Metadata
final class HeadEntryRunnable implements Runnable {
    final HeadEntryViewSwitcher entryViewSwitcher;
    final List entries;

    HeadEntryRunnable(HeadEntryViewSwitcher headEntryViewSwitcher, List list) {
        this.entryViewSwitcher = headEntryViewSwitcher;
        this.entries = list;
    }

    @Override
    public final void run() {
        this.entryViewSwitcher.setHeadEntryData(this.entries);
    }
}
