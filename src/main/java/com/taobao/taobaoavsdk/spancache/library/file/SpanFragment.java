/*
 * Describes one region of a cached resource: mStart is its absolute start, mEnd the end of data
 * written so far, and limit the end of the space it may fill, so remaining is the unwritten room.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

public class SpanFragment {
    public int mStart = 0;
    public int mEnd = 0;
    public int limit = 0;

    public SpanFragment() {
    }

    public int remaining() {
        return this.limit - this.mEnd;
    }

    /**
     * Only start and end are written out; limit is rebuilt on parsing.
     */
    public String serialize() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.mStart);
        buffer.append(",");
        buffer.append(this.mEnd);
        return buffer.toString();
    }

    @Override
    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        String name = "SpanFragemnt";
        buffer.append(name + ":");
        buffer.append("limit=" + String.valueOf(this.limit) + ",");
        buffer.append("start=" + String.valueOf(this.mStart) + ",");
        buffer.append("end=" + String.valueOf(this.mEnd));
        return buffer.toString();
    }
}
