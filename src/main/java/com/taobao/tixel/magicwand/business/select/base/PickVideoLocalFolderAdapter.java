/*
 * Feeds a list of local media folders into a RecyclerView as one fixed-height row per folder, and
 * reports row taps through Callback. setDataList swaps in the caller's list and redraws every row.
 * getItemCount treats a null list as empty. Each row is a LocalVideoFolderItemView held by
 * VideoViewHolder, bound to the folder at its position, with a click listener that looks the
 * folder up again when tapped.
 */
package com.taobao.tixel.magicwand.business.select.base;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.taobao.tixel.magicwand.business.select.data.LocalMediaFolder;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

import java.util.ArrayList;
import java.util.List;

public class PickVideoLocalFolderAdapter extends RecyclerView.Adapter {

	/**
	 * Replaced by reference in setDataList, not copied, so the adapter reads whatever list the
	 * caller passed last.
	 */
	public List<LocalMediaFolder> mDataList = new ArrayList<>();
	public Callback mCallback;

	public PickVideoLocalFolderAdapter(Callback callback) {
		mCallback = callback;
	}

	public void setDataList(List<LocalMediaFolder> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LocalVideoFolderItemView videoFolderItemView = new LocalVideoFolderItemView(parent.getContext());
		// Every row takes the parent's full width and the fixed UIConst.dp84 height.
		videoFolderItemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIConst.dp84));
		return new VideoViewHolder(videoFolderItemView);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof VideoViewHolder) {
			VideoViewHolder  videoViewHolder = (VideoViewHolder) holder;
			videoViewHolder.mItemView.bindData(mDataList.get(position));
			videoViewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the current list at the position given to this bind call, so the tap
					// reports whichever folder sits there when clicked.
					mCallback.onFolderItemClick(mDataList.get(position));
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// Null-guarded because setDataList assigns its argument without checking it.
		return mDataList == null ? 0 : mDataList.size();
	}

	public class VideoViewHolder extends RecyclerView.ViewHolder {
		public LocalVideoFolderItemView mItemView;

		public VideoViewHolder(LocalVideoFolderItemView itemView) {
			super(itemView);
			mItemView = itemView;
		}
	}

	public interface Callback {
		void onFolderItemClick(LocalMediaFolder folder);
	}
}
