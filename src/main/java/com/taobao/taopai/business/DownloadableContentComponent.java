/*
 * Component whose two inject methods fill the members of the other-music page and the music
 * selection fragment. Its Builder takes a context and the flow's TaopaiParams, then get() returns
 * the component.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.TPSelectMusicFragment;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity;

/**
 * Injects the downloadable content catalog into the music pages.
 */
public interface DownloadableContentComponent {

    void inject(TPSelectOtherMusicActivity activity);

    void inject(TPSelectMusicFragment fragment);

    interface Builder {
        Builder setContext(Context context);

        Builder setParams(TaopaiParams params);

        DownloadableContentComponent get();
    }
}
