package com.taobao.taopai.business.draft;

import androidx.annotation.NonNull;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike DraftHelper, an element's root group is filled only through its append helpers.
 * complete() returns whatever those put there.
 */
public class DraftHelperV2 {

    private ArrayList<DraftElement> draftElements;
    private Project project;


    public DraftHelperV2(@NonNull Project project) {
        draftElements = new ArrayList<>(16);
        this.project = project;
    }

    /**
     * The list only grows. A size at or below the current count leaves it unchanged.
     */
    public void adjustSize(int size) {
        TixelDocument document = project.getDocument();
        int dv = size - draftElements.size();
        for (int i = 0; i < dv; i++) {
            draftElements.add(new DraftElement(document));
        }
    }


    /**
     * Builds a fresh root group holding each element's root group in index order, and sets it on
     * the project.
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
        if (track.getExtras() == null) {
            track.setExtras(new HashMap<>(16));
        }
        return track.getExtras();
    }

    /**
     * Empties the page's root group, its paster group and its paster list so the page can be
     * filled again. The element's own track objects are kept and reused.
     */
    public void reset(int currentPage) {
        DraftElement draftElement = draftElements.get(currentPage);
        ProjectCompat.clear(draftElement.rootTrack);
        ProjectCompat.clear(draftElement.pasterGroup);
        draftElement.pasterTrackList.clear();
    }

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

        /**
         * Pasters are nested in pasterGroup, which joins the root group as a single child.
         */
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
         * Nothing is assembled here. With no append calls since creation or reset, the group is
         * empty.
         */
        private TrackGroup complete() {
            return rootTrack;
        }
    }

}
