package com.taobao.taopai.api.assets;

import java.io.File;
import java.io.Serializable;

/**
 * A downloadable asset (sticker, effect ...): its id, name and type, and where its unpacked
 * files are once downloaded.
 */
public class AssetDescriptor implements Serializable {

    public String tid;

    public String name;

    public String materialType;

    /** directory of the unpacked files, null until downloaded */
    public File zipPath;

    public File getPath() {
        return zipPath;
    }

    public String getContentId() {
        return tid;
    }

    public String getName() {
        return name;
    }
}
