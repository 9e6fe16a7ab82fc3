/*
 * Supplies recommended music to a listener from two sources: a list carried in the launching
 * Intent, and pages fetched through MaterialCenter. The Intent list is read once in the
 * constructor, and its ids are kept in mRecommendIdsSet so that later fetched pages drop those
 * songs. Both paths tag items with dataFrom "operate" and report through the same listener.
 */
package com.taobao.taopai.business.music.tab.recommend;

import android.content.Intent;

import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai.material.request.musiclist.MusicListParams;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class MusicVideoRecommendModel {
    /**
     * Ids of the songs in the Intent list. It stays null when the Intent has no such list, and
     * then loadData filters nothing.
     */
    HashSet<String> mRecommendIdsSet;
    IMusicListListener mListListener;

    public MusicVideoRecommendModel(Intent intent, IMusicListListener listListener) {
        mListListener = listListener;
        // This may call mListListener.onSuccess before the constructor returns, so the listener
        // must already be ready to take results.
        loadExternalData(intent);
    }

    /**
     * 用于读取外部数据
     *
     * @param intent
     */
    @SuppressWarnings("unchecked")
    private void loadExternalData(Intent intent) {
        if (intent == null) {
            return;
        }

        // 获取外部传入的推荐 list
        List<MusicItemBean> recommendList = (List<MusicItemBean>) intent
                .getSerializableExtra("recommend_music_list");

        if (recommendList != null && !recommendList.isEmpty()) {
            // 往这里面添加的元素 id 不会在下面的 feeds 页出现
            mRecommendIdsSet = new HashSet<>();
            for (MusicItemBean music : recommendList) {
                mRecommendIdsSet.add(music.id);
            }

            // 远程开关，用来决定是否将 recommendList 回显
            boolean isAddRecommendMusic = OrangeUtil.isAddRecommendMusic();
            // When the switch is off, the ids are still recorded, so those songs are neither
            // echoed here nor shown in fetched pages.
            if (isAddRecommendMusic) {
                MusicListBean musicListBean = new MusicListBean();

                ArrayList<MusicItemBean> allList = new ArrayList<>();
                for (MusicItemBean musicItemBean : recommendList) {
                    // 通过 dataFrom 来识别数据来源
                    musicItemBean.dataFrom = "operate";
                    allList.add(musicItemBean);
                }
                musicListBean.module = allList;

                mListListener.onSuccess(musicListBean);
            }
        }
    }

    void loadData(int from) {
        MaterialCenter materialCenter = new MaterialCenter();
        MusicListParams musicListParams = new MusicListParams(from, 1);
        musicListParams.setCacheTime(30000L);
        materialCenter.getMusicList(musicListParams, new IMusicListListener() {
            @Override
            public void onSuccess(MusicListBean musicListBean) {
                // A null bean or a null module is reported as a failure with an empty id, not as
                // an empty success.
                if (musicListBean == null || musicListBean.module == null) {
                    mListListener.onFail("", "data is empty");
                    return;
                }

                ArrayList<MusicItemBean> allList = new ArrayList<>();

                for (MusicItemBean musicItemBean : musicListBean.module) {
                    // 已经在外部出现的元素，不在这里出现
                    if (mRecommendIdsSet != null && mRecommendIdsSet.contains(musicItemBean.id)) {
                        continue;
                    }

                    // 通过 dataFrom 来识别数据来源
                    musicItemBean.dataFrom = "operate";
                    allList.add(musicItemBean);
                }

                // The filtered list replaces module in the same bean that is then handed to the
                // listener.
                musicListBean.module = allList;

                mListListener.onSuccess(musicListBean);
            }

            @Override
            public void onFail(String id, String info) {
                mListListener.onFail(id, info);
            }
        });
    }
}
