/*
 * Request body for the live-shoot report call, holding shoot type, a number, finishedUpload and a
 * report string, kept from code shrinking.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import androidx.annotation.Keep;

@kotlin.Metadata
@Keep
public final class LiveShootReportParam {
    /**
     * Stored as an int, so the value sent is numeric.
     */
    private int finishedUpload;
    /**
     * All int fields start at 0 and reportDTO starts at null until set.
     */
    private int number;
    private String reportDTO;
    private int shootType;

    public final int getFinishedUpload() {
        return this.finishedUpload;
    }

    public final int getNumber() {
        return this.number;
    }

    public final String getReportDTO() {
        return this.reportDTO;
    }

    public final int getShootType() {
        return this.shootType;
    }

    public final void setFinishedUpload(int i) {
        this.finishedUpload = i;
    }

    public final void setNumber(int i) {
        this.number = i;
    }

    public final void setReportDTO(String str) {
        this.reportDTO = str;
    }

    public final void setShootType(int i) {
        this.shootType = i;
    }
}
