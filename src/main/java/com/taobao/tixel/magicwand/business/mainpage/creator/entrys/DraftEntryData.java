/*
 * Extends the shared entry fields with a count, stored as a plain int that stays 0 until setNum is
 * called.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.entrys;

import androidx.annotation.Keep;

import kotlin.Metadata;

@Metadata
@Keep
public final class DraftEntryData extends EntryData {
    private int num;

    public final int getNum() {
        return this.num;
    }

    public final void setNum(int i) {
        this.num = i;
    }
}
