/*
 * Thin adapter over a MarvelBox.ProjectEditor: getFramePath adds a main image clip at timeUS,
 * getResourcePath adds main track media, each returning the editor's string.
 */
package com.taobao.tixel.pibusiness.marvel;

import com.taobao.tixel.pimarvel.marvel.MarvelBox;

class MarvelInfoProxy {

    private MarvelBox.ProjectEditor infoSource;

    MarvelInfoProxy(MarvelBox.ProjectEditor editor) {
        this.infoSource = editor;
    }

    String getFramePath(String path, long timeUS) {
        return infoSource.addMainImageClip(path, timeUS);
    }

    String getResourcePath(String path) {
        return infoSource.addMainTrackMedia(path);
    }
}
