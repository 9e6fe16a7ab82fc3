/*
 * Enumerates the publish source flows, each carrying a fixed numeric string code from "0" to "4"
 * that getType returns.
 */
package com.taobao.tixel.magicwand.business.publish.cover;

import kotlin.Metadata;

@Metadata
public enum SourceType {
    NORMAL("0"),
    // 视频流程
    VIDEO("1"),
    // 图集流程
    IMAGE("2"),
    // 智能流程
    SMART("3"),
    // 快剪流程
    SHOOT_CUT("4")
    ;

    private final String type;

    SourceType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
