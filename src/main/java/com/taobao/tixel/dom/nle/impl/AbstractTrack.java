/*
 * Holds the state that every concrete track shares: a one-time id, start time, in and out points,
 * name, metadata, extras and a shard mask. On input fastjson reads the type key and picks among
 * the subclasses listed in seeAlso, and on output WriteClassName writes that key back. Besides the
 * bean setters, the numeric property setters map ids 15, 16 and 20 to the out point, in point and
 * start time, and id 25 to the name, passing other ids to AbstractElement.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.v1.Track;

import java.io.Serializable;
import java.util.Map;

@JSONType(
    typeKey = "type",
    serialzeFeatures = {
        SerializerFeature.WriteClassName,
    },
    seeAlso = {
        DefaultVideoTrack.class,
        DefaultAudioTrack.class,

        DefaultTrackGroup.class,
        DefaultStickerTrack.class,
        DefaultFilterTrack.class,
        DefaultTextTrack.class,
        DefaultEffectTrack.class,
        DefaultFaceShaperTrack.class,
        DefaultSkinBeautifierTrack.class,

        DefaultImageTrack.class,
        DefaultPasterTrack.class,
        DefaultDrawingTrack.class,
        DefaultAnimationTrack.class,
        DefaultEditableMaterialTrack.class,
    }
)
abstract
public class AbstractTrack
    extends AbstractElement
    implements Track, Serializable
{
    private int id;

    private float startTime;

    private float inPoint;

    private float outPoint;

    private String name;

    protected Metadata<? extends com.taobao.tixel.dom.nle.Track> metadata;

    private Map<String, String> extras;

    // Starts with all bits set, which equals Track.SHARD_MASK_ALL.
    private int shardMask = -1;

    @Override
    public Map<String, String> getExtras() {
        return this.extras;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public float getInPoint() {
        return this.inPoint;
    }

    @Override
    public Metadata<? extends com.taobao.tixel.dom.nle.Track> getMetadata() {
        return this.metadata;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public float getOutPoint() {
        return this.outPoint;
    }

    @Override
    public int getShardMask() {
        return this.shardMask;
    }

    @Override
    public final float getStartTime() {
        return this.startTime;
    }

    // Allows one assignment only: if a nonzero id is already stored, the call throws
    // IllegalStateException. Because 0 also marks the unset state, initialize(0) leaves the track
    // uninitialized and a later call still succeeds.
    public void initialize(int id) {
        if (0 != this.id) {
            throw new IllegalStateException("already initialized");
        }

        this.id = id;
    }

    @Override
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    // Each matched id breaks out to one shared return true. Only the default branch defers to
    // AbstractElement, and its result is returned.
    @Override
    public boolean setFloatProperty(int id, float value) {
        switch (id) {
        case 15:
            this.outPoint = value;
            break;
        case 16:
            this.inPoint = value;
            break;
        case 20:
            this.startTime = value;
            break;
        default:
            return super.setFloatProperty(id, value);
        }
        return true;
    }

    @Override
    public void setInPoint(float inPoint) {
        this.inPoint = inPoint;
    }

    @Override
    public void setMetadata(Metadata<? extends com.taobao.tixel.dom.nle.Track> metadata) {
        this.metadata = metadata;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    // Id 25 casts the value to String, throwing ClassCastException for other types; a null value
    // clears the name.
    @Override
    public boolean setObjectProperty(int id, Object value) {
        switch (id) {
        case 25:
            this.name = (String) value;
            return true;
        }
        return super.setObjectProperty(id, value);
    }

    @Override
    public void setOutPoint(float outPoint) {
        this.outPoint = outPoint;
    }

    @Override
    public void setShardMask(int shardMask) {
        this.shardMask = shardMask;
    }

    @Override
    public void setStartTime(float time) {
        this.startTime = time;
    }

    /**
     * Accepts the type key on deserialization; the value is ignored.
     */
    public final void setType(String type) {
        // NOP
    }
}
