package com.taobao.taopai.business.music.stat;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.Map;

/**
 * User-track events of the music selection pages.
 */
public class MusicStat {

    private static final String PAGE_MUSIC = "Page_VideoMusic";

    private static Map<String, String> musicParams(MusicInfo musicInfo, Map<String, String> extra,
                                                   TaopaiParams params) {
        Map<String, String> map = TPUTUtil.getCommonUtParams(params, null);
        if (musicInfo != null) {
            map.put("music_id", musicInfo.musicId);
            map.put("music_name", musicInfo.name);
            map.put("data_from", musicInfo.dataFrom);
        }
        if (extra != null) {
            map.putAll(extra);
        }
        return map;
    }

    public static void musicScrollExposure(String page, MusicInfo musicInfo, Map<String, String> extra,
                                           TaopaiParams params) {
        TPUTUtil.utExposure(page, "MusicExpose", musicParams(musicInfo, extra, params));
    }

    public static void onMusicItemClicked(String page, MusicInfo musicInfo, Map<String, String> extra,
                                          TaopaiParams params) {
        TPUTUtil.commit(page, "Button", "MusicPlay", musicParams(musicInfo, extra, params));
    }

    /** @param like "1" when the music is liked, "0" when the like is taken back */
    public static void musicFavorClicked(String page, String musicId, String category, String like,
                                         TaopaiParams params, Map<String, String> extra) {
        Map<String, String> map = musicParams(null, extra, params);
        map.put("music_id", musicId);
        map.put("category", category);
        map.put("like", like);
        TPUTUtil.commit(page, "Button", "MusicFavor", map);
    }

    public static void specificMusicSelected(String page, MusicInfo musicInfo, Map<String, String> extra,
                                             TaopaiParams params) {
        TPUTUtil.commit(page, "Button", "MusicUse", musicParams(musicInfo, extra, params));
    }

    public static void musicTypeClick(String page, int position, TaopaiParams params, String event,
                                      MusicCategoryBean category) {
        Map<String, String> map = musicParams(null, MusicStatHelper.getCategoryExtra(category), params);
        map.put("position", String.valueOf(position));
        TPUTUtil.commit(page, "Button", event, map);
    }

    public static void musicSongListExposure(int position, Map<String, String> extra, TaopaiParams params) {
        Map<String, String> map = musicParams(null, extra, params);
        map.put("position", String.valueOf(position));
        TPUTUtil.utExposure(PAGE_MUSIC, "PlaylistExpose", map);
    }
}
