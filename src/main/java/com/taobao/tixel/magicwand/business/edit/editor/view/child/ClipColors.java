/*
 * Maps a clip's integer type code to a track color and a background color through two static
 * switches, each starting from a default color that any unmatched code keeps. Both methods handle
 * code 8 by casting the clip to WordItem and refining the color from its fields, so any clip
 * reporting code 8 must be a WordItem or the cast throws ClassCastException.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class ClipColors {
    /**
     * Color of a clip on the track, chosen by the clip's type.
     */
    public static int getClipColor(Clip clip) {
        int color = ThemeConstants.colorE69F35;
        switch (clip.getType()) {
            case 8:
                WordItem word = (WordItem) clip;
                // For code 8, speakability wins over type2: a speakable word gets color58C667
                // whatever its type2, while a non-speakable word with type2 6 gets color4C7E55 and
                // any other type2 gets color109272.
                if (word.isSpeakable()) {
                    color = ThemeConstants.color58C667;
                } else {
                    if (word.getType2() == 6) {
                        color = ThemeConstants.color4C7E55;
                    } else {
                        color = ThemeConstants.color109272;
                    }
                }
                break;
            case 4:
                color = ThemeConstants.color0A3861;
                break;
            case 16:
                color = ThemeConstants.color9E5231;
                break;
            case 32:
                color = ThemeConstants.color7B5DA0;
                break;
            case 64:
                color = ThemeConstants.colorCF9E03;
                break;
            case 256:
                color = ThemeConstants.color6660BF;
                break;
            default:
                break;
        }

        return color;
    }

    /**
     * Background color of a clip on the track, chosen by the clip's type.
     */
    public static int getClipBackgroundColor(Clip clip) {
        // Codes 4 and 32 have no case in this switch, so they keep this default color0091FF even
        // though getClipColor gives each of them its own color.
        int color = ThemeConstants.color0091FF;
        switch (clip.getType()) {
            case 16:
                color = ThemeConstants.colorF37535;
                break;
            case 64:
                color = ThemeConstants.colorFFC200;
                break;
            case 8:
                WordItem wordItem = (WordItem) clip;
                if (wordItem.getType2() == 6) {
                    color = ThemeConstants.color6ABF71;
                } else {
                    color = ThemeConstants.color09DFA1;
                }
                break;
            case 256:
                color = ThemeConstants.colorPipBackground;
                break;
            default:
                break;
        }

        return color;
    }

}
