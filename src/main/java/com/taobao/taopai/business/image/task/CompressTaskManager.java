/*
 * Compresses a list of MediaImages in parallel and hands back the results in input order once all
 * are done. In artwork mode there is no compression: each item becomes an Image carrying only its
 * path, and the listener is called at once on the caller's thread. Otherwise a progress dialog is
 * shown and each item, tagged with its index as its sequence, gets its own CompressTask on the
 * thread pool. Each result is added to a shared list under a lock. When the count reaches the
 * input size, the list is sorted, the listener is called and the dialog is dismissed.
 */
package com.taobao.taopai.business.image.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.ProgressDialog;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.Collections;

import java.util.ArrayList;
import java.util.List;

public class CompressTaskManager {

    Context mContext;
    private ProgressDialog mProgressDialog;
    Object mLockObj = new Object();

    public CompressTaskManager(Context context) {
        this.mContext = context;
        mProgressDialog = new ProgressDialog(context);
    }

    final void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void startCompress(final List<MediaImage> list, final OnCompressListener listener) {
        // When the list is empty the method returns early and the listener is never called.
        if (Collections.isEmpty(list)) {
            return;
        }
        final List<Image> compressed = new ArrayList<>();


        // 滤镜（艺术照）模式不进行压缩操作，原样返回
        if(Pissarro.instance().isArtwork()){
            // 将MediaImage转为Image类
            for (MediaImage mediaImage:list) {
                Image image = new Image();
                image.setPath(mediaImage.getPath());
                compressed.add(image);
            }
            listener.onComplete(compressed);
            Log.i(Pissarro.TAG,"artwork mode = "+compressed);
            return;
        }

        // The dialog is shown only on the compression path, never in artwork mode.
        mProgressDialog.show();
        // Captured once so that every task's completion check compares against the same total.
        final int size = list.size();

        for (int i = 0; i < list.size(); i++) {
            MediaImage item = list.get(i);
            // Writing the index into the caller's MediaImage lets CompressTask copy it into the
            // Image, so sorting by Image's natural order can restore input order.
            item.setSequence(i);

            new CompressTask(mContext) {
                @Override
                protected void onPostExecute(Image image) {
                    super.onPostExecute(image);

                    // Results arrive in completion order, not input order, so the add and the size
                    // check are done together under one lock.
                    synchronized(mLockObj) {
                        compressed.add(image);
                        if (compressed.size() == size) {
                            java.util.Collections.sort(compressed);
                            listener.onComplete(compressed);
                            // The dialog is dismissed only when the context is an Activity that is
                            // not finishing; in any other case it is left as it is.
                            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                                dismissProgressDialog();
                            }
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
        }
    }

    public interface OnCompressListener {
        void onComplete(List<Image> images);
    }
}
