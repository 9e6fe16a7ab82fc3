package com.taobao.taopai.business.beautysticker.json;

import com.taobao.tixel.api.content.StickerDocument1;

import java.io.File;
import java.io.Serializable;

/**
 * The content of a sticker's sticker.json: its layers, and the folder it was read from.
 */
public class StickerRes1 implements StickerDocument1, Serializable {

    public StickerSubRes1[] res;

    public transient File dir;
}
