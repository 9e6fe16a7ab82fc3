/*
 * Runs a video picker for audio extraction through a presenter. createPresenter builds an
 * ExtractAudioSelectVideoPresenter bound to this activity, onCreatePresenter returns it, and
 * onActivityResult passes the picked media back to it. Each method first reads the static
 * $ipChange hook, and if it holds an IpChange the call goes to ipc$dispatch with a fixed key
 * instead.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.base.BasePresenterActivity;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;

public class ExtractAudioSelectVideoActivity extends BasePresenterActivity {

    /**
     * Shared by all instances; while it is null, each method runs its own body.
     */
    public static transient volatile IpChange $ipChange;

    // Instant-reload super dispatch; no super calls are registered for this class.
    public static Object ipc$super(ExtractAudioSelectVideoActivity activity, String name, Object... args)
            throws InstantReloadException {
        name.hashCode();
        // Whatever name arrives, the exception reports it together with its hash code and this
        // class path.
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()),
                "com/taobao/tixel/magicwand/business/edit/music/ExtractAudioSelectVideoActivity"));
    }

    public BasePresenter onCreatePresenter() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ?
                createPresenter() : (BasePresenter) ipChange.ipc$dispatch("7b261268", new Object[]{this});
    }

    public ExtractAudioSelectVideoPresenter createPresenter() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new ExtractAudioSelectVideoPresenter(this) : (ExtractAudioSelectVideoPresenter) ipChange.ipc$dispatch("29ad57d4", new Object[]{this});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Only a successful result that carries data for request 3 reaches the presenter. The
            // cast relies on presenter being the one createPresenter built, and a missing
            // is_select_media extra reads as false.
            if (resultCode == RESULT_OK && data != null && requestCode == 3) {
                ((ExtractAudioSelectVideoPresenter) presenter).setPreviewMediaSelect(
                        (BaseLocalMediaBean) data.getParcelableExtra("media_info"),
                        data.getBooleanExtra("is_select_media", false)
                );
            }
        } else {
            // The primitive codes are boxed so they fit the Object argument array.
            ipChange.ipc$dispatch("4af7346f", new Object[]{this, new Integer(requestCode), new Integer(resultCode), data});
        }
    }

}
