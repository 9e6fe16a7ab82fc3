package com.taobao.taopai.business.record.videopicker;

/**
 * The page of the picked-videos strip: told when a picked video is removed or moved.
 */
public interface VideoPickeredInterface {
    void delete(int position);

    void moved(int fromPosition, int toPosition);
}
