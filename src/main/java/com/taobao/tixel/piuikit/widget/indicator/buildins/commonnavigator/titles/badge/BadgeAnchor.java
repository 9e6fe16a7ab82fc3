/*
 * Lists the positions a badge can be anchored to, relative to a title's edges, its content edges
 * or its centre lines.
 */
package com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.titles.badge;

/**
 * 徽标锚点位置
 */
@SuppressWarnings({"SpellCheckingInspection"})
public enum BadgeAnchor {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CONTENT_LEFT,
    CONTENT_TOP,
    CONTENT_RIGHT,
    CONTENT_BOTTOM,
    CENTER_X,
    CENTER_Y,
    LEFT_EDGE_CENTER_X,
    TOP_EDGE_CENTER_Y,
    RIGHT_EDGE_CENTER_X,
    BOTTOM_EDGE_CENTER_Y
}
