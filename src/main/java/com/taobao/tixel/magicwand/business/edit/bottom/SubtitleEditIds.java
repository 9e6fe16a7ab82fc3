/*
 * Action ids of the subtitle entries in the selected-text menu of BottomMenus, held in a
 * fixed-size list.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import java.util.Arrays;
import java.util.List;

public interface SubtitleEditIds {
    List<Integer> editIds = Arrays.asList(
            314,
            315,
            316,
            317,
            318);
}
