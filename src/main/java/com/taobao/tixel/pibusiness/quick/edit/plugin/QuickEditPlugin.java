/*
 * Defines a quick-edit plugin. On top of the bottom-bar callbacks and lifecycle it adds music
 * state, music items and info, a selected index, back handling, its view and activity results.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin;

import android.content.Intent;
import android.view.View;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.pibusiness.quick.edit.bottom.QuickEditorBottomCallback;
import com.taobao.tixel.pifoundation.arch.lifecycle.Lifecycle;

import java.util.ArrayList;

import kotlin.Metadata;

@Metadata
public interface QuickEditPlugin extends QuickEditorBottomCallback, Lifecycle {

    boolean isMusicEnabled();

    boolean isMusicPlaying();

    void setMusicItems(ArrayList<MusicItemBean> arrayList);

    int getSelectedIndex();

    void onBack();

    void addMusicItem(MusicItemBean musicItemBean);

    View getView();

    void setMusicInfo(MusicInfo musicInfo);

    void onActivityResult(int i, int i2, Intent intent);
}
