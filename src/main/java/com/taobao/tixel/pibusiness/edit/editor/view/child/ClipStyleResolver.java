/*
 * Maps a clip to a UiStyles value by switching on getClipType(), and types not listed keep the
 * default. Type 8 clips are cast to WordTextData and then split further by their style.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.word.WordTextData;

/**
 * Desc: Determines the style of clip base on it's type
 */
public class ClipStyleResolver {
    /**
     * For type 8, an effect style takes precedence over style type 6, so a clip that has both gets
     * the effect-style value.
     */
    public static int resolveColor(BaseClip clip) {
        int resId = UiStyles.colorHexE69F35;

        switch (clip.getClipType()) {
            case 4: {
                resId = UiStyles.colorHex0A3861;
            }
            break;
            case 8: {
                // The cast requires every clip reporting type 8 to be a WordTextData; any other
                // class throws ClassCastException.
                WordTextData wordTextData = (WordTextData) clip;

                if (wordTextData.hasEffectStyle()) {
                    resId = UiStyles.colorHex58C667;
                } else if (wordTextData.getStyleType() == 6) {
                    resId = UiStyles.colorHex4C7E55;
                } else {
                    resId = UiStyles.colorHex109272;
                }
            }
            break;
            case 16: {
                resId = UiStyles.colorHex6660BF;
            }
            break;
            case 32: {
                resId = UiStyles.colorHex9E5231;
            }
            break;
            case 64: {
                resId = UiStyles.colorHex7B5DA0;
            }
        }
        return resId;
    }

    /**
     * Uses the same switch pattern as resolveColor, but only types 8, 16 and 64 differ from the
     * default. Type 8 checks only style type 6 and ignores effect style.
     */
    public static int resolveIcon(BaseClip clip) {
        int resId = UiStyles.colorHex3D7EFFAlt;

        switch (clip.getClipType()) {
            case 8: {
                resId = ((WordTextData) clip).getStyleType() == 6 ? UiStyles.colorHex6ABF71
                        : UiStyles.colorHex09DFA1;
            }
            break;
            case 16:
                resId = UiStyles.colorHexF37535;
                break;
            case 64:
                resId = UiStyles.colorHexC28DF9;
        }

        return resId;
    }
}
