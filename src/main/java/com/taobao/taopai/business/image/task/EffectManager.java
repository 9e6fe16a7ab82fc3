/*
 * Turns each editable page of the multi-image editor into one final bitmap on disk and reports the
 * saved Images. handle queues one job per editable page on AsyncTask.SERIAL_EXECUTOR, and each job
 * calls captureBitmapV2. That method loads the page image at the loaded-bitmap size, optionally
 * saves the raw bitmap, and runs the page's filter through ImageExporter when one is set.
 * mergeImage then draws the mosaic, the graffiti segments and the stickers onto a mutable copy,
 * scaled from view coordinates to bitmap coordinates. Successful results are stored to the disk
 * cache and added to list_, while failed or non-editable pages raise errorNum. Once the two
 * together equal the page count, the sorted list is posted to the listener through mHandler.
 */
package com.taobao.taopai.business.image.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Constants;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.image.util.Collections;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EffectManager {

    Context mContext;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the object must be constructed on a thread that has one, and listeners run on that thread.
     */
    private Handler mHandler = new Handler();
    Object mLockObj = new Object();
    /**
     * When true, captureBitmapV2 also stores the unprocessed loaded bitmap and records its path in
     * pageItem.originalPath.
     */
    private boolean saveOriginal = false;

    public void setSaveOriginal(boolean saveOriginal) {
        this.saveOriginal = saveOriginal;
    }

    public EffectManager(Context mContext) {
        this.mContext = mContext;
    }

    public interface OnCompleteListener {
        void onComplete(List<Image> list);
    }

    public interface EffectManagerCallback {
        void onCaptured(Bitmap synopsis);
    }

    public static class StickerEntity {
        public Matrix matrix;               // 该Sticker View自身的矩阵变换
        public Bitmap bitmap;               // 图片
        public Point leftTopPoint;          // 位置,left-top point for SinglePointTouchView in LabelGroup
    }

    /**
     * Only SinglePointTouchView children are collected, in child order, which then becomes the
     * drawing order; any other children of the group are ignored.
     */
    private static List<StickerEntity> getStickerEntities(LabelGroup labelGroup) {
        List<StickerEntity> list = new ArrayList<>();
        final int numOfStickers = labelGroup.getChildCount();
        for (int i = 0; i < numOfStickers; i++) {
            View view = labelGroup.getChildAt(i);
            if (view instanceof SinglePointTouchView) {
                SinglePointTouchView stickerView = ((SinglePointTouchView) view);
                StickerEntity entity = new StickerEntity();
                entity.matrix = stickerView.getImageMatrix();
                entity.bitmap = stickerView.getImageBitmap();
                entity.leftTopPoint = stickerView.getLeftTopCoordinate();
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Counts pages that produced no output; it is reset at the start of each handle call and read
     * and written through the synchronized accessors.
     */
    private volatile int errorNum = 0;

    /**
     * Posting keeps the listener on the handler's thread even when completion is detected on an
     * executor or loader thread.
     */
    final void runOnMainThread(final List<Image> list, final OnCompleteListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(list);
            }
        });
    }

    synchronized void addErrorNum() {
        errorNum++;
    }

    /**
     * 将图片效果和Graffiti合成一张图
     */
    final void mergeImage(ImageMultipleEditFragment.PageItem pageItem, EffectManagerCallback callback, Bitmap inputBitmap, boolean shouldRecycleInputBitmap) {
        try {
            LabelGroup labelGroup = pageItem.getLabelGroup();
            FeatureGPUImageView gpuImageView = pageItem.getGPUImageView();

            // Drawing happens on a mutable ARGB_8888 copy because the loaded or filtered bitmap
            // may be immutable.
            Bitmap synopsis = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(synopsis);
            // Overlays live in view coordinates, so the canvas is scaled by bitmap size over view
            // size; for example, a 2160-pixel-wide bitmap shown in a 1080-pixel-wide view gives a
            // scale of 2.0.
            float scale = (float) inputBitmap.getWidth() / gpuImageView.getWidth();
            float scaleY = (float) inputBitmap.getHeight() / gpuImageView.getHeight();
            canvas.scale(scale, scaleY);

            // recycle bitmap for memory
            if (inputBitmap != null && shouldRecycleInputBitmap) {
                inputBitmap.recycle();
            }

            /**
             * 第一步、Mosaic的合成
             */
            MosaicFeature mosaicFeature = gpuImageView.getMosaicFeature();
            if (null != mosaicFeature) {
                Bitmap mosaicBitmap = mosaicFeature.getCompositeBitmap();
                if (mosaicBitmap != null) {
                    // The mosaic composite is drawn at the origin of the scaled canvas, so it
                    // covers the view-sized area.
                    canvas.drawBitmap(mosaicBitmap, 0, 0, null);
                }
            }

            /**
             * 第二步、Graffiti的合成，将Path分段合成至Canvas
             */
            GraffitiFeature graffitiFeature = gpuImageView.getGraffitiFeature();
            if (graffitiFeature != null) {
                List<GraffitiFeature.Segment> segments = graffitiFeature.getSegments();
                if (!Collections.isEmpty(segments)) {
                    // Each segment is drawn with its own paint, in list order, and the graffiti
                    // usage flag is set only when at least one segment exists.
                    for (GraffitiFeature.Segment segment : segments) {
                        canvas.drawPath(segment.getPath(), segment.getPaint());
                    }
                    Constants.Statictis.setIsUsageGraffiti(true);
                }
            }

            /**
             * 第三步、Sticker的合成
             */
            List<StickerEntity> stickerEntityList = getStickerEntities(labelGroup);
            // With no stickers the result is delivered right away, followed by the same
            // capture(null) call as on the sticker path.
            if (stickerEntityList.isEmpty()) {
                callback.onCaptured(synopsis);

                gpuImageView.capture(null);
                return;
            }
            Constants.Statictis.setIsUsageSticker(true);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            for (StickerEntity stickerEntity : stickerEntityList) {
                // Using save and restore around each translate keeps one sticker's offset from
                // adding onto the next.
                canvas.save();
                // 贴纸的放置
                canvas.translate(stickerEntity.leftTopPoint.x, stickerEntity.leftTopPoint.y);
                // The sticker's own matrix is applied after translating to its top-left point, so
                // rotation and scale are relative to that corner.
                canvas.drawBitmap(stickerEntity.bitmap, stickerEntity.matrix, paint);
                canvas.restore();
            }

            callback.onCaptured(synopsis);

            gpuImageView.capture(null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCaptured(inputBitmap);
        } catch (OutOfMemoryError e) {
            //just discard
            e.printStackTrace();
            callback.onCaptured(null);
        }
    }

    /**
     * 加载图片，存在Filter时先应用Filter，再与各特效合成
     */
    public void captureBitmapV2(final ImageMultipleEditFragment.PageItem pageItem, int sequence, final EffectManagerCallback callback) {
        // The callback fires only after the load completes. A null bitmap or a failed load calls
        // it with null.
        String loadPath = pageItem.data.getRegularPath();
        // The target size is passed as an override, so the loader returns a bitmap scaled to it
        // rather than the full-size file.
        final BitmapSize bitmapSize = BitmapSizeUtil.getLoadedBitmapSize(mContext);

        ImageOptions imageOptions = new ImageOptions.Builder().override(
                bitmapSize.getWidth(),
                bitmapSize.getHeight()
        ).build();
        ImageSupport.getImageBitmap(loadPath, imageOptions).subscribe(
                (drawable)-> {
                    Bitmap resource = drawable.getBitmap();
                    if(null == resource){
                        callback.onCaptured(null);
                        return;
                    }

                    // 理论上，该步骤前用未经过任何处理的bitmap进行一次存储
                    if(saveOriginal){
                        // Adding the sequence to the millis and hashCode keeps names apart for
                        // pages saved within the same millisecond.
                        String fileName = String.valueOf(System.currentTimeMillis() + sequence + hashCode());
                        pageItem.originalPath = DiskLruCacheHelper.syncStoreBitmap(mContext, resource, fileName);
                    }

                    // 存在Filter，则进行绘制，否则直接进行合成
                    if (pageItem.data.getFilterRes() != null && pageItem.data.getFilterRes().dir != null){
                        final ImageExporter exporter = new ImageExporter.Builder().bindFilter(pageItem.data.getFilterRes()).bindBitmap(resource).build(
                                mContext
                        );
                        exporter.setCallback(new ImageExporter.Callback() {
                            @Override
                            public void call(final Bitmap out) {
                                // A null filter result skips the merge and calls the callback
                                // with null. The exporter is released in either case.
                                if (out != null) {
                                    // True is passed because the exporter output belongs to this
                                    // path and can be recycled once it has been copied.
                                    mergeImage(pageItem, callback, out, true);

                                } else {
                                    callback.onCaptured(null);
                                }
                                exporter.release();
                            }
                        });
                        exporter.start();
                    } else {
                        mergeImage(pageItem, callback, resource, false);
                    }
                },
                (dm) ->{ callback.onCaptured(null); }
        );
    }

    synchronized int getErrorNum() {
        return errorNum;
    }

    public void handle(List<ImageMultipleEditFragment.PageItem> list, final TaopaiParams taopaiParams,final OnCompleteListener listener) {
        final List<Image> list_ = new ArrayList<>();
        // The error count is reset and a fresh result list is used, so each call reports only its
        // own pages.
        errorNum = 0;
        for (int i = 0; i < list.size(); i++) {
            final ImageMultipleEditFragment.PageItem pageItem = list.get(i);

            // A non-editable page counts as an error right away, and the completion check runs
            // here too, so a list with no editable pages still reaches the listener.
            if (!pageItem.isEditable) {
                addErrorNum();

                synchronized (mLockObj) {
                    // Completion fires when successes plus errors cover every page; for example,
                    // with 3 pages where one is non-editable, one succeeds and one fails, 2 + 1 =
                    // 3 and the listener is posted.
                    if (list_.size() == list.size() || (getErrorNum() + list_.size()) == list.size()) {
                        java.util.Collections.sort(list_);
                        runOnMainThread(list_, listener);
                    }
                }
            } else {
                final Image image = new Image();
                // The page index becomes the sequence, so sorting list_ puts the results back in
                // page order.
                image.setSequence(i);
                final int finalI = i;
                // The serial executor starts the pages' capture jobs one at a time, in page order.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        captureBitmapV2(pageItem, finalI, new EffectManagerCallback() {
                            @Override
                            public void onCaptured(Bitmap synopsis) {
                                // A null bitmap means the load, the filter or the merge failed, so
                                // the page is counted as an error and nothing is stored for it.
                                if (synopsis == null) {
                                    addErrorNum();
                                } else {
                                    // Inside this anonymous callback hashCode() is the callback's
                                    // own, so each page's callback contributes its own value to
                                    // the name.
                                    String fileName = String.valueOf(System.currentTimeMillis() + hashCode());
                                    image.setPath(DiskLruCacheHelper.syncStoreBitmap(mContext, synopsis, fileName));

                                    // one bitmap is yielded, mark original path(which could be null)
                                    image.setOriginalPath(pageItem.originalPath);
                                    // The merged bitmap is recycled right after it is stored;
                                    // after that point synopsis is only compared with null.
                                    synopsis.recycle();
                                }

                                // One tracking event is sent per captured page, with success
                                // recording whether a bitmap was produced.
                                Map<String,String> map = new TPUTUtil.CommonMap<>();
                                map.put("biz_type",taopaiParams.bizType);
                                map.put("biz_scene",taopaiParams.bizScene);
                                map.put("umiPubSession",taopaiParams.umiMissionId);
                                map.put("missionID",taopaiParams.missionId);
                                map.put("success",(synopsis!=null)+"");

                                TPUTUtil.utExposure("Page_Taopai","edit_image_synthesis",map);

                                // Callbacks for different pages may run on different threads, so
                                // the add and the completion check share one lock.
                                synchronized (mLockObj) {
                                    if (synopsis != null) {
                                        list_.add(image);
                                    }

                                    if (list_.size() == list.size() || (getErrorNum() + list_.size()) == list.size()) {
                                        java.util.Collections.sort(list_);
                                        runOnMainThread(list_, listener);
                                    }
                                }
                            }
                        });


                    }
                });
            }
        }
    }
}
