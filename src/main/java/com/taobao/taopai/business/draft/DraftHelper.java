/*
 * Collects the edits of a multi-page image session into the project's tixel document. Each page
 * has a DraftElement holding its own image, filter, graffiti and mosaic tracks plus a list of
 * sticker tracks, all created in the project's document. adjustSize must run first so that every
 * page index the setters use exists, since they read draftElements.get(index) directly. The
 * setters fill a page's tracks. complete then groups each page's tracks and puts all pages under a
 * new root group, which it sets on the project.
 */
package com.taobao.taopai.business.draft;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.effect.PathAnimation;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.canvas.CanvasFactory;
import com.taobao.tixel.dom.v1.canvas.Paint2D;
import com.taobao.tixel.dom.v1.canvas.Path2D;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftHelper {

    /**
     * One element per page; the list index is the page index the setters take.
     */
    private ArrayList<DraftElement> draftElements;
    private Project project;


    public DraftHelper(@NonNull Project project) {
        draftElements = new ArrayList<>(16);
        this.project = project;
    }

    /**
     * Adds a sticker track to the page's list only; it joins the document tree when complete runs.
     */
    public void addPasterDraft(int index, Paster paster, float scale, float rotation, Point point) {
        DraftElement draftElement = draftElements.get(index);
        ArrayList<PasterTrack> pasterTrackList = draftElement.pasterTrackList;
        if (pasterTrackList == null) {
            return;
        }
        PasterTrack pasterTrack = draftElement.document.createNode(PasterTrack.class);
        pasterTrack.setScale(scale);
        pasterTrack.setRotationZ(rotation, 3);
        pasterTrack.setPosition(point);

        pasterTrack.setSourceUri(paster.getImgUrl());

        pasterTrackList.add(pasterTrack);
    }

    public void adjustSize(int size) {

        TixelDocument document = project.getDocument();

        // Only grows: a size at or below the current count leaves the list unchanged, so existing
        // page drafts survive.
        int dv= size - draftElements.size();
        for (int i = 0; i < dv; i++) {
            draftElements.add(new DraftElement(document));
        }
    }


    /**
     * Builds a new root group on each call, with one child group per page in page order, and sets
     * it as the project's root track.
     */
    public Project complete() {

        final Document document = project.getDocument();
        final TrackGroup rootTrack = document.createNode(TrackGroup.class);

        for (DraftElement dv : draftElements) {
            rootTrack.appendChild(dv.complete());
        }
        project.setRootTrack(rootTrack);
        return project;
    }

    @NonNull
    public Map<String,String> getExtras(Track track){
        // Creates the extras map on first use, so callers can always put into the returned map.
        if (track.getExtras()==null){
            track.setExtras(new HashMap<>(16));
        }
        return track.getExtras();
    }

    public void saveOriginalPhoto(int current, String path) {
        // An empty path or a missing file leaves the page's image track without a path.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file=new File(path);
        if (!file.exists()){
            return;
        }
        ImageTrack imageTrack = draftElements.get(current).imageTrack;
        imageTrack.setPath(path);
    }

    public void setCropDraft(int current, Matrix matrix, int orientation,RectF imageCoverRectF) {
        ImageTrack imageTrack = draftElements.get(current).imageTrack;
        if (imageTrack==null){
            return;
        }
        // The null check comes before any write, so a null matrix also leaves orientation and crop
        // untouched.
        if (matrix == null) {
            return;
        }
        imageTrack.setOrientation(orientation);
        imageTrack.setCropRect(imageCoverRectF);
        // The matrix is kept as JSON in the image track's extras under draft_key_matrix.
        SerializableMatrix matrixSource = new SerializableMatrix(matrix);
        Map<String, String> extras = getExtras(imageTrack);
        final String value = JSON.toJSONString(matrixSource);
        extras.put("draft_key_matrix", value);
    }

    public void setFilterDraft(int current,FilterRes1 filter1) {
        FilterTrack filterTrack = draftElements.get(current).filterTrack;
        Map<String,String> map=getExtras(filterTrack);
        String stringfy = JSON.toJSONString(filter1);
        // Saving again for the same page replaces the earlier filter JSON.
        map.put("draft_key_filter_info",stringfy );
    }

    public void setGraffitiDraft(int current, List<GraffitiFeature.Segment> segmentList) {
        final DrawingTrack graffititrack = draftElements.get(current).graffitiTrack;
        final Document doc = project.getDocument();
        final CanvasFactory factory = doc.getFactory(CanvasFactory.class);


        // Strokes are appended to the page's graffiti track, so calling again for the same page
        // adds them a second time; strokes without recorded points are skipped.
        for (GraffitiFeature.Segment seg : segmentList) {

            if (seg.pointAndTimes == null) {
                continue;
            }

            // x, y and time for each recorded point
            float path[] = new float[seg.pointAndTimes.size() * 3];

            // e.g. two points give six floats: x0, y0, t0, x1, y1, t1.
            for (int i = 0; i < seg.pointAndTimes.size(); i++) {
                path[i * 3] = seg.pointAndTimes.get(i).point.x;
                path[i * 3 + 1] = seg.pointAndTimes.get(i).point.y;
                path[i * 3 + 2] = seg.pointAndTimes.get(i).time;
            }

            final Path2D pathNode = factory.createTimedPointPath(path);
            final PathAnimation pathAnimation = doc.createNode(PathAnimation.class);
            // The paint is a solid colour taken from the stroke's paint.
            final Paint2D fillPaint = factory.createSolidColor(seg.paint.getColor());

            pathAnimation.setObjectProperty(1, fillPaint);
            pathAnimation.setObjectProperty(3, pathNode);
            graffititrack.appendChild(pathAnimation);
        }
    }

    public void setMosaicDraft(int current, List<MosaicFeature.MosaicSegment> segmentList) {
        final DrawingTrack graffititrack = draftElements.get(current).mosaicTrack;
        final Document doc = project.getDocument();
        final CanvasFactory factory = doc.getFactory(CanvasFactory.class);


        // Strokes are flattened the same way as graffiti but go to the mosaic track, with a
        // backdrop mosaic paint and the stroke's width.
        for (MosaicFeature.MosaicSegment seg : segmentList) {

            if (seg.pointAndTimes == null) {
                continue;
            }

            // x, y and time for each recorded point
            float path[] = new float[seg.pointAndTimes.size() * 3];

            for (int i = 0; i < seg.pointAndTimes.size(); i++) {
                path[i * 3] = seg.pointAndTimes.get(i).point.x;
                path[i * 3 + 1] = seg.pointAndTimes.get(i).point.y;
                path[i * 3 + 2] = seg.pointAndTimes.get(i).time;
            }

            final Path2D pathNode = factory.createTimedPointPath(path);
            final PathAnimation pathAnimation = doc.createNode(PathAnimation.class);
            final Paint2D strokePaint = factory.createBackdropMosaic();

            pathAnimation.setFloatProperty(4, seg.paint.getStrokeWidth());
            pathAnimation.setObjectProperty(1, strokePaint);
            pathAnimation.setObjectProperty(3, pathNode);
            graffititrack.appendChild(pathAnimation);
        }
    }

    /**
     * Holds one page's tracks. They are created once per page and reused by every setter and by
     * complete.
     */
    private class DraftElement {
        private final Document document;
        private final ImageTrack imageTrack;
        private final FilterTrack filterTrack;
        private final DrawingTrack graffitiTrack;
        private final DrawingTrack mosaicTrack;
        private final TrackGroup rootTrack;
        private ArrayList<PasterTrack> pasterTrackList=new ArrayList<>(8);

        public DraftElement(Document document) {
            this.document = document;
            imageTrack = document.createNode(ImageTrack.class);
            rootTrack = document.createNode(TrackGroup.class);
            filterTrack = document.createNode(FilterTrack.class);
            graffitiTrack = document.createNode(DrawingTrack.class);
            // Both drawing tracks share a type, so their names are what tell graffiti and mosaic
            // apart.
            graffitiTrack.setName("draft_key_graffiti");
            mosaicTrack = document.createNode(DrawingTrack.class);
            mosaicTrack.setName("draft_key_mosaic");
        }

        /**
         * Clears the page group and appends the tracks in a fixed order: filter, image, stickers
         * in the order they were added, graffiti, mosaic.
         */
        private TrackGroup complete() {
            ProjectCompat.clear(rootTrack);
            rootTrack.appendChild(filterTrack);
            rootTrack.appendChild(imageTrack);
            for (PasterTrack tt : pasterTrackList) {
                rootTrack.appendChild(tt);
            }
            rootTrack.appendChild(graffitiTrack);
            rootTrack.appendChild(mosaicTrack);
            return rootTrack;
        }
    }

}
