/*
 * Shows an image inside a scan layout and drives a two-step detection exchange through component
 * messages. The nested params class parses attributes: "src" fixes the on-screen rectangle and
 * gets the source bitmap from a snapshot or from the image loader, and "anchors" turns regions
 * into a detection result. Once both the rectangle and the bitmap exist, sendStartDetect sends a
 * base64 copy of the scaled bitmap. Parsed anchors then produce a finish message with one clipped
 * image per anchor. applyAttr pushes the image, background, anchors and selection into the detect
 * view, and one-shot flags make each setup step run once. ScanGestureListener writes editRect,
 * editFromIndex and lastSelectedIndex back into this component.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.component.imagescanner.DetectResult;
import com.taobao.tao.flexbox.layoutmanager.component.imagescanner.DetectView;
import com.taobao.tao.flexbox.layoutmanager.component.imagescanner.ImageScaleUtils;
import com.taobao.tao.flexbox.layoutmanager.component.imagescanner.ScanAnchorItem;
import com.taobao.tao.flexbox.layoutmanager.component.imagescanner.ScanLayout;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.util.DrawableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanComponent extends Component {

    /**
     * Attribute holder that also carries detection state. It keeps a back reference to its
     * component, so parsing "src" or "anchors" can trigger the component's messages directly.
     */
    public static class ScanViewParams extends AttrParams {
        public String contentMode;
        public int borderRadius;
        public Drawable backgroundDrawable;
        public String editEventName;
        public String anchorClickEvent;
        /**
         * -1 means no selection was requested, and applyAttr only acts on other values.
         */
        public int selectedIndex = -1;
        /**
         * Set by the first "anchors" attribute; later "anchors" values are ignored while this is
         * non-null.
         */
        public DetectResult detectResult;
        /**
         * Screen rectangle of the image, clamped to the screen and shifted up by the status bar
         * height. Only the first "src" attribute sets it.
         */
        public Rect viewRect;
        public Bitmap sourceBitmap;
        /**
         * Filled by sendStartDetect. The anchor clips and the edited-rectangle clip are all cut
         * from this bitmap.
         */
        public Bitmap scaledBitmap;
        public String startDetectEvent;
        public String finishDetectEvent;

        ImageScanComponent component;

        public ScanViewParams(ImageScanComponent component) {
            this.component = component;
        }

        private Bitmap getSourceBitmap() {
            return sourceBitmap;
        }

        /**
         * Builds a DetectResult from a list of maps holding "chosen" and "region". Entries that
         * are not maps are skipped, and a value that is not a list yields no items. Anchors are
         * produced only when both the source and the scaled bitmap exist; otherwise setAnchors is
         * never called on the result.
         */
        private DetectResult parseAnchors(Object anchorsValue) {
            DetectResult result = new DetectResult();
            List<ScanAnchorItem> items = new ArrayList<>();
            if (anchorsValue instanceof List) {
                List anchorsList = (List) anchorsValue;
                for (int i = 0; i < anchorsList.size(); i++) {
                    Object o = anchorsList.get(i);
                    if (o instanceof Map) {
                        Map map = (Map) o;
                        ScanAnchorItem item = new ScanAnchorItem();
                        item.chosen = LayoutUtils.getBoolean(map.get("chosen"), false);
                        item.region = LayoutUtils.getString(map.get("region"), null);
                        items.add(item);
                    }
                }
            }
            Bitmap srcBitmap = getSourceBitmap();
            Bitmap scaledBitmap = getScaledBitmap();
            if (srcBitmap != null && scaledBitmap != null) {
                // Both sizes are kept on the component because ScanGestureListener needs them
                // later to map an edited rectangle back through the scale type.
                component.originalSize = new ImageScaleUtils.Size2(srcBitmap.getWidth(), srcBitmap.getHeight());
                component.scaledSize = new ImageScaleUtils.Size2(scaledBitmap.getWidth(), scaledBitmap.getHeight());
                List<DetectResult.Anchor> anchors = new ArrayList<>();
                result.setAnchors(anchors);
                // A one-element array reused for every item, since the alignment helper works on
                // an array of rectangles.
                RectF[] rects = new RectF[1];
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        ScanAnchorItem item = items.get(i);
                        // An anchor is passed to the detect view as chosen when its region text
                        // contains a decimal point. The map's own "chosen" flag stays separately
                        // on the item.
                        boolean choosed = item.region == null ? false : item.region.contains(".");
                        RectF localRect = parseRect(item.region);
                        // The copy is taken before the alignment call, so regionRect keeps the
                        // region exactly as parsed. sendFinishDetect clips the scaled bitmap with
                        // that unaligned copy, while the anchor gets a copy of the aligned
                        // rectangle.
                        item.regionRect = new RectF(localRect);
                        if (localRect != null) {
                            rects[0] = localRect;
                            ImageScaleUtils.alignRectsToScaleType(component.scaledSize, component.originalSize, rects, viewRect, contentMode);
                            DetectResult.Anchor anchor = new DetectResult.Anchor(item, choosed,
                                    new RectF(rects[0].left, rects[0].top, rects[0].right, rects[0].bottom));
                            // Items whose parsed region has a negative left or top are dropped.
                            // Anchor indexes in the result can therefore differ from item
                            // positions in the input list.
                            if (anchor.item.regionRect.top >= 0 && anchor.item.regionRect.left >= 0) {
                                anchors.add(anchor);
                            }
                        }
                    }
                }
            }
            return result;
        }

        // region is given as "left,right,top,bottom"
        private RectF parseRect(String region) {
            if (TextUtils.isEmpty(region)) {
                return null;
            }
            String[] split = region.split(",");
            if (split == null || split.length != 4) {
                return null;
            }
            // Example: "10,50,20,80" becomes left 10, top 20, right 50, bottom 80. A part that is
            // not a number makes Float.parseFloat throw, and nothing here catches it.
            return new RectF(Float.parseFloat(split[0]), Float.parseFloat(split[2]), Float.parseFloat(split[1]), Float.parseFloat(split[3]));
        }

        /**
         * Rescales the current source bitmap with the fixed argument 320 on every call, with no
         * caching here. sendStartDetect stores its own result in scaledBitmap, while parseAnchors
         * rescales again just to read the size.
         */
        public Bitmap getScaledBitmap() {
            return ImageScaleUtils.scaleBitmap(getSourceBitmap(), 320);
        }

        @Override
        protected void parseAttr(Context context, String attr, Object value) {
            switch (attr) {
                case "anchors":
                    // Only the first anchors value is parsed, and the finish message is sent right
                    // after parsing it.
                    if (detectResult == null) {
                        detectResult = parseAnchors(value);
                        component.sendFinishDetect();
                    }
                    break;
                case "src":
                    if (value instanceof Map) {
                        Map map = (Map) value;
                        String key = LayoutUtils.getString(map.get("key"), null);
                        String imageUrl = LayoutUtils.getString(map.get("imageUrl"), null);
                        String location = LayoutUtils.getString(map.get("location"), null);
                        String contentMode = LayoutUtils.getString(map.get("contentMode"), null);
                        String borderRadius = LayoutUtils.getString(map.get("borderRadius"), null);
                        Component.ViewSnapshot config = null;
                        // A snapshot saved under "key" takes priority over the map's location and
                        // content mode, and its bitmap is used before any fallback to imageUrl.
                        if (!TextUtils.isEmpty(key)) {
                            config = DrawableUtils.getSnapshot(key);
                        }
                        // The whole "src" block runs only while viewRect is null, so once the
                        // first src value sets a rectangle, later ones are ignored.
                        if (viewRect == null) {
                            if (config != null) {
                                viewRect = config.rect;
                                if (config.contentMode != null) {
                                    contentMode = config.contentMode;
                                }
                                // When the snapshot has both, a background colour wins over a
                                // background bitmap.
                                if (config.backgroundColor != null) {
                                    backgroundDrawable = new ColorDrawable(ColorUtil.parseColor(config.backgroundColor));
                                } else if (config.backgroundBitmap != null) {
                                    backgroundDrawable = new BitmapDrawable(config.backgroundBitmap);
                                }
                            }
                            if (viewRect == null) {
                                viewRect = LayoutUtils.parseRect(location);
                            }
                            // Clamping to the screen happens before the status bar offset. Example
                            // with a 1080-wide screen and a 60-pixel status bar: right 1200
                            // becomes 1080, top 300 ends at 240, and a top clamped to 0 ends at
                            // -60.
                            if (viewRect.left < 0) {
                                viewRect.left = 0;
                            }
                            if (viewRect.right > DataUriDecoder.getScreenWidth(context)) {
                                viewRect.right = DataUriDecoder.getScreenWidth(context);
                            }
                            if (viewRect.top < 0) {
                                viewRect.top = 0;
                            }
                            if (viewRect.bottom > DataUriDecoder.getScreenHeight(context)) {
                                viewRect.bottom = DataUriDecoder.getScreenHeight(context);
                            }
                            viewRect.offset(0, -DataUriDecoder.getStatusBarHeight(context));
                            // contentMode here is the local value from the map, possibly replaced
                            // by the snapshot's. "cover" is the default when neither supplies one.
                            if (contentMode == null) {
                                contentMode = "cover";
                            }
                            this.contentMode = contentMode;
                            this.borderRadius = parseDimension(context, borderRadius);
                            // A snapshot bitmap lets detection start at once. The image loader is
                            // asked only when no bitmap is available and an imageUrl exists, and
                            // its listener starts detection when the load succeeds.
                            if (config != null) {
                                sourceBitmap = config.bitmap;
                                if (sourceBitmap != null) {
                                    component.sendStartDetect();
                                }
                            }
                            if (sourceBitmap == null && imageUrl != null) {
                                AdapterHub.getInstance().getImageLoader().load(context, imageUrl, -1, -1, new ImageLoadListener(this));
                            }
                        }
                    }
                    break;
                // editEventName also decides, when the view is created, whether rectangle editing
                // is enabled. onRectConfirmed does nothing while it is null.
                case "onrectedit":
                    editEventName = LayoutUtils.getString(value, null);
                    break;
                case "onanchorclick":
                    anchorClickEvent = LayoutUtils.getString(value, null);
                    break;
                case "selected-index":
                    selectedIndex = LayoutUtils.getInt(value, -1);
                    break;
                case "onstartdetect":
                    startDetectEvent = LayoutUtils.getString(value, null);
                    break;
                case "onfinishdetect":
                    finishDetectEvent = LayoutUtils.getString(value, null);
                    break;
            }
        }
    }

    /**
     * Assigned in createScanLayout; applyAttr and the gesture listener assume the view was created
     * first.
     */
    DetectView detectView;
    /**
     * Bitmap sizes recorded by parseAnchors. They stay null until anchors are parsed with both
     * bitmaps present.
     */
    ImageScaleUtils.Size2 originalSize;
    ImageScaleUtils.Size2 scaledSize;
    /**
     * Together with the two flags below, this makes the start-detect message, image placement and
     * detect-view setup each happen at most once per component.
     */
    private boolean startDetected;
    private boolean imageApplied;
    private boolean detectViewInitialized;
    /**
     * Last edited rectangle in the detect view's coordinates. ScanGestureListener writes it, and
     * applyAttr restores it when the selected index points one past the last anchor.
     */
    RectF editRect;
    /**
     * Set to the anchor count after an edit so that getSelectedIndex falls back to the edited
     * rectangle. -1 means no edit has happened yet.
     */
    int lastSelectedIndex = -1;
    /**
     * Index of the anchor selected before the latest edit; it is sent along with the edit event.
     */
    int editFromIndex = 0;

    /**
     * Grows the shorter side of a copy of srcRect by half the difference at each end, clamped to
     * the bitmap's last pixel, so clamping can leave the result non-square. Example: 100 wide by
     * 40 high with top 10 gives off 30; top -20 clamps to 0 and bottom becomes 80, giving 100 by
     * 80.
     */
    private RectF squareRect(Bitmap bitmap, RectF srcRect) {
        RectF localRect = new RectF(srcRect);
        if (srcRect.width() > srcRect.height()) {
            int off = (int) ((srcRect.width() - srcRect.height()) / 2);
            localRect.top -= off;
            if (localRect.top < 0) {
                localRect.top = 0;
            }
            localRect.bottom += off;
            if (localRect.bottom > bitmap.getHeight() - 1) {
                localRect.bottom = bitmap.getHeight() - 1;
            }
        } else if (srcRect.width() < srcRect.height()) {
            int off = (int) ((srcRect.height() - srcRect.width()) / 2);
            localRect.left -= off;
            if (localRect.left < 0) {
                localRect.left = 0;
            }
            localRect.right += off;
            if (localRect.right > bitmap.getWidth() - 1) {
                localRect.right = bitmap.getWidth() - 1;
            }
        }
        return localRect;
    }

    /**
     * Clamps the rectangle in place, so the caller's rectangle changes. Unlike squareRect, the
     * upper bound is the size itself, not the size minus one.
     */
    final void clampRect(int width, int height, RectF localRect) {
        if (localRect.left < 0) {
            localRect.left = 0;
        }
        if (localRect.top < 0) {
            localRect.top = 0;
        }
        if (localRect.right > width) {
            localRect.right = width;
        }
        if (localRect.bottom > height) {
            localRect.bottom = height;
        }
    }

    /**
     * Returns the first anchor whose source map flagged it chosen, else the index left by the last
     * edit, else 0.
     */
    private int getSelectedIndex() {
        if (((ScanViewParams) viewParams).detectResult != null) {
            List<DetectResult.Anchor> anchors = ((ScanViewParams) viewParams).detectResult.getAnchors();
            for (int i = 0; i < anchors.size(); i++) {
                if (anchors.get(i).item.chosen) {
                    return i;
                }
            }
        }
        if (lastSelectedIndex != -1) {
            return lastSelectedIndex;
        }
        return 0;
    }

    private void applyBackground() {
        if (((ScanViewParams) viewParams).backgroundDrawable != null) {
            detectView.setWindowBackground(((ScanViewParams) viewParams).backgroundDrawable);
        }
    }

    /**
     * The rectangle and the bitmap may arrive in separate passes because the bitmap can load
     * asynchronously. This is therefore retried on each apply until it succeeds once.
     */
    private void applyImage() {
        if (((ScanViewParams) viewParams).viewRect != null && ((ScanViewParams) viewParams).sourceBitmap != null && !imageApplied) {
            detectView.addImage(((ScanViewParams) viewParams).sourceBitmap, ((ScanViewParams) viewParams).viewRect,
                    ((ScanViewParams) viewParams).contentMode, ((ScanViewParams) viewParams).borderRadius);
            imageApplied = true;
        }
    }

    /**
     * Called from the "src" parse, the image load callback and every apply. Whichever call first
     * finds both the rectangle and the bitmap sends the message; later calls do nothing.
     */
    final void sendStartDetect() {
        if (((ScanViewParams) viewParams).viewRect != null && ((ScanViewParams) viewParams).sourceBitmap != null && !startDetected) {
            ((ScanViewParams) viewParams).scaledBitmap = ((ScanViewParams) viewParams).getScaledBitmap();
            String base64str = ImageScaleUtils.encodeBitmapToBase64(((ScanViewParams) viewParams).scaledBitmap);
            Map<String, Object> params = new HashMap<>();
            params.put("base64", base64str);
            sendMessage(node, "onstartdetect", null, params, null);
            startDetected = true;
        }
    }

    /**
     * Sends one base64 clip per anchor, in anchor order, cut from the scaled bitmap with each
     * anchor's unaligned region. A failed clip adds an empty string, keeping the list aligned with
     * the anchors. With no anchor list, an empty list is still sent.
     */
    private void sendFinishDetect() {
        DetectResult result = ((ScanViewParams) viewParams).detectResult;
        if (result != null) {
            List<DetectResult.Anchor> anchors = result.getAnchors();
            List<String> anchorImages = new ArrayList<>();
            if (anchors != null) {
                for (DetectResult.Anchor anchor : anchors) {
                    String base64str = getClipBase64(((ScanViewParams) viewParams).scaledBitmap, anchor.item.regionRect);
                    anchorImages.add(base64str);
                }
            }
            Map<String, Object> params = new HashMap<>();
            params.put("anchorimages", anchorImages);
            sendMessage(node, "onfinishdetect", null, params, null);
        }
    }

    /**
     * The remote switch "enable_square_bitmap" under "weitao_switch", off by default, chooses
     * between a squared clip and a plain clamped one. In the plain path srcRect itself is clamped,
     * so the caller's rectangle changes. Any exception while clipping is logged and an empty
     * string is returned.
     */
    final String getClipBase64(Bitmap bitmap, RectF srcRect) {
        Bitmap clipBitmap = null;
        try {
            int startX;
            int startY;
            int width;
            int height;
            boolean enableSquare = LayoutUtils.getBoolean(OrangeConfig.getInstance().getConfig("weitao_switch", "enable_square_bitmap", "false"), false);
            if (enableSquare) {
                RectF clipRect = squareRect(bitmap, srcRect);
                startX = (int) clipRect.left;
                startY = (int) clipRect.top;
                width = (int) clipRect.width();
                height = (int) clipRect.height();
            } else {
                clampRect(bitmap.getWidth(), bitmap.getHeight(), srcRect);
                startX = (int) srcRect.left;
                startY = (int) srcRect.top;
                width = (int) srcRect.width();
                height = (int) srcRect.height();
            }
            clipBitmap = Bitmap.createBitmap(bitmap, startX, startY, width, height);
        } catch (Throwable e) {
            Logger.e("getClipBitmapBase64 failed " + e.getMessage());
        }
        if (clipBitmap != null) {
            return ImageScaleUtils.encodeBitmapToBase64(clipBitmap);
        } else {
            return "";
        }
    }

    /**
     * Starting detection and placing the image are tried on every apply, before the anchors are
     * handled. The initial selection comes from getSelectedIndex; after that, any requested
     * selected-index that differs from it is applied.
     */
    public void applyAttr(ScanLayout layout, ScanViewParams scanParams, Map diffAttributes, boolean animated) {
        super.applyAttrForView(layout, scanParams, diffAttributes, animated);
        sendStartDetect();
        applyImage();
        applyBackground();
        if (((ScanViewParams) viewParams).detectResult != null) {
            if (!detectViewInitialized) {
                detectView.setViewRect(((ScanViewParams) viewParams).viewRect);
                detectView.setDetectResultModel(((ScanViewParams) viewParams).detectResult, DetectView.DetectMode.DEFAULT);
                ((ScanViewParams) viewParams).selectedIndex = getSelectedIndex();
                detectViewInitialized = true;
            }
        }
        // Example with three anchors, none chosen and lastSelectedIndex still -1: getSelectedIndex
        // is 0, so selected-index 2 clicks the third dot. Selected-index 3, one past the last
        // anchor, restores the edited rectangle instead.
        if (((ScanViewParams) viewParams).detectResult != null && ((ScanViewParams) viewParams).selectedIndex != -1 && ((ScanViewParams) viewParams).selectedIndex != getSelectedIndex()) {
            if (((ScanViewParams) viewParams).selectedIndex < ((ScanViewParams) viewParams).detectResult.getAnchors().size()) {
                DetectView.DotView dotView = ((ScanViewParams) viewParams).detectResult.getAnchors()
                        .get(((ScanViewParams) viewParams).selectedIndex).dotView;
                // flag the click as programmatic so no onanchorclick event is sent
                dotView.selected = true;
                dotView.performClick();
                // Cleared right after the click, so later user taps on this dot do send the event.
                dotView.selected = false;
            } else if (((ScanViewParams) viewParams).selectedIndex == ((ScanViewParams) viewParams).detectResult.getAnchors().size()) {
                detectView.setCurrentRect(new RectF(editRect));
            }
        }
    }

    @Override
    public void applyAttrForView(View view, AttrParams viewParams, Map diffAttributes, boolean animated) {
        applyAttr((ScanLayout) view, (ScanViewParams) viewParams, diffAttributes, animated);
    }

    @Override
    protected AttrParams generateViewParams() {
        return createViewParams();
    }

    /**
     * Subclasses can override this to supply their own params. The params hold this component so
     * attribute parsing can call back into it.
     */
    protected ScanViewParams createViewParams() {
        return new ScanViewParams(this);
    }

    @Override
    public View onCreateView(Context context) {
        return createScanLayout(context);
    }

    /**
     * Editing is enabled from editEventName as it stands at creation time, so onrectedit has to be
     * parsed before the view is made for editing to work.
     */
    public ScanLayout createScanLayout(Context context) {
        ScanLayout scanLayout = new ScanLayout(context);
        detectView = scanLayout.getDetectView();
        detectView.setEnableEditRect(((ScanViewParams) viewParams).editEventName != null);
        detectView.setGestureCallback(new ScanGestureListener(this));
        return scanLayout;
    }
}
