/*
 * Builds SocialRecordVideoActivity_Module with empty TaopaiParams, lets the main looper settle and
 * checks that the page is still running. It finds the SocialRecordVideoFragment in the activity's
 * fragments, then looks for a HubFragment in that fragment's children and in the activity's own
 * fragments. The hub must exist and have created its view.
 */
package com.taobao.taopai.business.record.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.HubFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The record page: its fragment builds the recorder and puts the default record hub (controls) on the page. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SocialRecordVideoActivityModuleTest {

    @Test
    public void theRecordPageShowsItsHub() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialRecordVideoActivity_Module.class);
        intent.putExtra("taopai_enter_param", new TaopaiParams());
        SocialRecordVideoActivity_Module page =
                Robolectric.buildActivity(SocialRecordVideoActivity_Module.class, intent).setup().get();
        // The hub may be added by posted work after setup, so the looper is drained before
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();

        // A page that finished during setup, for example on bad parameters, would have no hub to
        // find.
        assertFalse(page.isFinishing());
        SocialRecordVideoFragment record = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof SocialRecordVideoFragment) {
                record = (SocialRecordVideoFragment) f;
            }
        }
        assertNotNull(record);
        HubFragment hub = null;
        // The child fragments are listed first, then the activity's; the loop keeps the last
        // HubFragment found, so one on the activity would win.
        java.util.List<Fragment> all = new java.util.ArrayList<>(record.getChildFragmentManager().getFragments());
        all.addAll(page.getSupportFragmentManager().getFragments());
        for (Fragment f : all) {
            if (f instanceof HubFragment) {
                hub = (HubFragment) f;
            }
        }
        assertNotNull(hub);
        // A view shows that the hub went through onCreateView and is actually on the page.
        assertNotNull(hub.getView());
    }
}
