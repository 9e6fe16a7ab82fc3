package com.taobao.android.mediapick;

import android.view.View;

import com.taobao.android.mediapick.media.Media;

/**
 * A media picker: a grid of media cells (see {@link MediaPickClient}).
 */
public interface IMediaPickClient {

    /** SINGLE keeps one picked item, MUTIP up to the maximum count. */
    enum PickMode {
        SINGLE, MUTIP
    }

    /** What happens to the grid's items. */
    interface EventListener {
        void onMediaPicked(Media media, int position);

        void onMediaUnPicked(Media media, int position);

        void onMediaClicked(Media media, int position);
    }

    /** How the grid looks: columns, and the width and colour of the gaps between cells. */
    class UISytle {
        /** Four columns, 2 px black gaps. */
        public static final UISytle DEFAULT = new UISytle();

        static {
            DEFAULT.columnCount = 4;
            DEFAULT.gapWidth = 2;
            DEFAULT.gapColor = 0xFF000000;
        }

        public int columnCount;
        public int gapWidth;
        public int gapColor;
    }

    View getView();

    void setListener(EventListener listener);

    void setUISytle(UISytle style);

    void setDataSource(BaseDataSource source);

    void setPickMode(PickMode pickMode);

    void registerCell(Class<? extends BaseCellView> cellClass);

    void notifyItemChange(int position);

    void notifyDataChange();
}
