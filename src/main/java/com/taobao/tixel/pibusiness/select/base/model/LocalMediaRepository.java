/*
 * Holds two lists of MediaFolder that are filled by background tasks: allMedia from the video
 * buckets and folders from the image buckets. init starts a Task for each list that is null or
 * empty. Each task's result callback stores its list, so a getter returns null until its own load
 * has finished.
 */
package com.taobao.tixel.pibusiness.select.base.model;

import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;
import com.taobao.tixel.pifoundation.util.thread.task.Task;

import java.util.List;

public class LocalMediaRepository {

  private List<MediaFolder> allMedia;
  private List<MediaFolder> folders;

  private void loadAllMedia() {
    LocalMediaRepository repository = this;
    LoadAllMediaTask loadAllMediaTask = new LoadAllMediaTask(this);
    Task.builder(loadAllMediaTask)
        .setResultCallback(list -> repository.setAllMedia(list)).build().start();
  }

  private void loadFolders() {
    LocalMediaRepository repository = this;
    LoadFoldersTask loadFoldersTask = new LoadFoldersTask(this);
    Task.builder(loadFoldersTask)
        .setResultCallback(list -> repository.setFolders(list)).build().start();
  }

  private void setFolders(List<MediaFolder> folders) {
    this.folders = folders;
  }

  private void setAllMedia(List<MediaFolder> allMedia) {
    this.allMedia = allMedia;
  }

  public List<MediaFolder> getAllMedia() {
    return allMedia;
  }

  public List<MediaFolder> getFolders() {
    return folders;
  }

  /**
   * Calling init again before a load has finished starts another load of that list, since the
   * fields are set only by the callbacks.
   */
  public void init() {
    if (allMedia == null || allMedia.isEmpty()) {
      loadAllMedia();
    }
    if (folders == null || folders.isEmpty()) {
      loadFolders();
    }
  }
}
