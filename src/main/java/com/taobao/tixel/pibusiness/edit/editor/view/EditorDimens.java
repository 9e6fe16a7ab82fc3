/*
 * Shared pixel sizes for editor handles, strokes, corners and track padding, taken from style
 * constants.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

public interface EditorDimens {
    int handleWidth = UiStyles.dimen18dp;
    int handleBarWidth = UiStyles.dimen3dp;
    int strokeWidth = UiStyles.dp2;
    int cornerRadius = UiStyles.dimen4dp;
    int trackPadding = UiStyles.dimen120dp;
}
