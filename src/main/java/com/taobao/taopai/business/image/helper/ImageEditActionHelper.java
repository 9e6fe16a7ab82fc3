/*
 * Keeps the edit state that can be saved and restored: at most one filter action, at most one crop
 * action and an ordered list of sticker actions. Setters create the filter or crop action lazily
 * on first use. getEditActionList flattens the state in the order filter, crop, then stickers, and
 * setEditActionList sorts such a list back into the three slots by action type.
 */
package com.taobao.taopai.business.image.helper;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.image.helper.api.StickerInfo;
import com.taobao.taopai.business.image.helper.api.TPImageEditAction;

import java.util.ArrayList;
import java.util.List;

// action types: 1 = filter, 2 = sticker, 3 = crop
class ImageEditActionHelper {

	/**
	 * Order matters here: the index given to removeStickerAction and updateStickerAction is a
	 * position in this list, and later positions shift down by one after a removal.
	 */
	private List<TPImageEditAction> mStickerActionList = new ArrayList<>();
	private TPImageEditAction mFilterAction;
	private TPImageEditAction mCropAction;


	void setCropRect(Rect xywh){

		// Crop rect and rotation angle live in the same type-3 action, so whichever setter runs
		// first creates it and the other only changes its mCropRect.
		if (mCropAction == null){
			mCropAction = new TPImageEditAction(3);
		}

		mCropAction.mCropRect.mRect = xywh;
	}

	void setRotateAngle(int angle)
	{
		if (mCropAction == null){
			mCropAction = new TPImageEditAction(3);
		}

		mCropAction.mCropRect.mAngle = angle;


	}

	void removeFilterAction(){
		mFilterAction = null;

	}

	void addOrUpdateFilterAction(int filterId)
	{

		if (mFilterAction == null) {
			mFilterAction = new TPImageEditAction(1);
		}
		mFilterAction.mFilterId = filterId;

	}

	void addStickerAction(StickerInfo stickerInfo)
	{
		TPImageEditAction action = new TPImageEditAction(2);
		action.mStickerInfo = stickerInfo;
		mStickerActionList.add(action);

	}


	void removeStickerAction(int index){

		// An out-of-range index is ignored without any error.
		if (index < 0 || index >= mStickerActionList.size()) return;
		mStickerActionList.remove(index);
	}

	void updateStickerAction(StickerInfo stickerInfo, int index)
	{
		if (index < 0 || index >= mStickerActionList.size()) return;
		mStickerActionList.get(index).mStickerInfo = stickerInfo;
	}


	List<TPImageEditAction> getEditActionList() {

		List<TPImageEditAction> editActionList = new ArrayList<>();

		if (mFilterAction != null) editActionList.add(mFilterAction);
		if (mCropAction != null) editActionList.add(mCropAction);
		editActionList.addAll(mStickerActionList);

		return editActionList;
	}

	void setEditActionList(@NonNull List<TPImageEditAction> editActionList)
	{
		if (editActionList == null) throw new NullPointerException("actionList is null");

		// A later filter or crop action in the list overwrites an earlier one, sticker actions are
		// appended after any already held, and unknown types are dropped.
		for (int i = 0; i < editActionList.size(); i++) {
			switch (editActionList.get(i).mActionType) {
				case 1:
					mFilterAction = editActionList.get(i);
					break;
				case 3:
					mCropAction = editActionList.get(i);
					break;
				case 2:
					mStickerActionList.add(editActionList.get(i));
					break;
				default:
					break;
			}
		}
	}

}
