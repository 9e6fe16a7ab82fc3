package com.taobao.taopai.business.record.videopicker;

/**
 * The page of the video grid: told when a video is tapped and when one is checked or unchecked.
 */
public interface VideoPickerInterface {
    void itemclicked(int position);

    void checked(int position, boolean checked);
}
