/*
 * Builds the tone list once, on construction: each known tone id is read from its JSON asset, and
 * then a blank entry is put at index 0 as the default choice. getData returns the live list, so
 * flag changes from the two setters show through it.
 */
package com.taobao.tixel.pibusiness.edit.tone;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.pifoundation.arch.ContextProvider;
import com.taobao.tixel.pifoundation.util.file.AssetUtil;

import java.util.ArrayList;
import java.util.List;

class ToneDataManager {

    private static final String[] TONE_IDS = new String[]{
            "luoli",
            "dashu",
            "nansheng",
            "nvsheng"
    };

    private List<ToneData> mData = new ArrayList<>();

    public ToneDataManager() {
        initData();
    }

    private void initData() {
        for (int i = 0; i < TONE_IDS.length; i++) {
            ToneData toneData = loadTone("tone/" + TONE_IDS[i] + ".json");
            // An asset that parses to null is skipped, so the list can hold fewer than four tones;
            // the id comes from the array, not from the file.
            if (toneData != null) {
                toneData.id = TONE_IDS[i];
                mData.add(toneData);
            }
        }

        // the "no tone" entry, selected by default
        ToneData toneData = new ToneData();
        toneData.id = "";
        toneData.type = "";
        toneData.mode = -1;
        toneData.pitch = 0;
        toneData.mIsCurValue = true;
        mData.add(0, toneData);
    }

    public List<ToneData> getData() {
        return mData;
    }

    /**
     * Marks only the entry at the index; an index outside 0..size-1, such as -1, clears every
     * flag.
     */
    public void setSelectedIndex(int index) {
        int n = mData.size();
        for (int i = 0; i < n; i++) {
            mData.get(i).mIsCurValue = index == i;
        }
    }

    /**
     * Compares with TextUtils.equals, so an id that matches no entry clears every flag.
     */
    public void setSelectedId(String id) {
        for (ToneData data :
                mData) {
            data.mIsCurValue = TextUtils.equals(id, data.id);
        }
    }

    public static ToneData loadTone(String path) {
        String json = AssetUtil.readAssetString(ContextProvider.INSTANCE.getContext(), path);
        ToneData data = JSON.parseObject(json, ToneData.class);
        return data;
    }
}
