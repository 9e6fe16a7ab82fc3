/*
 * Binds the base track-info type to a WordTextData payload, hands the clip listener to the base
 * constructor and reports the fixed type value 8.
 */
package com.taobao.tixel.pimarvel.model.word;

import androidx.annotation.NonNull;

import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;

public class WordItem extends BaseTrackInfo<WordTextData> {

    public WordItem(@NonNull ClipListener listener) {
        super(listener);
    }

    @Override
    public int getType() {
        return 8;
    }
}
