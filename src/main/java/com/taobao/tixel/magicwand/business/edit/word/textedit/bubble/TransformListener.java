/*
 * Receives rotation in degrees and scale steps; BubbleItem implements both.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

public interface TransformListener {
    void rotate(float degree);

    void scale(float dist);
}
