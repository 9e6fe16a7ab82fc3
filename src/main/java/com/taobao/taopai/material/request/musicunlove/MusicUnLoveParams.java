package com.taobao.taopai.material.request.musicunlove;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * The piece of music to mark: its id and audio id at a music vendor.
 */
public class MusicUnLoveParams extends BaseMaterialParams {

    private final String id;

    private final String audioId;

    private final int vendorType;

    public MusicUnLoveParams(String id, String audioId, int vendorType) {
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
