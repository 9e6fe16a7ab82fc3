package com.taobao.taopai.business.image.helper.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;

import java.util.List;

/**
 * Edits of one picture (filter, rotation, stickers) that are rendered on capture. The setters
 * return the action itself so calls can be chained.
 */
public interface IImageAction {

    void init(Context context, String bizLine, SessionBootstrap sessionBootstrap, SessionClient sessionClient);

    IImageAction setSrcImage(Bitmap bitmap);

    /**
     * To change a filter afterwards: setFilterWeight, then resetFilter, then setFilter.
     */
    IImageAction setFilter(int filterId);

    IImageAction setFilterWeight(float filterWeight);

    IImageAction resetFilter();

    /** Take the filter from these material file params instead of looking it up by id. */
    void setFilterFileParams(MaterialFileParams fileParams);

    IImageAction rotate(int rotateAngle);

    IImageAction addImageStickerWithId(StickerInfo stickerInfo);

    IImageAction updateImageStickerRotatedRect(StickerInfo stickerInfo, int index);

    IImageAction removeImageStickerAtIndex(int index);

    /** The edits so far, one action per filter/crop and one per sticker. */
    List<TPImageEditAction> getMergedEditActionList();

    /** Renders the picture with the edits and hands it to imageCapture on the main thread. */
    void capture(IImageCapture imageCapture);

    void restoreWithMergedEditActionList(List<TPImageEditAction> editActionList);

    void release();
}
