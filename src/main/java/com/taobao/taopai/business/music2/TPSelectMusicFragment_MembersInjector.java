/*
 * Sets the fragment's @Inject catalog field, whose cache the fragment uses to download music
 * files.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

public final class TPSelectMusicFragment_MembersInjector {
    public static void injectCatalog( TPSelectMusicFragment instance, DownloadableContentCatalog catalog) {
        instance.catalog = catalog;
    }
}
