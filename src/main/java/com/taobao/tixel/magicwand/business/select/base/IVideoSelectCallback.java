/*
 * Lets a video selection view read its mode, report the chosen video and pass on preview clicks.
 */
package com.taobao.tixel.magicwand.business.select.base;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;

public interface IVideoSelectCallback {

    int getSelectViewMode();

    void setSelectedVideo(LocalMediaShowBean model);

    void onPreviewButtonClick(LocalMediaShowBean model);

}
