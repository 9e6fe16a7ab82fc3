// Stand-in for the media pick library's media model: one item of the picker's grid.
package com.taobao.android.mediapick.media;

/** Items are the same when their ids are (the media store's row id). */
public class Media {
    public int id;

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Media) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
