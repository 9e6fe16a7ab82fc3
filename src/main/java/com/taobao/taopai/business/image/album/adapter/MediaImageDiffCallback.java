package com.taobao.taopai.business.image.album.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.taobao.taopai.business.image.edit.entities.MediaImage;

import java.util.Collections;
import java.util.List;

/**
 * Tells the album grid which images of a new list are the old ones (same media id) and which of
 * those changed.
 */
class MediaImageDiffCallback extends DiffUtil.Callback {
    private final List<MediaImage> mNewList;
    private final List<MediaImage> mOldList;

    MediaImageDiffCallback(List<MediaImage> newList, List<MediaImage> oldList) {
        mNewList = newList == null ? Collections.<MediaImage>emptyList() : newList;
        mOldList = oldList == null ? Collections.<MediaImage>emptyList() : oldList;
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldList.get(oldItemPosition).getId() == mNewList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
    }
}
