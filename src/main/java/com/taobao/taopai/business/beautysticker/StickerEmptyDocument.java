package com.taobao.taopai.business.beautysticker;

import com.taobao.tixel.api.content.StickerDocument1;

/**
 * The sticker document of a resource that could not be parsed: it holds nothing, and its images
 * are not prefetched.
 */
public class StickerEmptyDocument implements StickerDocument1 {
}
