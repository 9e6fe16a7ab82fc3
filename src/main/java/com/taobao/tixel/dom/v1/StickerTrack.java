package com.taobao.tixel.dom.v1;

import java.io.File;

/**
 * A sticker whose content sits in a folder.
 */
public interface StickerTrack extends Track {

    String getPath();

    void setPath(File file);

    void setPath(String path);
}
