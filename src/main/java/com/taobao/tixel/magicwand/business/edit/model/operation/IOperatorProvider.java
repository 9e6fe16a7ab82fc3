/*
 * Supplies the editor box, current play time and main track duration that operators read, plus
 * hooks to add or remove clip data.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

public interface IOperatorProvider {

    MarvelBox getMarvelBox();

    long getCurPlayTimeUs();

    boolean checkAdjust();

    int removeClipData(BaseClip clip);

    int addClipData(BaseClip clip);

    long getMainTrackDurationUs();
}
