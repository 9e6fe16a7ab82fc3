/*
 * Runs the shared Picasso capture screen for the cut scene, differing only in that it hides the
 * local video button.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 此类主要是对 Picasso 的剪辑进行改造
 */

public class PicassoCutFragment extends PicassoBaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super.onViewCreated must run first because it creates mPicassoViewManager.
        super.onViewCreated(view, savedInstanceState);
        //   隐藏开启本地视频的按钮
        mPicassoViewManager.hideLocalVideoButton();
    }
}
