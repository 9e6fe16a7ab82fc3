/*
 * Contract for sub-panels: a numeric panel type plus a hook for forwarded activity results.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.content.Intent;

/**
 * 二级面板回调
 */
public interface SubPanelCallback {
    int getPanelType();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
