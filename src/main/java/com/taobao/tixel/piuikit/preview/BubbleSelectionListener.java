/*
 * Callback receiving the BubbleController of a bubble that has been selected.
 */
package com.taobao.tixel.piuikit.preview;

import com.taobao.tixel.piuikit.bubble.BubbleController;

import kotlin.Metadata;

@Metadata
public interface BubbleSelectionListener {
    void onBubbleSelected(BubbleController bubbleController);
}
