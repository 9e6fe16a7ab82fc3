/*
 * Draft export callback that records the export and then opens the draft editor on the stored file
 * path.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import android.content.Context;

import com.taobao.tixel.magicwand.common.navigation.ExportTracker;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pimarvel.draft.DraftManager.ExportCallback;

@kotlin.Metadata
final class DraftExportCompleteListener implements ExportCallback {
   final Context context;
   final String filePath;

   @Override
   public final void onDraftExportComplete(boolean it) {
      ExportTracker.trackDraftExport();
      // Navigation uses the context and path given at construction, so that context must still be
      // usable when export finishes.
      Navigator.openDraftEdit(this.context, this.filePath);
   }

   DraftExportCompleteListener(Context context, String filePath) {
      this.context = context;
      this.filePath = filePath;
   }
}
