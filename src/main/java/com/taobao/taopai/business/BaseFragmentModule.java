/*
 * Exposes the mTaopaiParams field of a SocialRecordVideoFragment for injection and declares
 * binding that fragment as a Fragment through the method named toActivity.
 */
package com.taobao.taopai.business;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;

abstract class BaseFragmentModule {
    static TaopaiParams getParams(SocialRecordVideoFragment fragment) {
        return fragment.mTaopaiParams;
    }

    public abstract Fragment toActivity(SocialRecordVideoFragment fragment);
}
