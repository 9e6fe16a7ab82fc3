/*
 * Download callback: once the file is saved, it puts the output path into QPSession under
 * reference_path and opens the base edit pick screen from the view's context.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import com.taobao.tixel.magicwand.common.download.DownloadCallback;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pifoundation.arch.QPSession;

import kotlin.Metadata;

@Metadata
public final class ShareResultCallback implements DownloadCallback {
   final TopVideoView view;

   /**
    * Progress and failure are both ignored, so a failed download opens nothing and shows nothing.
    */
   @Override
   public void onProgress(int progress) {
   }

   @Override
   public void onSuccess(String outputPath) {
      // The path goes into the session before navigation starts.
      QPSession.putExtra("reference_path", outputPath);
      Navigator.openBaseEditPick(this.view.getContext());
   }

   @Override
   public void onFail(String errorCode, String errorInfo) {
   }

   ShareResultCallback(TopVideoView view) {
      this.view = view;
   }
}
