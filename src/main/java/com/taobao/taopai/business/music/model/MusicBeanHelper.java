/*
 * Copies music metadata field by field between the material-detail bean and the list-request
 * MusicInfo, in both directions. List responses can then feed music UI code, and a chosen
 * MusicInfo can be turned back into a bean. Each call builds new objects, but the icon list and
 * the other references are assigned, not copied element by element.
 */
package com.taobao.taopai.business.music.model;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.util.ArrayList;
import java.util.List;

public class MusicBeanHelper {
    /**
     * Keeps the input order and yields one MusicInfo per bean. An empty list gives an empty list,
     * and a null list throws when the loop starts. filePath and listenUrl are not carried over in
     * this direction, and url takes downloadUrl.
     */
    public static List<MusicInfo> covert(List<MusicItemBean> beanList) {
        List<MusicInfo> musicInfoList = new ArrayList<>();
        for (MusicItemBean bean : beanList) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.audioId = bean.audioId;
            musicInfo.author = bean.artists;
            musicInfo.name = bean.name;
            musicInfo.hasLike = bean.liked;
            musicInfo.logo = bean.logoUrl;
            musicInfo.musicId = bean.id;
            musicInfo.vendorType = bean.vendorType;
            musicInfo.duration = bean.duration;
            musicInfo.iconList = bean.iconUrls;
            musicInfo.dataFrom = bean.dataFrom;

            musicInfo.refrainStartTime = bean.refrainStartTime;
            musicInfo.refrainEndTime = bean.refrainEndTime;
            musicInfo.directUseRefrain = bean.directUseRefrain;
            musicInfo.refrainSource = bean.refrainSource;
            musicInfo.url = bean.downloadUrl;
            musicInfoList.add(musicInfo);
        }
        return musicInfoList;
    }

    public static MusicItemBean covert(MusicInfo musicInfo) {
        MusicItemBean bean = new MusicItemBean();
        bean.audioId = musicInfo.audioId;
        bean.artists = musicInfo.author;
        bean.name = musicInfo.name;
        bean.dataFrom = musicInfo.dataFrom;
        bean.liked = musicInfo.hasLike;
        bean.logoUrl = musicInfo.logo;
        bean.id = musicInfo.musicId;
        bean.vendorType = musicInfo.vendorType;
        bean.duration = musicInfo.duration;
        bean.iconUrls = musicInfo.iconList;
        bean.dataFrom = musicInfo.dataFrom;

        bean.refrainStartTime = musicInfo.refrainStartTime;
        bean.refrainEndTime = musicInfo.refrainEndTime;
        bean.directUseRefrain = musicInfo.directUseRefrain;
        bean.refrainSource = musicInfo.refrainSource;
        // downloadUrl and listenUrl both receive the single url, so a bean converted back points
        // both at the same address.
        bean.downloadUrl = musicInfo.url;
        bean.listenUrl = musicInfo.url;
        // filePath is carried only in this direction; the list conversion above never sets it.
        bean.filePath = musicInfo.filePath;
        return bean;
    }
}
