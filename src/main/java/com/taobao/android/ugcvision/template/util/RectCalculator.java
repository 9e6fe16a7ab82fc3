/*
 * Computes a crop rectangle anchored at the container's left edge from a media size and a
 * container size.
 */
package com.taobao.android.ugcvision.template.util;

import android.graphics.Rect;

public final class RectCalculator {
    public static Rect computeCropRect(int containerWidth, int containerHeight, int mediaWidth, int mediaHeight) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        // A zero dimension would divide by zero, so the whole container is used.
        if (mediaWidth == 0 || mediaHeight == 0) {
            rect.right = containerWidth;
            rect.bottom = containerHeight;
        } else {
            float ratio = ((float) mediaWidth) / ((float) mediaHeight);
            if (Math.abs(ratio - 0.5625f) < 0.1f) {
                rect.right = containerWidth;
                rect.bottom = containerHeight;
            } else {
                // Keeps the media aspect ratio at full container width, so 1000x500 in a 750x1334
                // container gives bottom 375.
                rect.right = containerWidth;
                rect.bottom = (mediaHeight * containerWidth) / mediaWidth;
            }
            // Landscape, near-square or near-1.7777778 media is moved down by 225/1334 of the
            // container height, so in the example top becomes 225 and bottom 600.
            if (Math.abs(ratio - 1.7777778f) < 0.1 || mediaWidth > mediaHeight || Math.abs(ratio - 1.0f) < 0.1) {
                rect.top = (containerHeight * 225) / 1334;
                rect.bottom += rect.top;
            } else if (Math.abs(ratio - 0.75f) < 0.1) {
                rect.top = 0;
            }
        }
        return rect;
    }
}
