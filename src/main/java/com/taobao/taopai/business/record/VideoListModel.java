/*
 * Tracks which video track of a Project is selected, as an observable data-binding model. The
 * selection is stored as the track's raw index from ProjectCompat, not its list position. It is
 * mapped back to a track or position by scanning the video track group's children. Every change to
 * the selection is announced with notifyPropertyChanged(13).
 */
package com.taobao.taopai.business.record;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.VideoTrack;

public class VideoListModel extends BaseObservable {

    private final Project project;

    /**
     * Holds a raw-index id, so getCurrentIndex returns that id, not a position. INVALID_ID means
     * nothing is selected.
     */
    private int selectedItemId = INVALID_ID;

    public VideoListModel(Project project) {
        this.project = project;
    }

    private VideoTrack getVideoTrackById(int id) {
        for(Node node:ProjectCompat.getVideoTrackGroup(project).getChildNodes()){
            VideoTrack videoTrack = (VideoTrack)node;
            if (this.getVideoTrackId(videoTrack) == id){
                return videoTrack;
            }
        }

        return null;
    }

    private static int getVideoTrackId(@NonNull VideoTrack vt) {
        return ProjectCompat.getRawIndex(vt);
    }

    /**
     * Returns the position of the track whose raw index equals id, or -1 when none matches.
     */
    private int getVideoTrackIndex(int id) {
        int index = 0;
        for(Node node:ProjectCompat.getVideoTrackGroup(project).getChildNodes()){
            VideoTrack videoTrack = (VideoTrack)node;
            if (this.getVideoTrackId(videoTrack) == id){
                return index;
            }
            index++;
        }

        return -1;
    }

    public static final int INVALID_ID = -1;

    @Bindable
    public int getCurrentIndex() {
        return selectedItemId;
    }

    @Nullable
    public VideoTrack getCurrentItem() {
        return getVideoTrackById(selectedItemId);
    }

    public VideoTrack getItem(int i) {
        return ProjectCompat.getVideoTrackByIndex(project, i);
    }

    public int getItemCount() {
        return  ProjectCompat.getVideoTrackCount(project);
    }

    public long getItemId(int i) {
        VideoTrack videoTrack = ProjectCompat.getVideoTrackByIndex(project, i);
        // Positions with no track report INVALID_ID.
        return videoTrack == null ? INVALID_ID : getVideoTrackId(videoTrack);
    }

    public boolean isPositionSelected(int position) {
        return getItemId(position) == selectedItemId;
    }

    public void removeSelected() {
        int i = getVideoTrackIndex(selectedItemId);
        ProjectCompat.removeVideoTrackByIndex(project, i);
        selectedItemId = INVALID_ID;
        // Because the id was reset first, selectLast notifies through selectItemByIndex when
        // tracks remain. With no tracks left nothing is selected, so the change is announced here.
        // For example, removing the middle of three tracks selects the track now at position 1.
        selectLast();
        if (selectedItemId == INVALID_ID) {
            notifyPropertyChanged(13);
        }
    }

    public void selectItemByIndex(int index) {
        VideoTrack videoTrackByIndex = ProjectCompat.getVideoTrackByIndex(project, index);
        int newCurrentId = ProjectCompat.getRawIndex(videoTrackByIndex);

        // Reselecting the current track sends no notification.
        if (selectedItemId == newCurrentId) {
            return;
        }

        selectedItemId = newCurrentId;
        notifyPropertyChanged(13);
    }

    public void selectLast() {
        final int count = getItemCount();
        if (count > 0 ) {
            selectItemByIndex(count - 1);
        }
    }

    public void setCurrentById(long id) {
        if (selectedItemId == id) {
            return;
        }

        // Ids that match no current track are ignored, and the selection stays unchanged.
        if (getVideoTrackIndex((int)id) < 0) {
            return;
        }

        selectedItemId = (int)id;
        notifyPropertyChanged(13);
    }
}
