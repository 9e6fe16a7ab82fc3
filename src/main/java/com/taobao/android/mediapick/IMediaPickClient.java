package com.taobao.android.mediapick;

/**
 * A media picker: a grid of media cells (see {@link MediaPickClient}).
 */
public interface IMediaPickClient {

    /** How the grid looks: columns, and the width and colour of the gaps between cells. */
    class UISytle {
        public int columnCount;
        public int gapWidth;
        public int gapColor;
    }
}
