/*
 * Records multi-page image edits into the project's tixel document, but builds each page's group
 * as edits arrive rather than at the end. Each setter grows the page list through adjustSize when
 * needed and writes into that page's DraftElement. The image track, filter track and paster group
 * are attached to the page's root group the first time they are touched, and the graffiti track on
 * every call. complete only gathers the page groups under a new root set on the project, so a
 * page's child order follows the order in which its first edits came. reset empties a page's
 * groups so they can be written again; graffiti goes to the page chosen by setCurrentPage or
 * reset.
 */
package com.taobao.taopai.business.draft;

import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.tag.TagManager;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import com.taobao.taopai.container.image.impl.module.graffiti.GraffitiView;
import com.taobao.tixel.dom.effect.PathAnimation;
import com.taobao.tixel.dom.v1.canvas.CanvasFactory;
import com.taobao.tixel.dom.v1.canvas.Paint2D;
import com.taobao.tixel.dom.v1.canvas.Path2D;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftHelperV2 {

    private ArrayList<DraftElement> draftElements;
    private Project project;
    /** The page the module drafts are written to; set by reset or setCurrentPage. */
    private int currentPage;


    public DraftHelperV2(@NonNull Project project) {
        draftElements = new ArrayList<>(16);
        this.project = project;
    }

    /**
     * Only grows the list, giving each new page fresh tracks in the project's document. Because
     * the setters call this themselves, any index they get becomes a valid page.
     */
    public void adjustSize(int size) {
        TixelDocument document = project.getDocument();
        int dv = size - draftElements.size();
        for (int i = 0; i < dv; i++) {
            draftElements.add(new DraftElement(document));
        }
    }


    /**
     * Each call makes a new root group and hangs every page's existing group under it, in page
     * order.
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
    public Map<String, String> getExtras(Track track) {
        // Creates the extras map on first use, so callers can always put into the returned map.
        if (track.getExtras() == null) {
            track.setExtras(new HashMap<>(16));
        }
        return track.getExtras();
    }

    public void reset(int currentPage) {
        this.currentPage = currentPage;
        // Unlike the setters, this reads the list without growing it, so the page must already
        // exist. The groups are emptied and the stickers forgotten, while the track objects
        // themselves are kept.
        DraftElement draftElement = draftElements.get(currentPage);
        ProjectCompat.clear(draftElement.rootTrack);
        ProjectCompat.clear(draftElement.pasterGroup);
        draftElement.pasterTrackList.clear();
    }

    /**
     * Makes page the one later module drafts are written to, adding pages up to it if needed.
     */
    public void setCurrentPage(int page) {
        adjustSize(page + 1);
        currentPage = page;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Writes each graffiti stroke with recorded points as a path shape on the current page's
     * graffiti track: path triples (x, y, ms since the stroke began) and the stroke color, which
     * GraffitiView.restore reads back. The track is emptied first and added to the page's root group.
     */
    public void setGraffitiDraft(List<GraffitiView.Segment> segmentList) {
        // Grows the list in case currentPage came from reset or was never changed from 0.
        adjustSize(currentPage + 1);
        DraftElement element = draftElements.get(currentPage);
        final DrawingTrack track = element.graffitiTrack;
        // Removes earlier strokes so the track holds exactly the list passed in; a null list
        // leaves it empty.
        while (track.hasChildNodes()) {
            track.removeChild(track.getFirstChild());
        }
        if (segmentList != null) {
            final Document doc = project.getDocument();
            final CanvasFactory factory = doc.getFactory(CanvasFactory.class);
            for (GraffitiView.Segment seg : segmentList) {
                // Strokes without points are skipped.
                if (seg.pointAndTimes == null || seg.pointAndTimes.isEmpty()) {
                    continue;
                }
                float[] path = new float[seg.pointAndTimes.size() * 3];
                for (int i = 0; i < seg.pointAndTimes.size(); i++) {
                    // e.g. points at (10, 20) after 0 ms and (15, 25) after 40 ms become {10, 20,
                    // 0, 15, 25, 40}.
                    GraffitiView.Segment.PointAndTime pt = seg.pointAndTimes.get(i);
                    path[i * 3] = pt.point.x;
                    path[i * 3 + 1] = pt.point.y;
                    path[i * 3 + 2] = pt.time;
                }
                final Path2D pathNode = factory.createTimedPointPath(path);
                final PathAnimation shape = doc.createNode(PathAnimation.class);
                final Paint2D strokePaint = factory.createSolidColor(seg.paint.getColor());
                shape.setObjectProperty(1, strokePaint);
                shape.setObjectProperty(3, pathNode);
                track.appendChild(shape);
            }
        }
        // Appended on every call, not only the first as for the image and filter tracks.
        element.appendGraffiti();
    }

    /**
     * Adds a sticker of the current page to its paster group: its source, scale, rotation and
     * centre. The index is the page's slot in this helper.
     */
    public void addPasterDraft(int index, Paster paster, float scale, float rotation, Point point) {
        adjustSize(index + 1);
        DraftElement element = draftElements.get(index);
        PasterTrack pasterTrack = element.document.createNode(PasterTrack.class);
        pasterTrack.setScale(scale);
        pasterTrack.setRotationZ(rotation, 3);
        pasterTrack.setPosition(point);
        pasterTrack.setSourceUri(paster.getImgUrl());
        // Also kept in pasterTrackList so that reset can forget it.
        element.pasterTrackList.add(pasterTrack);
        // The group joins the page's root group with its first sticker; later stickers go straight
        // into the group.
        if (element.pasterGroup.getParentNode() == null) {
            element.rootTrack.appendChild(element.pasterGroup);
        }
        element.pasterGroup.appendChild(pasterTrack);
    }

    /**
     * Keeps the path of the page's original photo on its image track. An empty path or a file
     * that does not exist leaves the track out.
     */
    public void saveOriginalPhoto(int index, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        adjustSize(index + 1);
        DraftElement element = draftElements.get(index);
        element.imageTrack.setPath(path);
        // Photo and tags share the image track, so whichever is saved first attaches it and the
        // other leaves it in place.
        element.appendImageTrackOnce();
    }

    /** Keeps the page's filter as JSON in its filter track's extras (draft_key_filter_info). */
    public void setFilterDraft(int index, FilterRes1 filter) {
        adjustSize(index + 1);
        DraftElement element = draftElements.get(index);
        // Saving again for a page replaces the JSON, while the track itself is attached only once.
        getExtras(element.filterTrack).put("draft_key_filter_info", JSON.toJSONString(filter));
        if (element.filterTrack.getParentNode() == null) {
            element.appendFilter();
        }
    }

    /** Keeps the page's tags as JSON in its image track's extras (draft_key_tag). */
    public void setTagDraft(int index, TagManager tagManager) {
        // A null manager writes nothing and adds no page.
        if (tagManager == null) {
            return;
        }
        adjustSize(index + 1);
        DraftElement element = draftElements.get(index);
        getExtras(element.imageTrack).put("draft_key_tag", tagManager.saveToJson());
        element.appendImageTrackOnce();
    }

    /**
     * One page's tracks. rootTrack is what complete hands out, and pasterGroup holds the stickers
     * under it; the tracks are created once per page and survive reset.
     */
    private class DraftElement {
        private final Document document;
        private final ImageTrack imageTrack;
        private final FilterTrack filterTrack;
        private final DrawingTrack graffitiTrack;
        private final DrawingTrack mosaicTrack;
        private final TrackGroup rootTrack;
        private final TrackGroup pasterGroup;
        private ArrayList<PasterTrack> pasterTrackList = new ArrayList<>(8);

        public DraftElement(Document document) {
            this.document = document;
            imageTrack = document.createNode(ImageTrack.class);
            rootTrack = document.createNode(TrackGroup.class);
            pasterGroup = document.createNode(TrackGroup.class);
            filterTrack = document.createNode(FilterTrack.class);
            graffitiTrack = document.createNode(DrawingTrack.class);
            graffitiTrack.setName("draft_key_graffiti");
            mosaicTrack = document.createNode(DrawingTrack.class);
            mosaicTrack.setName("draft_key_mosaic");
        }

        private DrawingTrack createDrawTrack(){
            return  document.createNode(DrawingTrack.class);
        }

        private void appendFilter() {
            rootTrack.appendChild(filterTrack);
        }

        private void appendImageTrack() {
            rootTrack.appendChild(imageTrack);
        }

        private void appendImageTrackOnce() {
            // The parent check keeps the image track from being appended twice.
            if (imageTrack.getParentNode() == null) {
                appendImageTrack();
            }
        }

        private void appendPaster() {
            for (PasterTrack tt : pasterTrackList) {
                pasterGroup.appendChild(tt);
            }
            rootTrack.appendChild(pasterGroup);
        }

        private void appendGraffiti() {
            rootTrack.appendChild(graffitiTrack);
        }

        private void appendMosaic() {
            rootTrack.appendChild(mosaicTrack);
        }


        /**
         * Returns the group exactly as the setters built it, without clearing or reordering.
         */
        private TrackGroup complete() {
            return rootTrack;
        }
    }

}
