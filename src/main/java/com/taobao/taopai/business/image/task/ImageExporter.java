/*
 * Renders one bitmap through a compositor session and hands the result to a callback. The render
 * can add a filter, a sticker track, skin beauty, face shaping and a watermark track. The
 * constructor records which of these layers have usable input and then calls initCompositor. That
 * method creates the compositor, binds the bitmap, writes each enabled layer into a new project
 * and notifies the composition after each one. start() asks the bitmap output extension for a
 * capture, and the capture callback forwards the result to the Callback set at that moment.
 * release() recycles the input bitmap and pauses and closes the compositor.
 */
package com.taobao.taopai.business.image.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ali.device.DeviceScorer;
import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension2;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

public class ImageExporter {

    /**
     * Name of the track group under the document root that holds the watermark track;
     * initCompositor looks a group up by this name before creating one.
     */
    public static final String WATER_TRACK_GROUP_NAME = "water-exporter-group";

    /**
     * Receives the rendered bitmap, or null when start finds the bitmap was never bound to the
     * compositor.
     */
    public interface Callback {
        void call(Bitmap bitmap);
    }

    private Context context;
    private SessionBootstrap bootstrap;
    private SessionClient session;
    private Compositor imageCompositor;
    private BitmapOutputExtension2 bitmapOut;
    /**
     * Each flag turns true in the constructor only when its input passes that constructor's
     * checks; initCompositor tests the matching data field as well.
     */
    private boolean beautyEnable = false;
    private boolean beautyShapeEnable = false;
    private boolean stickerEnable = false;
    private boolean filterEnable = false;
    private boolean watermarkEnable = false;
    /**
     * A width and height that are both zero mean "resolve in initBitmap". If only one of the two
     * is zero, both values are kept as given.
     */
    int inputWidth;
    int inputHeight;
    int outputWidth;
    int outputHeight;
    /**
     * Passed to BitmapExtension.setBitmap together with the bitmap.
     */
    private float renderTimestamp = 0f;

    //授权码
    private String authCode;

    private StickerTrack stickerTrack;
    private BeautyData beautyData;
    private ShapeData shapeData;
    private DrawingTrack waterMark;
    private FilterRes1 filterRes1;
    private Bitmap bitmap;
    private int orientation;
    private Rect cropRect;
    private ImageExporter.Callback callback;
    /**
     * Passed to the compositor's setShardMask; Builder defaults it to -131073.
     */
    private int shardMask;
    /**
     * Set only after initBitmap has handed the bitmap to the compositor without an
     * IllegalArgumentException; start relies on it.
     */
    private boolean bitmapBound = false;

    /**
     * The constructor builds the compositor right away through initCompositor. If the bitmap is
     * null or recycled, imageCompositor and bitmapOut stay null.
     */
    public ImageExporter(Context context, SessionBootstrap bootstrap, SessionClient session, FilterRes1 filterRes1, StickerTrack stickerTrack,
                          BeautyData beautyData, ShapeData shapeData,
                          DrawingTrack waterMark, Bitmap bitmap, int orientation, Rect cropRect,
                          int inputWidth, int inputHeight, int outputWidth, int outputHeight, String authCode, int shardMask,
                          float renderTimestamp) {
        this.context = context;
        this.bootstrap = bootstrap;
        this.session = session;
        this.authCode = authCode;
        this.shardMask = shardMask;

        // A filter resource without a dir leaves the filter disabled, and the filterRes1 field
        // stays null.
        if (filterRes1 != null && filterRes1.dir != null) {
            filterEnable = true;
            this.filterRes1 = filterRes1;
        }

        if (stickerTrack != null) {
            stickerEnable = true;

            this.stickerTrack = stickerTrack;
        }

        // Beauty needs isEnabled plus at least one of skinBeauty, skinType or whitenTeeth above
        // zero; isEnabled with all three at 0 leaves beauty off.
        if (beautyData != null && beautyData.isEnabled) {
            if (beautyData.skinBeauty > 0 || beautyData.skinType > 0 || beautyData.whitenTeeth > 0) {
                beautyEnable = true;
                this.beautyData = beautyData;
            }
        }

        if(shapeData != null && shapeData.isEnabled){
            beautyShapeEnable = true;
            this.shapeData = shapeData;
        }

        if (waterMark != null) {
            watermarkEnable = true;
            this.waterMark = waterMark;
        }

        // The bitmap is stored whatever the layer checks found; release() recycles it, so the
        // caller must not draw it after release.
        this.bitmap = bitmap;
        this.orientation = orientation;
        this.cropRect = cropRect;
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.renderTimestamp = renderTimestamp;

        // This call must come last, because initCompositor reads every field assigned above.
        initCompositor();
    }

    /**
     * Returns true only when the remote flag string parses as true, a level string is present, and
     * the device memory level is nonzero and no higher than that level. With level "2", a device
     * level of 1 gives true and a level of 3 gives false. Any exception, such as a non-numeric
     * level string, gives false.
     */
    private boolean checkIfUseHDSticker() {
        boolean hasFeat = false;
        try {
            String enable = OrangeUtil.getEnableHDStickerStr();
            String levelStr = OrangeUtil.getHDStickerMemLevelStr();
            if (!TextUtils.isEmpty(enable) && Boolean.parseBoolean(enable) && !TextUtils.isEmpty(levelStr)) {

                DeviceScorer.MemoryInfo memoryInfo = DeviceScorer.getInstance().getMemoryInfo();
                int deviceLevel = memoryInfo.deviceLevel;
                int compareLevel = Integer.parseInt(levelStr);
                if (deviceLevel != 0 && deviceLevel <= compareLevel) {
                    hasFeat = true;
                }
            }
        } catch (Throwable e) {
        }
        return hasFeat;
    }

    /**
     * Fills in sizes left at zero. Input sizes come from the bitmap, and output sizes then come
     * from the input sizes. A 1080x1920 bitmap with no sizes bound gives both input and output
     * 1080x1920. An IllegalArgumentException leaves bitmapBound false, so start reports null.
     */
    private void initBitmap() {
        try {
            if (null != bitmap && !bitmap.isRecycled()) {
                if (inputWidth == 0 && inputHeight == 0) {
                    inputWidth = bitmap.getWidth();
                    inputHeight = bitmap.getHeight();
                }
                if (outputWidth == 0 && outputHeight == 0) {
                    outputWidth = inputWidth;
                    outputHeight = inputHeight;
                }
                // The frame size is set before the bitmap, orientation, crop and timestamp are
                // attached.
                imageCompositor.setVideoFrame(inputWidth, inputHeight);
                imageCompositor.getExtension(BitmapExtension.class).setBitmap(bitmap, orientation, cropRect, renderTimestamp);
                bitmapBound = true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void initCompositor() {
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        // Both objects are resolved only when both are null, which is what Builder.build(Context)
        // passes. The context must then implement ObjectLocator, or the cast throws
        // ClassCastException.
        if (null == bootstrap && null == session) {
            ObjectLocator ol = (ObjectLocator) context;
            bootstrap = (SessionBootstrap) ol.locate(null, SessionBootstrap.class);
            session = (SessionClient) ol.locate(null, SessionClient.class);
        }

        // A non-empty authCode selects the createImageExporter overload that takes it. Either way
        // the compositor is sized from the bitmap itself, not from inputWidth and inputHeight.
        if (authCode != null && !"".equals(authCode)) {
            imageCompositor = bootstrap.createImageExporter(session, bitmap.getWidth(), bitmap.getHeight(), authCode);
        } else {
            imageCompositor = bootstrap.createImageExporter(session, bitmap.getWidth(), bitmap.getHeight());
        }

        imageCompositor.setShardMask(shardMask);
        // The compositor is resumed before initBitmap binds the bitmap to it.
        imageCompositor.onResume();

        initBitmap();


        // Each enabled layer below is written into this fresh project and followed by
        // notifyContentChanged, with a different flag value per layer.
        Project project = bootstrap.createProject();

        //滤镜
        if (filterEnable && filterRes1 != null) {
            ProjectCompat.setFilter(project, filterRes1);
            imageCompositor.getComposition().notifyContentChanged(project, 1);
        }

        //第一步，选取合适的track面板合成。
        if (stickerEnable) {
            //静态加的贴纸类型是使用stickerTrack
            TrackGroup contentRoot = project.getDocument().getDocumentElement();
            // Reuses an existing "sticker-group" under the root if there is one. Otherwise it
            // creates the group, sets float property 15 to positive infinity and appends the group
            // to the root.
            TrackGroup groupSticker = (TrackGroup) ProjectCompat.getChildTrackByName(contentRoot, "sticker-group");
            if (null == groupSticker) {
                groupSticker = project.getDocument().createNode(TrackGroup.class);
                groupSticker.setName("sticker-group");
                groupSticker.setFloatProperty(15, Float.POSITIVE_INFINITY);
                contentRoot.appendChild(groupSticker);
            }
            groupSticker.appendChild(stickerTrack);

            imageCompositor.getComposition().notifyContentChanged(project, 8);
        }

        //第二步，选择合适的face entity
        if (beautyEnable && beautyData != null) {
            //设置美颜
            ProjectCompat.setBeautyData(project, beautyData);
            ProjectCompat.setSkinBeautifierEnable(project, true);
            imageCompositor.getComposition().notifyContentChanged(project, 2);
        }

        if (beautyShapeEnable && shapeData != null) {
            ProjectCompat.setFaceShaperEnable(project, true);
            ProjectCompat.setShapeData(project, shapeData);
            imageCompositor.getComposition().notifyContentChanged(project, 4);
        }

        //第三步，选择合适的水印面板合成
        if (watermarkEnable) {
            // The watermark follows the same find-or-create pattern as the sticker, in its own
            // group named by WATER_TRACK_GROUP_NAME.
            if (waterMark != null) {
                TrackGroup contentRoot = project.getDocument().getDocumentElement();
                TrackGroup groupSticker = (TrackGroup) ProjectCompat.getChildTrackByName(contentRoot, ImageExporter.WATER_TRACK_GROUP_NAME);
                if (null == groupSticker) {
                    groupSticker = project.getDocument().createNode(TrackGroup.class);
                    groupSticker.setName(ImageExporter.WATER_TRACK_GROUP_NAME);
                    groupSticker.setFloatProperty(15, Float.POSITIVE_INFINITY);
                    contentRoot.appendChild(groupSticker);
                }
                groupSticker.appendChild(waterMark);

                imageCompositor.getComposition().notifyContentChanged(project, 1024);
            }
        }

        // The capture callback is registered last and reads the callback field only when a capture
        // arrives. That lets setCallback be called after construction, as long as it comes before
        // start.
        bitmapOut = imageCompositor.getExtension(BitmapOutputExtension2.class);
        bitmapOut.setCaptureCallback(bitmap -> {
            if (callback != null) {
                callback.call(bitmap);
            }
        });
    }

    /**
     * Nulling the bitmap makes a later start() return without firing any callback. The compositor
     * is paused before it is closed.
     */
    public void release() {
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }

        if (null != imageCompositor) {
            imageCompositor.onPause();
            imageCompositor.close();
        }
    }

    public void setCallback(ImageExporter.Callback callback) {
        this.callback = callback;
    }

    /**
     * Uses the output size resolved in initBitmap. No callback fires when the bitmap was null,
     * recycled or already released. When it could not be bound to the compositor, the callback
     * gets null.
     */
    public void start() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (!bitmapBound) {
            if (callback != null) {
                callback.call(null);
            }
            return;
        }
        // The desired size is applied before each capture, using the output size that initBitmap
        // may have filled in.
        bitmapOut.setDesiredPicSize(outputWidth, outputHeight);
        bitmapOut.capture();
    }

    /**
     * Size fields left at zero make initBitmap take sizes from the bitmap. Orientation defaults to
     * 1, shardMask to -131073 and renderTimestamp to 0.
     */
    public static class Builder {
        int inputWidth;
        int inputHeight;
        int outputWidth;
        int outputHeight;
        int orientation = 1;
        Bitmap bitmap;
        Rect cropRect;
        int shardMask = -131073;


        BeautyData beautyData;
        ShapeData shapeData;

        StickerTrack stickerTrack;
        FilterRes1 filterRes1;
        DrawingTrack waterMark;
        String authCode;
        float renderTimestamp = 0f;


        public Builder bindAuthCode(String authCode) {
            this.authCode = authCode;
            return this;
        }

        public Builder bindBeauty(BeautyData data) {
            this.beautyData = data;
            return this;
        }

        public Builder bindBeautyShape(ShapeData data){
            this.shapeData = data;
            return this;
        }

        public Builder bindBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder bindCropRect(Rect cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        public Builder bindFilter(FilterRes1 resourceBean) {
            this.filterRes1 = resourceBean;
            return this;
        }

        public Builder bindInputSize(int inputWidth, int inputHeight) {
            this.inputWidth = inputWidth;
            this.inputHeight = inputHeight;
            return this;
        }

        /**
         * Sets the orientation that initBitmap passes to BitmapExtension.setBitmap.
         */
        public Builder bindOrientatio(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder bindOutputSize(int outputWidth, int outputHeight) {
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
            return this;
        }

        public Builder bindRenderTimestamp(float renderTimestamp) {
            this.renderTimestamp = renderTimestamp;
            return this;
        }

        public Builder bindShardMask(int shardMask) {
            this.shardMask = shardMask;
            return this;
        }

        public Builder bindSticker(StickerTrack stickerTrack) {
            this.stickerTrack = stickerTrack;
            return this;
        }

        public Builder bindWaterMark(DrawingTrack waterMark) {
            this.waterMark = waterMark;
            return this;
        }


        /**
         * Both session objects are passed as null, so initCompositor looks them up through the
         * context, which must implement ObjectLocator whenever the bitmap is usable.
         */
        public ImageExporter build(Context context) {
            return new ImageExporter(context, null, null, filterRes1, stickerTrack, beautyData, shapeData, waterMark, bitmap, orientation, cropRect, inputWidth, inputHeight, outputWidth, outputHeight, authCode, shardMask, renderTimestamp);
        }

        /**
         * The context is passed as null, so bootstrap and session must not both be null, since
         * that path would read them through the context.
         */
        public ImageExporter build(SessionBootstrap bootstrap, SessionClient session) {
            return new ImageExporter(null, bootstrap, session, filterRes1, stickerTrack, beautyData, shapeData, waterMark, bitmap, orientation, cropRect, inputWidth, inputHeight, outputWidth, outputHeight, authCode, shardMask, renderTimestamp);
        }
    }
}
