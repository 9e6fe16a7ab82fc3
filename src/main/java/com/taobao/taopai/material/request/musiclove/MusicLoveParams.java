package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * The piece of music to mark: its id and audio id at a music vendor.
 */
public class MusicLoveParams extends BaseMaterialParams {

    private final String id;

    private final String audioId;

    private final int vendorType;

    public MusicLoveParams(String id, String audioId, int vendorType) {
        this.id = id;
        this.audioId = audioId;
        this.vendorType = vendorType;
    }

    public String getId() {
        return id;
    }

    public String getAudioId() {
        return audioId;
    }

    public int getVendorType() {
        return vendorType;
    }
}
