/*
 * A track of video clips that also keeps a list of ThumbResult entries, with no two sharing a
 * pathHash, looked up by the hash of a clip id.
 */
package com.taobao.tixel.magicwand.business.edit.model.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.thumb.ThumbResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效轨道模型。
 */
public abstract class EffectTrack2<T extends VideoClip> extends BaseTrack<T> {

    private final List<ThumbResult> effects = new ArrayList<>();

    public EffectTrack2(@NonNull ClipListener listener) {
        super(listener);
    }

    public List<ThumbResult> getEffects() {
        return effects;
    }

    public void addEffect(ThumbResult effect) {
        // An entry whose pathHash matches an existing one is ignored, so the first one added wins.
        for (ThumbResult result : effects) {
            if (result.pathHash == effect.pathHash) {
                return;
            }
        }
        effects.add(effect);
    }

    public ThumbResult findEffectById(String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return null;
        }
        // The lookup compares the id's String.hashCode with pathHash. A null or empty id returns
        // null before hashing.
        int hash = clipId.hashCode();
        for (ThumbResult result : effects) {
            if (result.pathHash == hash) {
                return result;
            }
        }
        return null;
    }
}
