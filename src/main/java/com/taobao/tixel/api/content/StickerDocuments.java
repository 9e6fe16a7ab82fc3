package com.taobao.tixel.api.content;

/**
 * What a loaded sticker asks of the person filmed.
 */
public class StickerDocuments {

    /** No action: the sticker shows as soon as a face is found. */
    public static final int ACTION_NONE = 0;

    /**
     * The face action that triggers the sticker. The sticker documents read here (layers and
     * sprite sheets) name no trigger, so they all show without one.
     */
    public static int getAction(StickerDocument1 document) {
        return ACTION_NONE;
    }
}
