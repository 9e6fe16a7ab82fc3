package com.taobao.taopai.business.edit.font.model;

import com.taobao.taopai.business.view.TPSingleTouchView;
import com.taobao.tixel.dom.v1.TextTrack;

/**
 * One text of the video: its track in the project and the view that shows and moves it.
 */
public class FontViewModel {
    public TextTrack fontModel;
    public TPSingleTouchView touchView;
}
