/*
 * Declares the timing, naming, metadata, extras and shard-mask accessors that a track exposes on
 * top of PropertyNode, and makes tracks serializable.
 */
package com.taobao.tixel.dom.nle;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.PropertyNode;

import java.io.Serializable;
import java.util.Map;

public interface Track extends PropertyNode, Serializable {

    /**
     * Sets all 32 bits, which as an int equals -1, the same value AbstractTrack gives its mask at
     * the start.
     */
    public static final int SHARD_MASK_ALL = 0xffff_ffff;

    @Nullable
    public Map<String, String> getExtras();

    public float getInPoint();

    @Nullable
    public Metadata<? extends Track> getMetadata();

    @Nullable
    public String getName();

    public float getOutPoint();

    public int getShardMask();

    public float getStartTime();

    public void setExtras(@Nullable Map<String, String> extras);

    public void setInPoint(float inPoint);

    public void setMetadata(@Nullable Metadata<? extends Track> metadata);

    public void setName(@Nullable String name);

    public void setOutPoint(float outPoint);

    public void setShardMask(int shardMask);

    public void setStartTime(float time);
}
