/*
 * Builds and owns a render tree: a scene whose group holds the master video texture, an effect
 * group and a 2D drawing layer, followed by image and text elements that are rebuilt on demand.
 * setCanvasSize should come before setTextList, because text layout multiplies normalized edges by
 * the stored canvas size. Each call to setImageLayer or setTextList removes the elements it added
 * last time and then adds new ones, so repeated calls don't pile up children. release releases the
 * whole scene.
 */
package com.taobao.taopai.stage;

import android.text.TextUtils;

import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.log.Logger;

import java.util.ArrayList;

class BeautyComposition {

    private static final String TAG = "Composition";

    final TextureElement masterVideoElement;

    final GroupElement effectGroup;

    final DrawingElement drawingElement;

    final TextRasterizer textRasterizer = new TextRasterizer();

    final ArrayList<TextLineElement> textLineElements = new ArrayList<>();

    final ArrayList<TextureElement> imageElements = new ArrayList<>();

    final ColorFilterElement colorFilter = new ColorFilterElement();

    final SkinBeautifierElement skinBeautifier = new SkinBeautifierElement();

    final FaceShaperElement faceShaper = new FaceShaperElement();

    /**
     * Starts at 1 rather than 0, so text laid out before setCanvasSize keeps its normalized values
     * (left 0.25 stays 0.25) instead of collapsing to zero.
     */
    private int canvasWidth = 1;

    private int canvasHeight = 1;

    final SceneElement scene = new SceneElement();

    final GroupElement groupElement = new GroupElement();

    BeautyComposition() {
        this.scene.setContent(groupElement);
        this.masterVideoElement = new TextureElement();
        this.masterVideoElement.setAlpha(Float.NaN);
        // Children are added in order: master video, effect group, drawing layer. Image and text
        // elements are appended after these three.
        this.groupElement.addChild(this.masterVideoElement);

        this.effectGroup = new GroupElement();
        this.groupElement.addChild(this.effectGroup);

        /* setup drawing element */
        this.drawingElement = new DrawingElement();
        this.groupElement.addChild(this.drawingElement);

        this.masterVideoElement.setAlpha(Float.NaN);
    }

    public void release() {
        this.scene.release();
    }

    public void setCanvasSize(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;

        this.drawingElement.setLayerSize(width, height);
    }

    public void setDrawing2D(Track track) {
        this.drawingElement.setDrawing(track);
        // The drawing layer is hidden whenever no track is given.
        this.drawingElement.setVisible(null != track);
    }

    public void setImageLayer(ImageTrack[] imageTracks) {
        // The previous images are removed first, so a null array clears every image element.
        for (TextureElement element : imageElements) {
            this.groupElement.removeChild(element);
        }
        this.imageElements.clear();
        if (null == imageTracks) {
            return;
        }
        for (ImageTrack imageTrack : imageTracks) {
            String path = imageTrack.getPath();
            // A track with an empty path produces no element.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            TextureElement element = new TextureElement();
            this.groupElement.addChild(element);
            element.setBitmapPath(path);
            // Size and position come straight from the track and are not scaled by the canvas,
            // unlike text layout.
            element.setSize(imageTrack.getWidth(), imageTrack.getHeight());
            element.setPosition(imageTrack.getPositionX(), imageTrack.getPositionY());
            imageElements.add(element);
        }
    }

    public void setTextList(TextTrack [] textTracks,int shardMask) {
        for (TextLineElement element : textLineElements) {
            this.groupElement.removeChild(element);
        }
        this.textLineElements.clear();
        if (null == textTracks) {
            return;
        }
        for (TextTrack sticker : textTracks) {
            int shards = sticker.getShardMask();

            // A text track is kept only if its shard bits share at least one bit with the mask:
            // shards 0b10 with mask 0b01 is skipped, while shards 0b11 with mask 0b01 is kept.
            if ((shards & shardMask) == 0) {
                Logger.fv(TAG, "ignored masked TextElement: %s", sticker.getName());
                continue;
            }

            TextLineElement element = new TextLineElement(this.textRasterizer);
            element.setText(sticker.getText());
            element.setTextStyle(sticker.getFontSize(), sticker.getTextColor(), sticker.getTypeface());
            this.groupElement.addChild(element);
            element.setInPoint(sticker.getInPoint());
            element.setOutPoint(sticker.getOutPoint());
            // Normalized edges are scaled to pixels here: a left of 0.1 on a 720-wide canvas
            // becomes 72.
            element.setLayout(
                sticker.getLeftValue() * this.canvasWidth,
                sticker.getTopValue() * this.canvasHeight,
                sticker.getRightValue() * this.canvasWidth,
                sticker.getBottomValue() * this.canvasHeight
            );
            textLineElements.add(element);
        }
    }
}
