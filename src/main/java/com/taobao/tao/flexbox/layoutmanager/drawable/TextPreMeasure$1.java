/*
 * Size-bounded map from String keys to pending StaticLayout futures. Once a put makes it hold more
 * than 128 entries, LinkedHashMap drops the eldest entry, which is the least recently accessed one
 * when the constructor's flag enables access order.
 */
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.text.StaticLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;

class TextPreMeasure$1 extends LinkedHashMap<String, Future<StaticLayout>> {

    final TextPreMeasure layoutOwner;

    TextPreMeasure$1(TextPreMeasure textpremeasure, int i, float f, boolean flag) {
        super(i, f, flag);
        layoutOwner = textpremeasure;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Future<StaticLayout>> entry)
    {
        return size() > 128;
    }

}
