/*
 * Builds the tone list from the four JSON assets named in TONE_NAMES and tracks the selected entry
 * through each bean's mIsCurValue.
 */
package com.taobao.tixel.magicwand.business.edit.tone;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.util.file.AssetUtils;

import java.util.ArrayList;
import java.util.List;

class ToneRepository {

    private List<ToneBean> mData = new ArrayList<>();
    private static final String[] TONE_NAMES = new String[]{
            "luoli",
            "dashu",
            "nansheng",
            "nvsheng",
    };

    public ToneRepository() {
        initData();
    }

    private void initData() {
        for (int i = 0; i < TONE_NAMES.length; i++) {
            ToneBean toneBean = loadTone("tone/" + TONE_NAMES[i] + ".json");
            // A null parse result is skipped, which leaves that tone out; a loaded bean takes its
            // asset name as its id.
            if (toneBean != null) {
                toneBean.id = TONE_NAMES[i];
                mData.add(toneBean);
            }
        }
        ToneBean nullTone = new ToneBean();
        nullTone.id = "";
        nullTone.type = "";
        nullTone.mode = -1;
        nullTone.pitch = 0;
        nullTone.mIsCurValue = true;
        // The no-tone entry is inserted at index 0 and starts selected. With all four assets
        // loaded, the list has five entries, and position 0 means no change.
        mData.add(0, nullTone);
    }

    public static ToneBean loadTone(String assetPath) {
        String path = AssetUtils.readAssetAsString(MagicWandApplication.getContext(), assetPath);
        return JSON.parseObject(path, ToneBean.class);
    }

    public List<ToneBean> getTones() {
        return mData;
    }

    public void selectIndex(int index) {
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            // Exactly one entry ends up selected when index is in range; an out-of-range index
            // clears them all.
            mData.get(i).mIsCurValue = index == i;
        }
    }

    public void selectById(String id) {
        for (ToneBean data : mData) {
            data.mIsCurValue = TextUtils.equals(id, data.id);
        }
    }
}
