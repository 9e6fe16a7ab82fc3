/*
 * Assigns the download catalog field that downLoadMp3File uses on the given activity.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

public final class TPSelectOtherMusicActivity_MembersInjector {

  public static void injectCatalog(TPSelectOtherMusicActivity instance, DownloadableContentCatalog catalog) {
    instance.catalog = catalog;
  }
}
