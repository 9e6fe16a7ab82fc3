package com.taobao.taopai.business.image.edit.tag;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of one image. Each added tag gets the next free index; updates find the tag by index.
 * The label group is told of every change through its listener.
 */
public class TagManager {

    private final List<Tag> mTags = new ArrayList<>();
    private LabelGroup.TagChangedListener mListener;
    private int mNextIndex = 0;

    public void setListener(LabelGroup.TagChangedListener listener) {
        mListener = listener;
    }

    public List<Tag> getTags() {
        return mTags;
    }

    public void addTag(String imageName, Tag tag) {
        tag.setIndex(mNextIndex++);
        mTags.add(tag);
        if (mListener != null) {
            mListener.onTagAdded(tag);
        }
    }

    /** Takes the text, item and side of the given tag over to the stored tag of the same index. */
    public void updateTag(String imageName, Tag tag) {
        Tag stored = getTag(tag.getIndex());
        if (stored == null) {
            return;
        }
        stored.setTagName(tag.getTagName());
        stored.setCoverUrl(tag.getCoverUrl());
        stored.setItemId(tag.getItemId());
        if (mListener != null) {
            mListener.onTagUpdated(stored);
        }
    }

    public void removeTag(int index) {
        Tag stored = getTag(index);
        if (stored == null) {
            return;
        }
        mTags.remove(stored);
        if (mListener != null) {
            mListener.onTagRemoved(stored);
        }
    }

    public Tag getTag(int index) {
        for (Tag tag : mTags) {
            if (tag.getIndex() == index) {
                return tag;
            }
        }
        return null;
    }

    public String saveToJson() {
        return JSON.toJSONString(mTags);
    }
}
