/*
 * Static helpers for PicassoBaseFragment: a low-storage warning and a back-key confirmation, each
 * shown as an AlertDialogFragment targeted at the calling fragment with REQUEST_QUIT. Whatever
 * result the dialog delivers arrives in that fragment's onActivityResult, which finishes the
 * activity only on RESULT_OK.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.OrangeUtil;

// 拍摄工具类，拍摄中涉及到的效验
class PicassoHelper {

    //   退出当前 Activity 的请求值
    static final int REQUEST_QUIT = 258;

    //   硬盘的量不足的时候提示
    static void checkStorageAvailable(Fragment source) {
        double availableWritableBytes = FileUtil.megabytesAvailable();
        double apivalue = (double) OrangeUtil.getVideoAvailableSize(OrangeConfig.getInstance());
        // Compares free space from FileUtil.megabytesAvailable with the threshold read from
        // OrangeConfig through OrangeUtil; equality counts as too little, so the warning also
        // shows when both are equal.
        if (availableWritableBytes <= apivalue) {
            new AlertDialogFragment.Builder()
                .setTitleRes(R.string.taopai_storage_aviable_title)
                .setMessage(R.string.taopai_storage_aviable_detail)
                .setPositiveButton(R.string.taopai_storage_aviable_cancel)
                .setNegativeButton(R.string.taopai_storage_aviable_confim)
                .setCanceledOnTouchOutside(false)
                .requestWindowFeature(Window.FEATURE_NO_TITLE)
                .get(source, REQUEST_QUIT)
                .showAllowingStateLoss(source.getFragmentManager(), null);
        }
    }

    //   返回键的特殊处理
    static void initBackListener(View rootView, Fragment source) {
        rootView.setOnKeyListener((v, keyCode, event) -> {
            // Only the ACTION_UP of the back key is consumed and opens the dialog; its ACTION_DOWN
            // and every other key return false and are not consumed.
            boolean result = keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP;
            if (result) {
                showBackDialog(source);
            }
            return result;
        });
    }

    /**
     * Uses the same request code as the storage warning, so both dialogs end in the same quit
     * handling.
     */
    static void showBackDialog(Fragment source) {
        new AlertDialogFragment.Builder()
            .setMessage(R.string.taopai_recorder_dlg_record_quit_message)
            .setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm)
            .setNegativeButton(R.string.taopai_cancel)
            .setCanceledOnTouchOutside(false)
            .requestWindowFeature(Window.FEATURE_NO_TITLE)
            .get(source, REQUEST_QUIT)
            .showAllowingStateLoss(source.getFragmentManager(), null);
    }
}
