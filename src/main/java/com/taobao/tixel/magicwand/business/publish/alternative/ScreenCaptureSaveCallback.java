/*
 * Turns a captured screen frame into the export cover image, then opens the video export page for
 * the draft. The pixel buffer becomes an ARGB_8888 bitmap that is saved as a PNG to the temporary
 * cover path; if that save fails, a frame of the first clip is extracted to the same path instead.
 * The draft id, export source and export mode are kept only to pass on to that navigation.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnScreenCaptureCallback;
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.utils.ImageUtils2;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@kotlin.Metadata
final class ScreenCaptureSaveCallback implements OnScreenCaptureCallback {
   /**
    * Used only in the fallback, to find the first clip's resource path.
    */
   final MarvelBox helper;
   final Context context;
   final int draftId;
   final int exportSource;
   final int exportMode;

   @Override
   public final void onCapture(int width, int height, ByteBuffer buffer) {
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      // copyPixelsFromBuffer needs width times height times 4 bytes from the buffer's position,
      // for example 3,686,400 bytes for 720 by 1280.
      bitmap.copyPixelsFromBuffer((Buffer)buffer);
      // Fall back to a frame of the video when the captured cover cannot be saved
      if (!ImageUtils2.savePng(bitmap, StoragePaths.getExportTempCoverPath())) {
         VideoUtils.extractFrame(this.helper.editor.getFirstClipResPath(), StoragePaths.getExportTempCoverPath());
      }

      // Navigation runs after whichever save path was taken, and the result of the fallback
      // extract is not checked.
      Navigator.openVideoExportWithSource(this.context, this.draftId, null, this.exportSource, this.exportMode);
   }

   ScreenCaptureSaveCallback(MarvelBox helper, Context context, int draftId, int exportSource, int exportMode) {
      this.helper = helper;
      this.context = context;
      this.draftId = draftId;
      this.exportSource = exportSource;
      this.exportMode = exportMode;
   }
}
