/*
 * Reads and changes a project's effects of four kinds (special-effect tracks, filter, skin beauty
 * and face shape) through ProjectCompat helpers, as a data-binding observable. Each change is
 * written to the project first. The compositor is then told which track changed, and
 * notifyPropertyChanged is fired with an id fixed per kind so bound views refresh. Filter reads
 * and writes pick the recorder or the editing filter from the compositor's condition. Effects
 * travel in and out wrapped in Effect, whose type picks the branch and whose data holds the
 * kind-specific object.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.edit.EffectTrackEditor;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public class EffectEditor extends BaseObservable implements IMediaEditor {
    private Project project;
    /**
     * Holds one of three things: the preview group from the last virtual special-effect insert,
     * the group read by getEffects(TYPE_SPEFFECT), or null after a committed insert.
     * getEffectTrackOverlay returns it as it stands.
     */
    private TrackGroup effectTrackOverlay;
    private CompositorContext mCompositor;

    public EffectEditor(Project project, CompositorContext compositor) {
        this.project = project;
        mCompositor = compositor;
    }

    /**
     * Value passed between callers and this editor. type is one of the four TYPE_ constants, and
     * data must match it: an EffectTrack, a FilterRes1, a BeautyData or a ShapeData.
     */
    public static class Effect {
        public static final String TYPE_SPEFFECT = "type_speffect";
        public static final String TYPE_FILTER = "type_filter";
        public static final String TYPE_BEAUTY = "type_beauty";
        public static final String TYPE_BEAUTYSHAPE = "type_beautyshape";

        public String type;
        public Object data;
        /**
         * When false, addEffect still stores a filter but skips filterTrackChange. For the two
         * beauty kinds it skips enabling and storing the data, yet still notifies the compositor
         * and the binding.
         */
        public boolean show = true;
        /**
         * Read only by addSpEffect, where true inserts the track as a preview overlay instead of
         * committing it.
         */
        public boolean virtual = false;
    }

    /**
     * Only TYPE_SPEFFECT is handled; any other type returns without change, and a null type throws
     * NullPointerException from the string switch.
     */
    public void undo(String type) {
        switch (type) {
            case Effect.TYPE_SPEFFECT:
                // Undo goes through popEffectTrack, while committed inserts in addSpEffect go
                // through pushEffectTrack. Afterwards the compositor is told and id 10 is fired,
                // the same pair addSpEffect ends with.
                ProjectCompat.popEffectTrack(project);
                mCompositor.effectTrackChange();
                notifyPropertyChanged(10);
                break;
        }
    }

    public void clearEffect(String type) {
        switch (type) {
            case Effect.TYPE_FILTER:
                // Clearing uses the recorder filter while recording and the editing filter under
                // any other condition.
                if (mCompositor.getCondition() == ProviderCondition.Condition.RECORD) {
                    ProjectCompat.setRecorderFilter(project, null);
                } else {
                    ProjectCompat.setFilter(project, null);
                }
                mCompositor.filterTrackChange();
                notifyPropertyChanged(9);
                break;
            case Effect.TYPE_BEAUTY:
                // Only the enable flag is changed here and the stored BeautyData is not touched by
                // this code; getEffects reports the flag through isEnabled.
                ProjectCompat.setSkinBeautifierEnable(project, false);
                mCompositor.beautyTrackChange();
                notifyPropertyChanged(35);
                break;
            case Effect.TYPE_BEAUTYSHAPE:
                ProjectCompat.setFaceShaperEnable(project, false);
                mCompositor.beautyShapeTrackChange();
                notifyPropertyChanged(36);
                break;
        }
    }

    public void removeEffect(Effect effect) {
        switch (effect.type) {
            case Effect.TYPE_FILTER:
                break;
        }
    }

    /**
     * Builds a fresh list on each call; types with no stored data, or an unknown type, give an
     * empty list rather than null.
     */
    public List<Effect> getEffects(String type) {
        List<Effect> effects = new ArrayList<>();
        Object result = null;
        switch (type) {
            case Effect.TYPE_SPEFFECT:
                TrackGroup temp = ProjectCompat.getEffectTrack(project);
                // The overlay field is overwritten with the group just read, or with null, so
                // getEffectTrackOverlay reflects this read until the next addSpEffect.
                effectTrackOverlay = temp;
                if (temp != null) {
                    // One Effect per child node, in child order; each child is cast to
                    // EffectTrack, so a child of any other node type throws ClassCastException.
                    for (Node nc : temp.getChildNodes()) {
                        EffectTrack track = (EffectTrack) nc;
                        Effect effect = new Effect();
                        effect.type = Effect.TYPE_SPEFFECT;
                        effect.data = track;
                        effects.add(effect);
                    }
                }
                break;
            case Effect.TYPE_FILTER:
                // Under a condition other than RECORD or VIDEO, result stays null and the list
                // comes back empty.
                if (mCompositor.getCondition() == ProviderCondition.Condition.RECORD) {
                    result = ProjectCompat.getRecordFilter(project);
                } else if (mCompositor.getCondition() == ProviderCondition.Condition.VIDEO) {
                    result = ProjectCompat.getFilter(project);
                }
                if (result == null) {
                    break;
                }
                Effect effect1 = new Effect();
                effect1.data = result;
                effect1.type = Effect.TYPE_FILTER;
                effects.add(effect1);
                break;
            case Effect.TYPE_BEAUTY:
                result = ProjectCompat.getBeautyData(project);
                if (result == null) {
                    break;
                }
                ((BeautyData) result).isEnabled = ProjectCompat.isSkinBeautifierEnable(project);
                Effect effect2 = new Effect();
                effect2.data = result;
                effect2.type = Effect.TYPE_BEAUTY;
                effects.add(effect2);
                break;
            case Effect.TYPE_BEAUTYSHAPE:
                result = ProjectCompat.getShapeData(project);
                if (result == null) {
                    break;
                }
                ((ShapeData) result).isEnabled = ProjectCompat.isFaceShaperEnable(project);
                Effect effect3 = new Effect();
                effect3.data = result;
                effect3.type = Effect.TYPE_BEAUTYSHAPE;
                effects.add(effect3);
                break;
        }
        return effects;
    }

    public void setEffectRenderable(Effect effect, boolean on) {

    }

    @Override
    public void commit() {

    }

    @Override
    public String getType() {
        return EffectEditor.class.getName();
    }

    /**
     * Reads the group from the project on every call instead of caching it, and returns null when
     * there is no project.
     */
    @Bindable
    @Nullable
    public TrackGroup getEffectTrack() {
        return project != null ? ProjectCompat.getEffectTrack(project) : null;
    }

    @Bindable
    @Nullable
    public TrackGroup getEffectTrackOverlay() {
        return effectTrackOverlay;
    }

    /**
     * Creates an EffectTrack owned by the project's document but adds it to no group here. It can
     * be inserted by wrapping it as TYPE_SPEFFECT data and passing it to addEffect.
     */
    public EffectTrack createEffectTrack() {
        TixelDocument document = project.getDocument();
        EffectTrack track = document.createNode(EffectTrack.class);
        return track;
    }


    /**
     * Unknown types are ignored; a null type throws from the string switch.
     */
    public void addEffect(Effect effect) {
        switch (effect.type) {
            case Effect.TYPE_SPEFFECT:
                addSpEffect(effect);
                break;
            case Effect.TYPE_FILTER:
                // Wrong or missing data leaves the project unchanged and fires nothing; the
                // instanceof test alone would already reject null.
                if (effect.data == null || !(effect.data instanceof FilterRes1)) {
                    break;
                }
                // Under conditions other than RECORD or VIDEO no filter is stored, but the
                // compositor may still be told and id 9 is still fired.
                if (mCompositor.getCondition() == ProviderCondition.Condition.RECORD) {
                    ProjectCompat.setRecorderFilter(project, (FilterRes1) effect.data);
                } else if (mCompositor.getCondition() == ProviderCondition.Condition.VIDEO) {
                    ProjectCompat.setFilter(project, (FilterRes1) effect.data);
                }
                if (effect.show) {
                    mCompositor.filterTrackChange();
                }
                notifyPropertyChanged(9);
                break;
            case Effect.TYPE_BEAUTY:
                // With show true and data that is not BeautyData, beauty is enabled and the
                // earlier data is kept. With show false nothing is stored, yet the compositor and
                // the binding are still notified.
                if (effect.show) {
                    ProjectCompat.setSkinBeautifierEnable(project, true);
                    if (effect.data != null && effect.data instanceof BeautyData) {
                        ProjectCompat.setBeautyData(project, (BeautyData) effect.data);
                    }
                }
                mCompositor.beautyTrackChange();
                notifyPropertyChanged(35);
                break;
            case Effect.TYPE_BEAUTYSHAPE:
                if (effect.show) {
                    ProjectCompat.setFaceShaperEnable(project, true);
                    if (effect.data != null && effect.data instanceof ShapeData) {
                        ProjectCompat.setShapeData(project, (ShapeData) effect.data);
                    }
                }
                mCompositor.beautyShapeTrackChange();
                notifyPropertyChanged(36);
                break;
        }
    }

    /**
     * Both paths insert the effect's in and out points into the current root through
     * EffectTrackEditor.insert; they differ only in where the returned group goes.
     */
    private void addSpEffect(Effect effect) {
        TixelDocument document = project.getDocument();
        TrackGroup root = ProjectCompat.getEffectTrack(project);
        EffectTrack effectTrack1 = ((EffectTrack) effect.data);
        // Virtual path: the new group becomes the project's overlay only, the committed group is
        // left as it was, and play is called with false.
        if (effect.virtual) {
            effectTrackOverlay = EffectTrackEditor.insert(document, root, effectTrack1.getEffect(), effectTrack1.getInPoint(), effectTrack1.getOutPoint());
            ProjectCompat.setEffectTrackOverlay(project, effectTrackOverlay);
            mCompositor.effectTrackChange();
            mCompositor.play(false);
        } else {
            // Committed path: the overlay is cleared both here and on the project, so no earlier
            // preview stays set over the pushed group; play is called with true.
            effectTrackOverlay = null;
            root = EffectTrackEditor.insert(document, root, effectTrack1.getEffect(), effectTrack1.getInPoint(), effectTrack1.getOutPoint());
            ProjectCompat.pushEffectTrack(project, root);
            ProjectCompat.setEffectTrackOverlay(project, null);
            mCompositor.effectTrackChange();
            mCompositor.play(true);
        }
        // Fired on both paths, with the same id undo fires.
        notifyPropertyChanged(10);
    }
}
