/*
 * Contract through which the editor's view is driven: attaching the root view, showing and hiding
 * the filter, music, speed and trim panels and toolbar items, selecting and scrolling tabs,
 * setting the playback range and seek points, controlling playback and volume, and undoing. It
 * also inherits StateHolder's methods to get, set and reset state.
 */
package com.taobao.tixel.pibusiness.edit;

import android.view.View;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.pibusiness.edit.bottom.ItemViewVisibleListener;

import java.util.ArrayList;

public interface EditorView2 extends ProtoTags.StateHolder {
    void attachView(View view);

    ArrayList<MusicItemBean> getMusicItems();

    View getTabView(int iconResId);

    void hideAllPanels();

    void hideFilterPanel();

    void hideMusicPanel();

    void hideSpeedPanel();

    void hideToolbarItem(int iconResId);

    void hideTrimPanel();

    void refreshTimeline();

    void scrollToTab(int i);

    void seekToEnd(long j);

    void seekToStart(long j);

    void selectTab(int i);

    void setPlaying(boolean z);

    void setRange(long j, long j2);

    void setVolume(float f);

    void showFilterPanel();

    void showMusicPanel();

    void showPanel(int i, ItemViewVisibleListener onItemVisibleListener);

    void showSpeedPanel();

    void showToolbarItem(int iconResId);

    void showTrimPanel();

    void undo();
}
