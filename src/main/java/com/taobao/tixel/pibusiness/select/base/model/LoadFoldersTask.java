/*
 * Task that loads the image buckets from LocalMediaQuery. doInBackground hands the work to
 * loadItems. LocalMediaRepository starts this task and stores its result through the task's result
 * callback.
 */
package com.taobao.tixel.pibusiness.select.base.model;

import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;
import com.taobao.tixel.pifoundation.util.thread.task.Task;

import java.util.List;

class LoadFoldersTask extends Task<List<MediaFolder>> {

  final LocalMediaRepository repository;

  LoadFoldersTask(LocalMediaRepository repository) {
    super();
    this.repository = repository;
  }

  protected List<MediaFolder> loadItems() {
    return LocalMediaQuery.loadImageBuckets();
  }

  @Override
  protected List<MediaFolder> doInBackground() {
    return loadItems();
  }
}
