/*
 * Starts the deep-editing creation flow from the creator view. It opens a session, selects
 * template 1 and records the entry. If the login session is valid it opens the media picker for
 * base editing; otherwise it starts login with source 0.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator;

import android.content.Context;
import android.view.View;

import com.taobao.login4android.Login;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;
import com.taobao.tixel.pifoundation.arch.QPSession;

import kotlin.Metadata;

@Metadata
final class CreateClickListener implements View.OnClickListener {
    final CreatorView creatorView;
    final Context this_with;

    CreateClickListener(CreatorView creatorView, Context context) {
        this.creatorView = creatorView;
        this.this_with = context;
    }

    @Override
    public final void onClick(View view) {
        // The session and template are set before the login check, so they are in place even when
        // the user must log in first.
        QPSession.begin();
        ProjectParams.setTemplate(1);
        TrackUtils.sendPageExposureSimple("create", "deptheditingEntrance", null);
        if (Login.checkSessionValid()) {
            Navigator.openBaseEditPick(this.this_with);
        } else {
            // true and the source bundle are passed to the login call, so the login is tagged with
            // source 0.
            Login.login(true, LoginUtils.createLoginSourceBundle(0));
        }
    }
}
