/*
 * Walks an MLT template tree by double dispatch and collects each video producer as a VideoClip
 * with its start, length and animation tracks in seconds. On the way it records the audio track,
 * GL table filter and GL face filter it meets. find seeds a ProducerInfo frame for the root and
 * calls accept. The visit overloads then push a child frame per playlist entry or tractor track,
 * recurse through accept, pop, and fold the child's duration back into the parent. Offsets stay in
 * frames until a clip is built, when they are divided by the document frameRate. The walk state
 * lives in fields, so one instance cannot run two find calls at once.
 */
package com.taobao.taopai.business.template.mlt.impl;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTBlankElement;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTMediaType;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistEntryElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.MLTTrackElement;
import com.taobao.taopai.business.template.mlt.MLTTractorElement;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;
import java.util.Comparator;

public class ParameterizedItemFinder extends AbstractMLTVisitor {

    public static transient volatile IpChange $ipChange;
    /**
     * Source of animation templates, looked up by ID in fillAnimationList.
     */
    private final AssetProvider assets;
    /**
     * audioTrack, mGLTableFilterElement and pasterElement hold the last such element met during a
     * walk. They are written as side effects of visiting and read through their getters after find
     * returns.
     */
    private AudioTrack audioTrack;
    /**
     * Frame of the producer being visited. push saves it on stack and pop restores it, so stack
     * holds the chain of ancestor frames.
     */
    private ProducerInfo current;
    private MLTDocumentElement doc;
    /**
     * Copied from the document in find and used to turn frame counts into seconds.
     */
    private float frameRate;
    private MLTGLTableFilterElement mGLTableFilterElement;
    private MLTGLFaceFilterElement pasterElement;
    private final Stack<ProducerInfo> stack = new Stack<>();
    /**
     * Output of one find call, cleared at its start.
     */
    private final ArrayList<VideoClip> clips = new ArrayList<>();

    private static final AnimationTrack[] EMPTY_TRACK_ARRAY = new AnimationTrack[0];
    private static final String TAG = "MLT";

    public ParameterizedItemFinder(AssetProvider assetProvider) {
        this.assets = assetProvider;
    }

    @NonNull
    private void fillAnimationList(VideoClip videoClip) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Null when neither an enclosing tractor track nor a playlist's track 0 filters
            // supplied a list. A non-null empty list still produces an empty TrackGroup rather
            // than null.
            ArrayList<MLTAnimationFilterElement> arrayList = this.current.animations;
            if (arrayList == null) {
                videoClip.animationParameterSetList = null;
                videoClip.animationList = AnimationTemplateModel.EMPTY_ARRAY;
                return;
            }
            Document createDocument = ProjectCompat.createDocument();
            TrackGroup trackGroup = createDocument.createNode(TrackGroup.class);
            ArrayList arrayList2 = new ArrayList();
            Iterator<MLTAnimationFilterElement> it = arrayList.iterator();
            while (it.hasNext()) {
                MLTAnimationFilterElement next = it.next();
                String animationID = next.getAnimationID();
                AnimationTemplateModel animationTemplateModel;
                try {
                    animationTemplateModel = this.assets.loadAnimationTemplateByID(animationID);
                } catch (Exception e) {
                    Log.e(TAG, "failed to load animation: " + animationID, e);
                    continue;
                }
                // Only the template load sits inside the try. An exception from createParameterSet
                // or the point setters propagates out of find.
                arrayList2.add(animationTemplateModel);
                AnimationTrack createParameterSet = animationTemplateModel.createParameterSet(createDocument, next.getParameters());
                // animation times are relative to the clip's own in point
                createParameterSet.setInPoint((next.in + this.current.animationOffset) / this.frameRate - videoClip.defaultInPoint);
                // Worked through: animationOffset 30, in 15, out 75, frameRate 30 and
                // defaultInPoint 1.0 give an in point of 45 / 30 - 1.0 = 0.5 s and an out point of
                // 105 / 30 - 1.0 = 2.5 s.
                createParameterSet.setOutPoint((next.out + this.current.animationOffset) / this.frameRate - videoClip.defaultInPoint);
                trackGroup.appendChild(createParameterSet);
            }
            videoClip.animationList = (AnimationTemplateModel[]) arrayList2.toArray(AnimationTemplateModel.EMPTY_ARRAY);
            videoClip.animationParameterSetList = trackGroup;
            return;
        }
        ipChange.ipc$dispatch("566fb0b3", new Object[]{this, videoClip});
    }

    /**
     * Returns the producer of the enclosing frame, or null when the current frame is the root.
     */
    private MLTProducer getParentProducer() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (MLTProducer) ipChange.ipc$dispatch("62a5dbc9", new Object[]{this});
        } else if (this.current.parent == null) {
            return null;
        } else {
            return this.current.parent.self;
        }
    }

    /**
     * Converts a frame count to seconds; 90 frames at frameRate 30 gives 3.0.
     */
    private float getTime(float f) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return f / this.frameRate;
        }
        return ((Number) ipChange.ipc$dispatch("fec74aa6", new Object[]{this, new Float(f)})).floatValue();
    }

    /**
     * No name is ever matched, so it always throws InstantReloadException naming the method, its
     * hash code and this class.
     */
    public static Object ipc$super(ParameterizedItemFinder finder, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "com/taobao/taopai/business/template/mlt/impl/ParameterizedItemFinder"));
    }

    /**
     * Undoes the matching push by restoring the saved parent frame. Calls must pair with push, and
     * a pop on an empty stack throws EmptyStackException.
     */
    private void pop() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.current = this.stack.pop();
        } else {
            ipChange.ipc$dispatch("e863a658", new Object[]{this});
        }
    }

    /**
     * Saves the current frame and starts a child frame whose parent is the saved one. The new
     * frame has zero inOffset, duration and animationOffset and null animations, so callers set
     * what they need before visiting.
     */
    private ProducerInfo push(MLTProducer mLTProducer) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ProducerInfo) ipChange.ipc$dispatch("78f1e615", new Object[]{this, mLTProducer});
        }
        ProducerInfo producerInfo = this.current;
        this.stack.push(producerInfo);
        this.current = new ProducerInfo();
        this.current.parent = producerInfo;
        this.current.self = mLTProducer;
        return this.current;
    }

    /**
     * Tractor tracks run side by side, so copying the parent's inOffset starts each track where
     * the tractor starts instead of at zero.
     */
    private ProducerInfo push(MLTProducer mLTProducer, boolean inheritInOffset) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ProducerInfo) ipChange.ipc$dispatch("7ccab7cb", new Object[]{this, mLTProducer, new Boolean(inheritInOffset)});
        }
        ProducerInfo push = push(mLTProducer);
        if (inheritInOffset) {
            push.inOffset = push.parent.inOffset;
        }
        return push;
    }

    /**
     * Resets the walk state, walks the tree from the given root and returns the collected clips
     * sorted by defaultInPoint. The root frame starts at offset 0, so clip times are measured from
     * the root's start.
     */
    public VideoClip[] find(MLTDocumentElement mLTDocumentElement, MLTProducer mLTProducer) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (VideoClip[]) ipChange.ipc$dispatch("4c3a25d5", new Object[]{this, mLTDocumentElement, mLTProducer});
        }
        this.doc = mLTDocumentElement;
        this.frameRate = mLTDocumentElement.frameRate;
        this.stack.clear();
        this.clips.clear();
        this.current = new ProducerInfo();
        this.current.self = mLTProducer;
        // Double dispatch: the root's accept calls back the visit overload for its concrete type,
        // and that overload recurses into the children.
        mLTProducer.accept(this);
        VideoClip[] videoClipArr = this.clips.toArray(new VideoClip[0]);
        // Arrays.sort on objects is stable, so clips with equal in points keep the order in which
        // the walk found them.
        Arrays.sort(videoClipArr, new InPointComparator(this));
        return videoClipArr;
    }

    public AudioTrack getAudioTrack() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.audioTrack;
        }
        return (AudioTrack) ipChange.ipc$dispatch("1bc5ae4f", new Object[]{this});
    }

    public MLTGLTableFilterElement getGLTableFilterElement() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.mGLTableFilterElement;
        }
        return (MLTGLTableFilterElement) ipChange.ipc$dispatch("52f21f", new Object[]{this});
    }

    public MLTGLFaceFilterElement getPasterElement() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.pasterElement;
        }
        return (MLTGLFaceFilterElement) ipChange.ipc$dispatch("3e615604", new Object[]{this});
    }

    @Override // com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor
    public void visit(MLTBasicProducerElement mLTBasicProducerElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Audio producers only create the audio track and never set the frame's duration, so
            // they add nothing to a playlist's running length.
            if (MLTMediaType.audio == mLTBasicProducerElement.getMediaType()) {
                this.audioTrack = ProjectCompat.createAudioTrack();
                ProjectCompat.setAudioTypeId(this.audioTrack, mLTBasicProducerElement.attr.type);
                ProjectCompat.setTrackTid(this.audioTrack, mLTBasicProducerElement.attr.resourceId);
            }
            if (MLTMediaType.video == mLTBasicProducerElement.getMediaType()) {
                // Stored in the current frame so the enclosing playlist or tractor can read it
                // back after pop and advance its offsets.
                this.current.duration = mLTBasicProducerElement.getDuration();
                VideoClip videoClip = new VideoClip();
                // For example, at frameRate 30 an inOffset of 60 and a duration of 90 frames give
                // a clip that starts at 2.0 s and lasts 3.0 s.
                videoClip.defaultInPoint = getTime(this.current.inOffset);
                videoClip.defaultDuration = getTime(this.current.duration);
                videoClip.targetProducer = mLTBasicProducerElement;
                videoClip.resourceVideo = this.doc.resolvePath(mLTBasicProducerElement.getResource());
                MLTProducer parentProducer = getParentProducer();
                // Only a playlist directly above supplies targetPlaylist and tag; under any other
                // parent both stay null.
                if (parentProducer instanceof MLTPlaylistElement) {
                    videoClip.targetPlaylist = (MLTPlaylistElement) parentProducer;
                    videoClip.tag = videoClip.targetPlaylist.getTag();
                }
                // Must run after defaultInPoint is set, because animation times are made relative
                // to it.
                fillAnimationList(videoClip);
                this.clips.add(videoClip);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("d3397d04", new Object[]{this, mLTBasicProducerElement});
    }

    @Override
    public void visit(MLTBlankElement mLTBlankElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A blank fills length frames in its playlist, which pushes the next entry later
            // without producing a clip.
            this.current.duration = mLTBlankElement.length;
        } else {
            ipChange.ipc$dispatch("f7c48b78", new Object[]{this, mLTBlankElement});
        }
    }

    @Override
    public void visit(MLTGLFaceFilterElement mLTGLFaceFilterElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.pasterElement = mLTGLFaceFilterElement;
        } else {
            ipChange.ipc$dispatch("d343cd0e", new Object[]{this, mLTGLFaceFilterElement});
        }
    }

    @Override
    public void visit(MLTGLTableFilterElement mLTGLTableFilterElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.mGLTableFilterElement = mLTGLTableFilterElement;
        } else {
            ipChange.ipc$dispatch("9a22b4c5", new Object[]{this, mLTGLTableFilterElement});
        }
    }

    @Override // com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor
    public void visit(MLTPlaylistElement mLTPlaylistElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The playlist's own frame. Its duration grows as each entry is visited, which lays
            // the entries end to end.
            ProducerInfo producerInfo = this.current;
            for (MLTProducer next : mLTPlaylistElement.list) {
                ProducerInfo push = push(next);
                float outOffset = producerInfo.getOutOffset();
                // Each entry starts where the previous one ended. With the playlist at inOffset 0
                // and entries of 30 and 60 frames, the second entry starts at 30 and the third at
                // 90.
                push.inOffset = outOffset;
                // Only the playlist's track 0 filters count as its animations.
                ArrayList findAnimationFilterByTrack = MLTUtil.findAnimationFilterByTrack(0, MLTAnimationFilterElement.class, mLTPlaylistElement.filter);
                float animationOffset;
                // Without filters of its own, the playlist passes its inherited animations and
                // their offset down unchanged. With its own filters, animation times count from
                // the playlist's start.
                if (findAnimationFilterByTrack.isEmpty()) {
                    push.animations = producerInfo.animations;
                    animationOffset = producerInfo.animationOffset;
                } else {
                    push.animations = findAnimationFilterByTrack;
                    animationOffset = producerInfo.inOffset;
                }
                push.animationOffset = animationOffset;
                next.accept(this);
                // The child frame object stays readable after pop, so its duration is folded into
                // the playlist here.
                pop();
                producerInfo.duration += push.duration;
            }
            return;
        }
        ipChange.ipc$dispatch("dcc5206", new Object[]{this, mLTPlaylistElement});
    }

    @Override // com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor
    public void visit(MLTPlaylistEntryElement mLTPlaylistEntryElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // No frame is pushed. The entry's producer reuses the frame the playlist pushed for
            // this entry, so its duration lands where the playlist reads it.
            mLTPlaylistEntryElement.producer.accept(this);
            return;
        }
        ipChange.ipc$dispatch("a52214e4", new Object[]{this, mLTPlaylistEntryElement});
    }

    @Override
    public void visit(MLTTrackElement mLTTrackElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Replacing self instead of pushing makes the track's producer the parent seen by its
            // children. A clip in a playlist under a track therefore gets that playlist as
            // targetPlaylist, not the track.
            this.current.self = mLTTrackElement.producer;
            mLTTrackElement.producer.accept(this);
            return;
        }
        ipChange.ipc$dispatch("3fc2a2af", new Object[]{this, mLTTrackElement});
    }

    @Override // com.taobao.taopai.business.template.mlt.impl.AbstractMLTVisitor
    public void visit(MLTTractorElement mLTTractorElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTProducer[] multitrack = mLTTractorElement.multitrack;
            MLTFilter[] filter = mLTTractorElement.filter;
            ProducerInfo producerInfo = this.current;
            float f = 0.0f;
            for (int i = 0; i < multitrack.length; i++) {
                ProducerInfo push = push(multitrack[i], true);
                // Each track gets the tractor filters whose track number equals its index, with
                // times counted from the tractor's start.
                push.animations = MLTUtil.findAnimationFilterByTrack(i, MLTAnimationFilterElement.class, filter);
                push.animationOffset = producerInfo.inOffset;
                multitrack[i].accept(this);
                // The tractor's length is its longest track; tracks of 90 and 120 frames give 120.
                f = Math.max(f, push.duration);
                pop();
            }
            // Filters are visited after all tracks, which is where GL table and GL face filters
            // are recorded.
            for (MLTFilter mLTFilter : filter) {
                mLTFilter.accept(this);
            }
            // Assigned rather than added, unlike a playlist, because the tracks overlap in time.
            producerInfo.duration = f;
            return;
        }
        ipChange.ipc$dispatch("13c0269b", new Object[]{this, mLTTractorElement});
    }

    /**
     * Orders clips by ascending defaultInPoint. Comparing the sign of the float difference keeps
     * fractional seconds that a cast to int would drop.
     */
    private static class InPointComparator implements Comparator<VideoClip> {
        public static transient volatile IpChange $ipChange;
        public final ParameterizedItemFinder this$0;

        public InPointComparator(ParameterizedItemFinder parameterizedItemFinder) {
            this.this$0 = parameterizedItemFinder;
        }

        @Override
        public int compare(VideoClip videoClip, VideoClip videoClip2) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return ((Number) ipChange.ipc$dispatch("d85dc439", new Object[]{this, videoClip, videoClip2})).intValue();
            }
            float f = videoClip.defaultInPoint - videoClip2.defaultInPoint;
            if (0.0f == f) {
                return 0;
            }
            if (f < 0.0f) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Per-producer walk frame. inOffset and duration are in frames on the template timeline.
     * animationOffset is the frame from which the applicable animation filters' in and out values
     * are counted.
     */
    private static class ProducerInfo {
        public static transient volatile IpChange $ipChange;
        public ArrayList<MLTAnimationFilterElement> animations;
        public float animationOffset;
        public float duration;
        public float inOffset;
        public ProducerInfo parent;
        public MLTProducer self;

        public ProducerInfo() {
        }

        public float getOutOffset() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return ((Number) ipChange.ipc$dispatch("73e565c2", new Object[]{this})).floatValue();
            }
            // Frame at which this producer ends; inOffset 30 and duration 60 give 90.
            return this.inOffset + this.duration;
        }
    }
}
