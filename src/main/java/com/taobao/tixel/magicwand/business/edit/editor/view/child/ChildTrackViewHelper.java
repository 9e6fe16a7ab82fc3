/*
 * Maps a child-track type number to two colours: getBgColor gives the track background and
 * getSelectViewColor the selection colour, each starting from a default that only the listed type
 * numbers replace.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

/**
 * 子轨道颜色定制
 */
public class ChildTrackViewHelper
{
    /**
     * Types 2, 3, 4, 5 and 7 get their own background. Any other value, including 0 or a negative
     * number, keeps the default assigned first.
     */
    public static int getBgColor(int type) {
        int color = UIConst.color_E69F35;
        switch (type) {
            case 2:
                color = UIConst.color_0A3861;
                break;
            case 3:
                color = UIConst.color_109272;
                break;
            case 4:
                color = UIConst.color_9E5231;
                break;
            case 5:
                color = UIConst.color_6660BF;
                break;
            case 7:
                color = UIConst.color_E5434E;
                break;
        }
        return color;
    }

    /**
     * Only types 3 and 4 override the default here. For example, type 5 gets its own background
     * from getBgColor but the default selection colour.
     */
    public static int getSelectViewColor(int type) {
        int color = UIConst.color_0091FF;
        switch (type) {
            case 3:
                color = UIConst.color_09DFA1;
                break;
            case 4:
                color = UIConst.color_F37535;
                break;
        }
        return color;
    }
}
