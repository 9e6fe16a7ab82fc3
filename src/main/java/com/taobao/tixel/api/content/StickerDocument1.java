package com.taobao.tixel.api.content;

/**
 * A loaded sticker description, as StickerLoader gives it back.
 */
public interface StickerDocument1 {
}
