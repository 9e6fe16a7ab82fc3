package com.taobao.taopai.business.music2;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * The channels the music pages ask the server for.
 */
public class ChannelCodeUtil {

    /** The music channel of the flow ("music_channel_id"), 0 without params. */
    public static int getMusicChannelId(TaopaiParams params) {
        return params == null ? 0 : params.musicSelectPageChannelId;
    }
}
