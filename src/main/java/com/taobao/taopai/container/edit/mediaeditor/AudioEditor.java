/*
 * Edits the background music of a Project: its audio track, the track's trimmed range and start
 * offset, and the volumes of the music and of the primary track. Each setter writes through
 * ProjectCompat into the project, then tells the CompositorContext which track changed (when a
 * compositor was given), and last fires a numbered data-binding property change so bound views
 * refresh. Reads go straight to the project with no cached state, and commit does nothing.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.dom.v1.AudioTrack;

public class AudioEditor extends BaseObservable implements IMediaEditor {
    private Project project;
    private CompositorContext mCompositor;

    public AudioEditor(Project project, CompositorContext compositor) {
        this.project = project;
        this.mCompositor = compositor;
    }

    @Override
    public String getType() {
        return AudioEditor.class.getName();
    }

    @Override
    public void commit() {

    }

    /**
     * With no project this returns true; otherwise the project's own flag from
     * ProjectCompat.getNeedAudio decides.
     */
    public boolean extendInternal() {
        if(project != null) {
            return ProjectCompat.getNeedAudio(project);
        }
        return true;
    }

    /**
     * Returns null when there is no audio track or the track has no path, so callers must check
     * for null.
     */
    public MusicInfo getExternalSource(){
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        if (audioTrack == null || audioTrack.getPath() == null) {
            return null;
        }
        MusicInfo musicInfo = ProjectCompat.toMusicInfo(audioTrack);
        return musicInfo;
    }

    /**
     * A track whose MusicInfo has a null or empty filePath counts the same as having no track.
     */
    public boolean isExternalSourceEmpty(){
        MusicInfo musicInfo = getExternalSource();
        if(musicInfo == null || TextUtils.isEmpty(musicInfo.filePath)) {
            return true;
        }
        return false;
    }

    /**
     * A null argument clears the music track; otherwise a new track is created, filled from
     * musicInfo and then set on the project.
     */
    public void setExternalSource(MusicInfo musicInfo) {
        if(musicInfo == null){
            ProjectCompat.clearAudioTrack(project);
        } else {
            AudioTrack audioTrack = ProjectCompat.createAudioTrack(project);
            ProjectCompat.set(audioTrack, musicInfo);
            ProjectCompat.setAudioTrack(project, audioTrack);
        }

        if (mCompositor != null) {
            mCompositor.audioTrackChange();
        }

        // Property id 1 is fired after both the clear branch and the replace branch.
        notifyPropertyChanged(1);
    }

    public float getExternalVolume() {
        return ProjectCompat.getMusicTrackAudioVolume(project);
    }

    public float getInternalVolume() {
        return ProjectCompat.getPrimaryTrackAudioVolume(project);
    }

    /**
     * An unchanged volume returns early, so a no-op sends no compositor refresh and no binding
     * event. The test is an exact float comparison, so 0.5 against 0.50001 still counts as a
     * change.
     */
    public void setExternalVolume(float volume){
        float oldVolume = ProjectCompat.getMusicTrackAudioVolume(project);
        if(oldVolume == volume) {
            return;
        }

        ProjectCompat.setMusicTrackAudioVolume(project, volume);
        if (mCompositor != null) {
            mCompositor.audioTrackChange();
        }
        notifyPropertyChanged(7);
    }

    /**
     * This follows the same pattern as setExternalVolume, but it refreshes the primary track and
     * fires property id 6.
     */
    public void setInternalVolume(float volume) {
        float oldVolume = ProjectCompat.getPrimaryTrackAudioVolume(project);
        if(oldVolume == volume) {
            return;
        }

        ProjectCompat.setPrimaryTrackAudioVolume(project, volume);
        if (mCompositor != null) {
            mCompositor.primaryAudioTrackChange();
        }
        notifyPropertyChanged(6);
    }

    /**
     * 截取音轨
     *   readStart 与 readEnd表示截取音轨的区间，scroll表示开始播放时的位置
     */
    public void setAudioInterval(float readStart, float readEnd, float scroll) {
        // With no audio track the call is ignored and nothing is notified.
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        if (audioTrack == null) {
            return;
        }

        ProjectCompat.setAudioTimeRangeMillis(audioTrack, readStart, readEnd);
        ProjectCompat.setScrollMillis(audioTrack, scroll);

        if (mCompositor != null) {
            mCompositor.audioTrackChange();
        }

        notifyPropertyChanged(2);
    }

    /**
     * 设置是否在预览中播放配乐
     */
    public void setMusicPlayingInPreview(boolean musicPlayingInPreview) {
        // The call passes straight to the compositor, which must be non-null here.
        mCompositor.setMusicPlayingInPreview(musicPlayingInPreview);
    }

    /**
     * 设置音乐seek值
     */
    public void setRecordMusicSeekTo(int seekTo) {
        mCompositor.setRecordMusicSeekTo(seekTo);
    }

    /**
     * 静音预览配乐
     */
    public void setMutePreview(Boolean mute) {
        // Nothing happens when no compositor was given.
        if (mCompositor != null) {
            mCompositor.muteMuiscPreview(mute);
        }
    }
}
