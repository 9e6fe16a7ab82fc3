/*
 * Shared pixel sizes, from ThemeConstants, for the track views' handles, grip bars, border stroke,
 * corner rounding and padding.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public interface ViewDimens {
    int handleWidth = ThemeConstants.dimen18Dp;
    int handleInnerWidth = ThemeConstants.dimen3Dp;
    int strokeWidth = ThemeConstants.dp2;
    int cornerRadius = ThemeConstants.dimen4Dp;
    int trackPadding = ThemeConstants.dimen120Dp;
}
