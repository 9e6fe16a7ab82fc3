package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.Element;

/**
 * A track of the document: an element with a time span, a name, extras and a shard mask.
 */
public interface Track extends com.taobao.tixel.dom.nle.Track, Element {
}
