package com.taobao.taopai.material.bean;

/**
 * A material whose files are on this device, unpacked in dirPath.
 */
public class MaterialResource extends MaterialDetail {

    private String dirPath;

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }
}
