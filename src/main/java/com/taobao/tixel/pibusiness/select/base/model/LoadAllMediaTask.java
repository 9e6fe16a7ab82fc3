/*
 * Task that loads the video buckets from LocalMediaQuery. doInBackground hands the work to
 * loadItems. LocalMediaRepository starts this task and stores its result through the task's result
 * callback.
 */
package com.taobao.tixel.pibusiness.select.base.model;

import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;
import com.taobao.tixel.pifoundation.util.thread.task.Task;

import java.util.List;

class LoadAllMediaTask extends Task<List<MediaFolder>> {

  final LocalMediaRepository repository;

  LoadAllMediaTask(LocalMediaRepository repository) {
    super();
    this.repository = repository;
  }

  protected List<MediaFolder> loadItems() {
    return LocalMediaQuery.loadVideoBuckets();
  }

  @Override
  protected List<MediaFolder> doInBackground() {
    return loadItems();
  }
}
