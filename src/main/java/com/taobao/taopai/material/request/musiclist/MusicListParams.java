/*
 * Holds the page and category of a music list, both fixed at construction. Search requests also
 * carry a seed number and key words, which stay 0 and null when the two-argument constructor is
 * used.
 */
package com.taobao.taopai.material.request.musiclist;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * One page of music of a category, or of a search by key words.
 */
public class MusicListParams extends BaseMaterialParams {

    private final int page;

    private final int typeId;

    private int seedNum;

    private String keyWords;

    public MusicListParams(int page, int typeId) {
        this.page = page;
        this.typeId = typeId;
    }

    /**
     * Arguments come in a different order from the two-argument constructor: typeId first, page
     * third.
     */
    public MusicListParams(int typeId, int seedNum, int page, String keyWords) {
        this(page, typeId);
        this.seedNum = seedNum;
        this.keyWords = keyWords;
    }

    public int getPage() {
        return page;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getSeedNum() {
        return seedNum;
    }

    public String getKeyWords() {
        return keyWords;
    }
}
