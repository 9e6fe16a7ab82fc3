/*
 * Implements the image editing API as a thin facade over two collaborators: ImageEditWorker does
 * the rendering work (source bitmap, filter, capture, release), while ImageEditActionHelper
 * records the edits as a restorable action list. Filter calls go to both, while rotation and
 * sticker calls are only recorded in the action list and never reach the worker. init must run
 * before setSrcImage and capture, since the worker needs the session objects to build its
 * compositor and project.
 */
package com.taobao.taopai.business.image.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.taopai.business.image.helper.api.IImageAction;
import com.taobao.taopai.business.image.helper.api.IImageCapture;
import com.taobao.taopai.business.image.helper.api.StickerInfo;
import com.taobao.taopai.business.image.helper.api.TPImageEditAction;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;

import java.util.List;

public class ImageEditHelper implements IImageAction {
    private ImageEditWorker mImageEditWorker = new ImageEditWorker();
    private ImageEditActionHelper mImageEditActionHelper = new ImageEditActionHelper();


    @Override
    public void init(Context context, String bizLine, SessionBootstrap sessionBootstrap, SessionClient sessionClient) {
        mImageEditWorker.init(context, bizLine, sessionBootstrap, sessionClient);
    }

    @Override
    public IImageAction setSrcImage(Bitmap bitmap) {
        mImageEditWorker.setSrcImage(bitmap);
        return this;
    }

    /**
     * 采用推荐的实现来进行，此时filter为预期的filter;
     * 之后如果需要调整filter，则先调setFilterWeight,然后调resetFilter, 最后调setFilter 进行调整
     */
    @Override
    public IImageAction setFilter(int filterId) {
        // The worker uses the id when capturing, while the helper keeps it for
        // getMergedEditActionList, so both are updated together to stay in step.
        mImageEditWorker.setFilter(filterId);
        mImageEditActionHelper.addOrUpdateFilterAction(filterId);
        return this;
    }

    @Override
    public IImageAction setFilterWeight(float filterWeight) {
        mImageEditWorker.setFilterWeight(filterWeight);
        return this;
    }

    @Override
    public IImageAction resetFilter() {
        // Drops the recorded filter and sets the worker's filter id back to 0, after which capture
        // reports "filter empty" instead of exporting.
        mImageEditActionHelper.removeFilterAction();//去除filter
        mImageEditWorker.resetFilter();
        return this;
    }

    @Override
    public void setFilterFileParams(MaterialFileParams fileParams) {
        mImageEditWorker.setFilterFileParams(fileParams);
    }

    @Override
    public IImageAction rotate(int rotateAngle) {
        mImageEditActionHelper.setRotateAngle(rotateAngle);
        return this;
    }

    @Override
    public IImageAction addImageStickerWithId(StickerInfo stickerInfo) {
        mImageEditActionHelper.addStickerAction(stickerInfo);
        return this;
    }

    @Override
    public IImageAction updateImageStickerRotatedRect(StickerInfo stickerInfo, int index) {
        // index is the sticker's position in the order stickers were added, adjusted for removals;
        // out-of-range values are ignored by the helper.
        mImageEditActionHelper.updateStickerAction(stickerInfo, index);
        return this;
    }

    @Override
    public IImageAction removeImageStickerAtIndex(int index) {

        mImageEditActionHelper.removeStickerAction(index);
        return this;
    }

    @Override
    public List<TPImageEditAction> getMergedEditActionList() {
        return mImageEditActionHelper.getEditActionList();
    }

    @Override
    public void capture(IImageCapture imageCapture) {

        mImageEditWorker.capture(imageCapture);
    }

    @Override
    public void restoreWithMergedEditActionList(List<TPImageEditAction> editActionList) {
        // Only the recorded actions are restored; the worker's filter id is not changed here, so
        // setFilter is still needed before a capture can apply a filter.
        mImageEditActionHelper.setEditActionList(editActionList);
    }


    @Override
    public void release() {

        mImageEditWorker.release();
    }
}
