package com.taobao.taopai.business.record.recordline;

import android.graphics.drawable.Drawable;

/**
 * What a {@link TPSegmentedDrawable} draws: a number of segments, each with a drawable and a
 * length, on a timeline of a total length.
 */
public interface TPChartAdapter {

    /** Chart field: the total length of the timeline. */
    int FIELD_TOTAL = 0;
    /** Segment field: where the segment starts; unused when segments follow each other. */
    int FIELD_START = 1;
    /** Segment field: the length of the segment, in the unit of the total. */
    int FIELD_LENGTH = 2;

    int getCount();

    Drawable getDrawable(int index);

    /** A field of the whole chart (FIELD_TOTAL). */
    float getFloat(int field);

    /** A field of segment index (FIELD_LENGTH). */
    float getFloat(int index, int field);

    /** An adapter with no segments and all fields 0, to extend. */
    class Stub implements TPChartAdapter {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Drawable getDrawable(int index) {
            return null;
        }

        @Override
        public float getFloat(int field) {
            return 0;
        }

        @Override
        public float getFloat(int index, int field) {
            return 0;
        }
    }
}
