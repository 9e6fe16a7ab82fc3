/*
 * Two callbacks: one receives a clicked FolderBean entry, the other a title option click with a
 * multi-choose flag.
 */
package com.taobao.tixel.magicwand.business.select.base.classify;

import com.taobao.tixel.magicwand.business.select.base.model.bean.FolderBean;

public interface FolderViewCallback {

    void onFolderItemClick(FolderBean entry);

    void onTitleOptionClick(boolean isMultiChoose);
}
