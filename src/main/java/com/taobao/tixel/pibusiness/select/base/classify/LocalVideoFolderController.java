/*
 * Wires the folder picker together: it creates the adapter and the view, passes itself to both as
 * their listener, and relays their events to the outside listener. Selecting a folder tells the
 * outside listener first, then hides the list and reports it closed. That report has to be sent
 * here, because hideFolderList sends no event itself. setFolders passes new data straight to the
 * adapter.
 */
package com.taobao.tixel.pibusiness.select.base.classify;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public class LocalVideoFolderController extends BasePresenter2 implements FolderSelectListener {
  private final LocalVideoFolderView folderView;
  private final FolderSelectListener listener;
  private final PickVideoLocalFolderAdapter adapter;

  public LocalVideoFolderController(Context context, FolderSelectListener listener) {
    super(context);
    this.listener = listener;
    this.adapter = new PickVideoLocalFolderAdapter(this);
    this.folderView = new LocalVideoFolderView(context, adapter, this);
  }

  @Override
  public void onItemSelected(MediaFolder item) {
    if (listener != null) {
      listener.onItemSelected(item);
    }
    folderView.hideFolderList();
    onExpandedChanged(false);
  }

  /**
   * Returns true only when the list was open and has now been hidden. Unlike onItemSelected, it
   * sends no onExpandedChanged(false) to the listener.
   */
  public boolean collapseIfExpanded() {
    if (folderView.isFolderListShown()) {
      folderView.hideFolderList();
      return true;
    }
    return false;
  }


  public void setFolders(List<MediaFolder> albums) {
    adapter.setDataList(albums);
  }

  @Override
  public View getView() {
    return folderView;
  }

  @Override
  public void onExpandedChanged(boolean visible) {
    if (listener != null) {
      listener.onExpandedChanged(visible);
    }
  }
}
