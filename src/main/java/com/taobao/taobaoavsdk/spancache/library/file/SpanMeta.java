/*
 * Tracks which byte ranges of one cached resource are written, as a list of SpanFragments plus
 * totals and a status. getFragment finds the fragment covering an offset and, through
 * locateFragment, may split it, either capping its free space or starting a new fragment at the
 * offset. Splits replace a fragment in place with pieces in ascending order, so the list stays
 * sorted by mStart. hasData, getContinuousEnd and findFreeRange walk the list to answer read and
 * download questions. serializeFragments and parseFragments convert the list to and from stored
 * text, where limits are not kept but derived from the starts and fileSize.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class SpanMeta {
    /**
     * Total bytes appended through SpanFileGroup; close compares it with fileSize.
     */
    public int validSize;
    public long lastStamp;
    /**
     * Shared by all instances; each new meta copies it into version.
     */
    public static int defaultVersion = 1;
    public String mKey;
    public List<SpanFragment> fragments = new LinkedList();
    public int version;
    public int fileSize;
    public SpanMetaStatus status;

    public SpanMeta() {
        this.version = defaultVersion;
    }

    // Splits the fragment at the given point; the new fragment starting there is returned.
    private SpanFragment splitAt(SpanFragment fragment, int point) {
        // Example: a fragment written from 0 to 1 MiB with limit 200 MiB, split at 100 MiB, gives
        // head 0 to 1 MiB limited at 100 MiB, an empty middle from 100 MiB limited at 102 MiB, and
        // an empty tail from 102 MiB to 200 MiB. Adding tail, middle and head at the same index
        // leaves head first. The head's end is clipped to the split point.
        int index = this.fragments.indexOf(fragment);
        SpanFragment head = new SpanFragment();
        head.mStart = fragment.mStart;
        head.mEnd = Math.min(fragment.mEnd, point);
        head.limit = point;
        SpanFragment middle = new SpanFragment();
        middle.mStart = point;
        middle.mEnd = point;
        if (fragment.limit - point > 2097152) {
            middle.limit = point + 2097152;
            SpanFragment tail = new SpanFragment();
            tail.mStart = middle.limit;
            tail.mEnd = tail.mStart;
            tail.limit = fragment.limit;
            this.fragments.add(index, tail);
        } else {
            middle.limit = fragment.limit;
        }

        this.fragments.add(index, middle);
        this.fragments.add(index, head);
        this.fragments.remove(fragment);
        return middle;
    }

    /**
     * Offsets less than 64 MiB past the written end keep using this fragment, whose free space
     * splitHead may cap; farther offsets get a new fragment through splitAt. Offsets outside
     * mStart to limit give null.
     */
    private SpanFragment locateFragment(SpanFragment fragment, int offset) {
        if (offset >= fragment.mStart && offset < fragment.limit) {
            SpanFragment result;
            if (offset < fragment.mEnd + 67108864) {
                result = this.splitHead(fragment);
            } else {
                result = this.splitAt(fragment, offset);
            }

            return result;
        } else {
            return null;
        }
    }

    // Caps a large fragment's unwritten space, moving the rest into a new fragment.
    private SpanFragment splitHead(SpanFragment fragment) {
        int index = this.fragments.indexOf(fragment);

        try {

            if (fragment.remaining() > '\u0080' * 1024 * 24) {
                SpanFragment head = new SpanFragment();
                head.mStart = fragment.mStart;
                head.mEnd = fragment.mEnd;
                head.limit = fragment.mEnd + '\u0080' * 1024 * 16;
                SpanFragment tail = new SpanFragment();
                tail.mStart = fragment.mEnd + '\u0080' * 1024 * 16;
                tail.mEnd = tail.mStart;
                tail.limit = fragment.limit;
                this.fragments.add(index, tail);
                this.fragments.add(index, head);
                this.fragments.remove(fragment);
                return head;
            } else {
                return fragment;
            }
        } catch (Exception e) {
            Log.e("AVSDK", "SpanMeta splitFragmentReverseHead " + e);
            return null;
        }
    }

    /**
     * Resets to one empty fragment at 0 with limit 0, which getFragment cannot locate until a
     * limit is set.
     */
    public void initFragments() {
        this.fragments = new LinkedList();
        SpanFragment fragment = new SpanFragment();
        this.fragments.add(fragment);
    }

    /**
     * Flattens the list into start,end pairs, e.g. fragments 0 to 100 and 500 to 600 give
     * "0,100,500,600"; an empty list gives "".
     */
    public String serializeFragments() {
        if (this.fragments.size() == 0) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            SpanFragment fragment = this.fragments.get(0);
            builder.append(fragment.serialize());

            for(int i = 1; i < this.fragments.size(); ++i) {
                builder.append(",");
                fragment = this.fragments.get(i);
                builder.append(fragment.serialize());
            }

            String result = builder.toString();
            this.fragments.size();
            return result;
        }
    }

    /**
     * The fragment whose written part holds start supplies the first bytes, then each next
     * fragment must begin exactly where the previous written data ended and adds its written
     * length. Example: fragments 0 to 100 and 100 to 300, start 50, length 200 take 50 from the
     * first, leaving 150, and the second adds 200, so the result is true. In the first fragment
     * the bytes must exceed length, so start 50, length 50 in 0 to 100 is not enough alone.
     */
    public boolean hasData(int start, int length) {
        boolean hasData = false;
        long remaining = length;
        boolean hasStart = false;
        long lastEnd = -1L;
        int index = 0;

        try {
            while(index < this.fragments.size()) {
                long fragmentStart = this.fragments.get(index).mStart;
                long fragmentEnd = this.fragments.get(index).mEnd;
                if (!hasStart && (long)start >= fragmentStart && (long)start < fragmentEnd) {
                    hasStart = true;
                    long available = fragmentEnd - (long)start;
                    if (available > remaining) {
                        hasData = true;
                        break;
                    }

                    remaining = remaining - available;
                    lastEnd = fragmentEnd;
                } else {
                    if (!hasStart) {
                        ++index;
                        continue;
                    }

                    long gap = fragmentStart - lastEnd;
                    if (gap != 0L) {
                        break;
                    }

                    long spanLength = fragmentEnd - fragmentStart;
                    remaining = remaining - spanLength;
                    if (remaining <= 0) {
                        hasData = true;
                        break;
                    }

                    lastEnd = fragmentEnd;
                }

                ++index;
            }
        } catch (NumberFormatException e) {
            Log.e("AVSDK", "SpanMeta hasData error: " + e);
        }

        return hasData;
    }

    /**
     * Marks COMPLETE only when validSize equals fileSize; otherwise the status is kept.
     */
    public void close() {
        if (this.validSize == this.fileSize) {
            this.status = SpanMetaStatus.COMPLETE;
        }

    }

    /**
     * result must hold two ints and receives the written end and limit of the first fragment with
     * room, from the one covering start onward. No covering fragment gives false, and getFragment
     * may split fragments on the way.
     */
    public boolean findFreeRange(int start, int[] result) {
        SpanFragment fragment = this.getFragment(start);
        int index = fragment == null ? this.fragments.size() : this.fragments.indexOf(fragment);

        boolean found = false;
        for(; index < this.fragments.size(); ++index) {
            SpanFragment candidate = this.fragments.get(index);
            if (candidate != null && candidate.remaining() > 0) {
                result[0] = candidate.mEnd;
                result[1] = candidate.limit;
                found = true;
                break;
            }
        }

        return found;
    }

    public boolean isComplete() {
        return this.status.isComplete();
    }

    /**
     * One pass in list order extends offset while a fragment's written part holds it; since the
     * list is sorted, adjacent fragments chain. Example: 0 to 100 and 100 to 250 from start 30
     * give 250. A start in no written part is returned unchanged.
     */
    public int getContinuousEnd(int start) {
        int offset = start;

        for(int i = 0; i < this.fragments.size(); ++i) {
            SpanFragment fragment = this.fragments.get(i);
            if (fragment.mStart <= offset && fragment.mEnd > offset) {
                offset = fragment.mEnd;
            }
        }

        return offset;
    }

    /**
     * Returns the fragment for writing at offset after any split, or null when no fragment's
     * start-to-limit range holds it. An empty list first gets one fragment with limit 0, which
     * yields null.
     */
    public SpanFragment getFragment(int offset) {
        SpanFragment fragment = null;

        try {
            if (this.fragments.size() == 0) {
                this.initFragments();
                fragment = this.fragments.get(0);
            } else {
                for(int i = 0; i < this.fragments.size(); ++i) {
                    SpanFragment candidate = this.fragments.get(i);
                    if (offset >= candidate.mStart && offset < candidate.limit) {
                        fragment = candidate;
                        break;
                    }
                }

                if (fragment == null) {
                    return null;
                }
            }

            fragment = this.locateFragment(fragment, offset);
        } catch (Exception e) {
            Log.e("AVSDK", "SpanMeta getFragment " + e);
        }

        return fragment;
    }

    /**
     * Expects the text from serializeFragments and needs fileSize set first; a bad number clears
     * all parsed fragments.
     */
    public void parseFragments(String value) {
        if (value != null && !value.isEmpty()) {
            String[] data = value.split(",");
            int i = 0;

            SpanFragment fragment;
            try {
                for(; i < data.length; i += 2) {
                    fragment = new SpanFragment();
                    fragment.mStart = Integer.valueOf(data[i]);
                    fragment.mEnd = Integer.valueOf(data[i + 1]);
                    this.fragments.add(fragment);
                }
            } catch (NumberFormatException e) {
                Log.e("AVSDK", " SpanMeta parseFragment NumberFormatException " + e);
                this.fragments.clear();
            }

            if (this.fragments.size() == 0) {
                return;
            }

            // Each fragment is limited by the start of the next; the last one by the file size.
            fragment = this.fragments.get(this.fragments.size() - 1);
            // Example: "0,100,500,600" with fileSize 1000 gives limits 500 and 1000.
            fragment.limit = this.fileSize;
            int nextStart = fragment.mStart;

            for(i = this.fragments.size() - 2; i >= 0; --i) {
                fragment = this.fragments.get(i);
                fragment.limit = nextStart;
                nextStart = fragment.mStart;
            }

        }
    }
}
