/*
 * Maps a raw "ch" value to a channel name: it keeps the text before the first underscore, turns
 * "sc" into "canmou", and returns "" for null or empty input.
 */
package com.taobao.tixel.magicwand.business.entry;

import android.text.TextUtils;

public class EntranceUrlUtils {

    /**
     * 从ch参数中提取出渠道（下划线之前的部分），sc对应canmou
     */
    public static String extractChannel(String rawChannel) {

        if (TextUtils.isEmpty(rawChannel)) {
            return "";
        }

        String result = rawChannel;

        // For example, "sc_123" is cut to "sc", while "abc" has no underscore and is kept whole.
        int splitIndex = rawChannel.indexOf('_');
        if (splitIndex >= 0) {
            result = rawChannel.substring(0, splitIndex);
        }

        // Only an exact "sc" prefix is renamed, so "scx_1" stays "scx".
        if (TextUtils.equals("sc", result)) {
            return "canmou";
        }
        return result;
    }

}
