/*
 * Starts the direct-release flow from the creator view. It opens a session, selects template 6 and
 * records the entry, then hands the media-pick step to AlternativePublishHelper as a callback.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.publish.alternative.AlternativePublishHelper;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;

import kotlin.Metadata;
import kotlin.Unit;

@Metadata
final class DirectReleaseClickListener implements View.OnClickListener {
    final CreatorView creatorView;
    final Context this_with;

    DirectReleaseClickListener(CreatorView creatorView, Context context) {
        this.creatorView = creatorView;
        this.this_with = context;
    }

    @Override
    public final void onClick(View view) {
        QPSession.begin();
        ProjectParams.setTemplate(6);
        TrackUtils.sendPageExposureSimple("create", "directrelease", null);
        // After the placard (shown once), the media pick of a direct release opens.
        AlternativePublishHelper.showPlacardOrInvoke(this.this_with, () -> {
            Navigator.openOneKeySelectMedia(this.this_with);
            // The callback returns Unit because the helper expects a function that produces a
            // value.
            return Unit.INSTANCE;
        });
    }
}
