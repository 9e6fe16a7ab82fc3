package com.taobao.taopai.business.beautysticker.json;

import java.io.File;
import java.io.Serializable;

/**
 * One layer of a sticker: its drawing tier and the files it names, relative to the sticker
 * folder. The file lists are filled in when the sticker is loaded.
 */
public class StickerSubRes1 implements Serializable {

    public int tier;

    public String[] dataList;

    public String[] indexList;

    public transient File[] imagePathList;

    public transient SpriteSheet1[] spriteSheetList;

    public transient File[] spriteSheetPathList;
}
