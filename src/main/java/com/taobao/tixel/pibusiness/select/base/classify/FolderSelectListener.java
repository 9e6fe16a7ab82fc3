/*
 * Callback for a folder being chosen and for the folder list opening or closing.
 */
package com.taobao.tixel.pibusiness.select.base.classify;

import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;

public interface FolderSelectListener {

  void onItemSelected(MediaFolder item);

  void onExpandedChanged(boolean visible);
}
