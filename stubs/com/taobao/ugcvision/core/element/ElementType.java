// Stand-in for the lite effect script engine: the kinds of script elements.
package com.taobao.ugcvision.core.element;

public enum ElementType {
    VIDEO, VIDEO_MASK, IMAGE, TEXT, SHAPE, AUDIO, MUSIC
}
