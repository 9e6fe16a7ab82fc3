/*
 * Serializable holder for one media folder: name, path, first image path and the folder's media
 * list. The list starts empty, and getMediaNum counts it.
 */
package com.taobao.tixel.magicwand.business.select.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of local media. The "all" folders carry no path; their medias are collected from
 * every folder.
 */
public class LocalMediaFolder implements Serializable {

    private String name;
    private String path;
    private String firstImagePath;
    /**
     * Starts empty so getMediaNum works before setMedias; getMedias hands out this same list, so
     * adding to it changes the count, and setMedias(null) makes getMediaNum throw.
     */
    private List<LocalMedia> medias = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public List<LocalMedia> getMedias() {
        return medias;
    }

    public void setMedias(List<LocalMedia> medias) {
        this.medias = medias;
    }

    public int getMediaNum() {
        return medias.size();
    }
}
