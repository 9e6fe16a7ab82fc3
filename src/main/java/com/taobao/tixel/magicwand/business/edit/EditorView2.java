/*
 * Contract for the editing screen. It combines every listener the editor uses: history-action
 * notifications, state changes, style and playback callbacks, reference, TTS completion, range and
 * draft events. It adds commands for playback and seeking, background blur, music, showing and
 * hiding the track, clip and subtitle menus, text styling, overlay views, media replacement,
 * templates, export and undo. Undo-history actions reach the screen through the ActionListener
 * part, which they use to ask for structure, data or full refreshes after changing tracks.
 */
package com.taobao.tixel.magicwand.business.edit;

import android.view.View;

import com.alibaba.marvel.java.BackgroundBlurType;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.magicwand.business.edit.bottom.ItemViewVisibleListener;
import com.taobao.tixel.magicwand.business.edit.history.ActionListener;
import com.taobao.tixel.magicwand.business.edit.history.UndoManager;
import com.taobao.tixel.magicwand.business.edit.reference.ReferenceCallback;
import com.taobao.tixel.magicwand.business.edit.tts.TtsController;
import com.taobao.tixel.magicwand.business.edit.word.RangeListener;
import com.taobao.tixel.pimarvel.draft.DraftListener;

import java.util.ArrayList;

/**
 * edit view
 */
public interface EditorView2 extends ActionListener, EditContract.StateListener, EditorCallback, ReferenceCallback,
        TtsController.CompleteListener, RangeListener, DraftListener {
    void pausePlayback();

    void setBackgroundBlur(BackgroundBlurType blurType);

    ArrayList<MusicItemBean> getMusicItems();

    /**
     * clear music
     */
    void clearMusic();

    /**
     * fresh bg music
     */
    void refreshMusic();

    /**
     * Returns the screen's undo history, typed as UndoManager.
     */
    UndoManager getEditorModel();

    /**
     * show or hide Editor track menu intefaces
     */
    void showTrackMenu();

    void hideTrackMenu();

    /**
     * show or hide Editor clip menu intefaces
     */
    void showClipMenu();

    void hideClipMenu();

    /**
     * show or hide Editor clip subtitle menu intefaces
     */
    void showSubtitleMenu();

    void hideSubtitleMenu();

    void updateTimeline();

    /**
     * Player is moved to the starting position
     */
    void seekToStart();

    /**
     * player is moved to the end position
     */
    void seekToEnd();

    void resetPlayer();

    void addOverlayView(View itemView);

    void updateText(String clipId, int position);

    /**
     * Takes the same microsecond-suffixed units as setDurationUs and getDurationUs.
     */
    void seekTo(long positionUs);

    void setDurationUs(long durationUs);

    void setVolume(float volume);

    void replaceMedia(String oldPath, String newPath);

    void export();

    long getDurationUs();

    void setLooping(boolean isLooping);

    void setMuted(boolean isMuted);

    void setPlaybackEnabled(boolean isEnabled);

    /**
     * Marks whether the project has edits not yet kept.
     */
    void setEdited(boolean isEdited);

    /**
     * The text setters below take an int position; a position also appears with setTrackLocked and
     * updateText.
     */
    void setTrackLocked(boolean isLocked, int position);

    void setTextSize(int position);

    void setTextSpacing(int position);

    void setTextAlpha(int position);

    void setTextRotation(int position);

    void setTextShadow(int position);

    void setTextOutline(int position);

    View getOverlayView(int textType);

    void showResolution();

    void applyTemplate(String chapterName, String templatePath, boolean swapVideo);

    void undo();

    void setFontName(String fontPath);

    void setSubtitleText(String text);

    void showBottomPanel(int type, ItemViewVisibleListener listener);

    boolean isPlaying();
}
