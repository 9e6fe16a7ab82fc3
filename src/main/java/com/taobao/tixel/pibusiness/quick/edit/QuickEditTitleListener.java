/*
 * Handles the quick-edit title bar: back taps are ignored, and the close button toggles the
 * safe-area overlay, swaps the icon and sends a Composition exposure with the new state.
 */
package com.taobao.tixel.pibusiness.quick.edit;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.piuikit.common.CommonTitleView;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class QuickEditTitleListener implements CommonTitleView.TitleListener {
    final QuickEditView view;

    QuickEditTitleListener(QuickEditView quickEditView) {
        this.view = quickEditView;
    }

    /**
     * Empty, so back taps on this title bar do nothing here.
     */
    @Override
    public void onBackClick() {
    }

    @Override
    public void onCloseClick() {
        // Toggle the safe-area overlay and switch the title icon to match.
        QuickEditView.getSafeAreaView(this.view).setVisibility(QuickEditView.getSafeAreaView(this.view).getVisibility() == 0 ? 8 : 0);
        CommonTitleView titleView = QuickEditView.getTitleView(this.view);
        // Read after the toggle: a visible overlay (VISIBLE, 0) shows the close icon, and a hidden
        // one shows the plain safe-area icon.
        int icon = QuickEditView.getSafeAreaView(this.view).getVisibility() == 0 ? AppResources.DrawableIds.ic_camera_safearea_close : AppResources.DrawableIds.ic_camera_safearea;
        titleView.setRightIcon(icon);
        Pair[] pairArr = new Pair[1];
        // Also read after the toggle, so a tap that hides the overlay reports "0" and a tap that
        // shows it reports "1".
        Pair pair = TuplesKt.to("is_open", QuickEditView.getSafeAreaView(this.view).getVisibility() != 0 ? "0" : "1");
        pairArr[0] = pair;
        TrackUtils.sendHomeExposure("Composition", MapsKt.mutableMapOf(pairArr));
    }
}
