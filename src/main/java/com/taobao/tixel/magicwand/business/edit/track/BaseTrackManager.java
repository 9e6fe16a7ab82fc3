/*
 * Base for managers that create timeline blocks of type T through the MarvelBox handle given at
 * construction.
 */
package com.taobao.tixel.magicwand.business.edit.track;

import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

public abstract class BaseTrackManager<T extends BaseTrack> {

    /**
     * MarvelBox实例，所有跟底层交互都要用它
     */
    public MarvelBox mMarvelBox;



    public BaseTrackManager(MarvelBox marvelBox) {
        mMarvelBox = marvelBox;

    }
}
