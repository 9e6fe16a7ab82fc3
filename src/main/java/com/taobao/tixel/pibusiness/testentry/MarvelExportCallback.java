/*
 * Turns export events from a save started by MarvelSaveClickListener into UI updates by posting
 * progress and hide runnables to the listener's text view, so view changes run on the UI thread;
 * start and cancel do nothing.
 */
package com.taobao.tixel.pibusiness.testentry;

import com.taobao.tixel.pifoundation.util.ToastUtils;
import com.taobao.tixel.pimarvel.marvel.ProjectManager;

public final class MarvelExportCallback implements ProjectManager.ExportCallback {

   @Override
   public void onResult(boolean success, final String path, String title, String message) {
      // The progress text is hidden on every result, failed or not; only success also toasts the
      // output path.
      this.parent.textView.post((Runnable)(new HideProgressRunnable(this)));
      if (success) {
         ToastUtils.toastShowOnce(this.parent.context, "合成成功," + path);
      }

   }

   @Override
   public void onProgress(float progress) {
      this.parent.textView.post((Runnable)(new ShowProgressRunnable(this, progress)));
   }

   @Override
   public void onCancel() {
   }

   @Override
   public void onStart() {
   }

   final MarvelSaveClickListener parent;

   MarvelExportCallback(MarvelSaveClickListener outer) {
      this.parent = outer;
   }
}
