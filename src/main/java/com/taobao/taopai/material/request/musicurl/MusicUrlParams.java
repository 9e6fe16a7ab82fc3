package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * Which piece of music to look up: its id (and audio id) at a music vendor.
 */
public class MusicUrlParams extends BaseMaterialParams {

    private final String id;

    private String audioId;

    private final int vendorType;

    public MusicUrlParams(String id, int vendorType) {
        this.id = id;
        this.vendorType = vendorType;
    }

    public MusicUrlParams(String id, String audioId, int vendorType) {
        this(id, vendorType);
        this.audioId = audioId;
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
