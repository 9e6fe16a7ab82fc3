/*
 * Next button handler for the paged luxury new-features dialog. On the last page it dismisses the
 * dialog and tracks ok. On any other page it tracks next with the current page index and moves the
 * pager forward one page.
 */
package com.taobao.tixel.magicwand.business.updata;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
final class LuxuryNextListener implements View.OnClickListener {
   final LuxuryFeaturesDialog dialog;

   LuxuryNextListener(LuxuryFeaturesDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // On the last page the button closes the dialog, otherwise it moves to the next page
      if (LuxuryFeaturesDialog.getCurrentPage(this.dialog) == LuxuryFeaturesDialog.getAdapter(this.dialog).getItemCount() - 1) {
         // Last page means the current index equals the adapter's item count minus one.
         this.dialog.dismiss();
         TrackUtils.sendPageExposure("home", "newfeatures_luxury", "ok", null);
      } else {
         // The page param is the zero-based page being left. Example with 3 pages: a click on page
         // 0 sends "0" and moves to page 1, while a click on page 2 closes the dialog instead.
         TrackUtils.sendPageExposure("home", "newfeatures_luxury", "next", MapsKt.mutableMapOf(new Pair[]{TuplesKt.to("page", String.valueOf(LuxuryFeaturesDialog.getCurrentPage(this.dialog)))}));
         LuxuryFeaturesDialog.getViewPager(this.dialog).setCurrentItem(LuxuryFeaturesDialog.getCurrentPage(this.dialog) + 1);
      }

   }
}
