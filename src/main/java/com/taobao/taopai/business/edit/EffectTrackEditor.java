package com.taobao.taopai.business.edit;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

/**
 * Edits the special-effect tracks of a project: an effect held from one time to another is laid
 * over the effects already there (the newest wins where they overlap), and each change is pushed
 * so that undo goes back one step.
 */
public class EffectTrackEditor {

    /** The current time of the preview, in seconds. */
    public interface Clock {
        float getTime();
    }

    private final Project project;
    private final Clock clock;
    private int effect;
    private float inPoint = -1;

    public EffectTrackEditor(Project project, Clock clock) {
        this.project = project;
        this.clock = clock;
    }

    public void beginEffect(int effect) {
        this.effect = effect;
        this.inPoint = clock.getTime();
    }

    public void endEffect() {
        if (inPoint < 0) {
            return;
        }
        float outPoint = clock.getTime();
        TrackGroup root = ProjectCompat.getEffectTrack(project);
        ProjectCompat.pushEffectTrack(project, insert(project.getDocument(), root, effect, inPoint, outPoint));
        inPoint = -1;
    }

    public void undo() {
        ProjectCompat.popEffectTrack(project);
    }

    /**
     * A new effect group: the tracks of {@code root} (may be null) cut away where they overlap
     * [inPoint, outPoint], and then a track of {@code effect} over that span. {@code root} is left
     * as it was.
     */
    public static TrackGroup insert(TixelDocument document, TrackGroup root, int effect, float inPoint, float outPoint) {
        if (outPoint < inPoint) {
            float t = inPoint;
            inPoint = outPoint;
            outPoint = t;
        }
        TrackGroup group = document.createNode(TrackGroup.class);
        if (root != null) {
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (!(node instanceof EffectTrack)) {
                    continue;
                }
                EffectTrack track = (EffectTrack) node;
                float in = track.getInPoint();
                float out = track.getOutPoint();
                if (out <= inPoint || in >= outPoint) {
                    group.appendChild(copy(document, track, in, out));
                    continue;
                }
                if (in < inPoint) {
                    group.appendChild(copy(document, track, in, inPoint));
                }
                if (out > outPoint) {
                    group.appendChild(copy(document, track, outPoint, out));
                }
            }
        }
        EffectTrack track = document.createNode(EffectTrack.class);
        track.setEffect(effect);
        track.setInPoint(inPoint);
        track.setOutPoint(outPoint);
        group.appendChild(track);
        return group;
    }

    private static EffectTrack copy(TixelDocument document, EffectTrack track, float in, float out) {
        EffectTrack t = document.createNode(EffectTrack.class);
        t.setEffect(track.getEffect());
        t.setInPoint(in);
        t.setOutPoint(out);
        return t;
    }
}
