package com.taobao.tixel.magicwand.business.mainpage.creator;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.publish.alternative.AlternativePublishHelper;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;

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
        // The callback wraps this listener so the flow can reach the creator view and context.
        AlternativePublishHelper.INSTANCE.start(this.this_with, (Function0) new CreatorView$$special$$inlined$run$lambda$2$1(this));
    }
}
