/*
 * Grants location permissions and simulates a GPS fix, then opens the place picker through the
 * app's navigator for result code 6. It waits for the list to fill and types a search that must
 * leave exactly one place. Tapping that place's row must finish the picker with RESULT_OK and
 * return the place in the "location_info" extra.
 */
package com.taobao.umipublish.biz.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.nav.Nav;
import com.taobao.taopai.business.util.PageUrlConstants;

import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The place picker that its page link opens lists the places the gateway (the server replacement)
 * recommends, a search narrows them, and a tapped place goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareLinkLocationActivityTest {
    @Test
    public void placesLoadAndTheTappedOneIsReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without these grants the picker cannot read the simulated position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and given a fix at 30.27, 120.15 with the current time, so the
        // fix is not stale when the picker asks for it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
        // opened by its page link, as the app's navigator opens pages
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // toUri returns true only when the navigator finds a page for the link; request code 6
        // must match the one passed to startedForResult below.
        assertTrue(Nav.from(opener).forResult(6).toUri(PageUrlConstants.SHARE_LINk_LOCATION_PAGE_URL));
        ShareLinkLocationActivity activity = ProgramDriver.startedForResult(opener, 6, ShareLinkLocationActivity.class);

        RecyclerView list = activity.findViewById(com.taobao.umipublish.ResourceIds.id.tp_duke_topic_list);
        // The wait ends after 3000 ms at most, or sooner once the list has two or more rows; the
        // next line then needs more than two rows.
        ProgramDriver.idleWhile(3000, () -> list.getChildCount() < 2);
        assertTrue("the list shows places", list.getChildCount() > 2);

        // a search narrows the places to the ones whose name has the words
        activity.findViewById(com.taobao.umipublish.ResourceIds.id.search_tv).performClick();
        ((EditText) activity.findViewById(com.taobao.umipublish.ResourceIds.id.search_et)).setText("market");
        // The wait lasts until the adapter holds exactly one item, which is the one whose name
        // contains "market".
        ProgramDriver.idleWhile(3000, () -> ((LocationListAdapter) list.getAdapter()).items.size() != 1);
        LocationInfo first = ((LocationListAdapter) list.getAdapter()).items.get(0);
        assertEquals("Riverside Market", first.name);
        // The assertion below expects the row at position 1 to return items.get(0), so the row at
        // position 0 is not that item.
        list.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result extra is a serialized LocationInfo and is compared by name with the item the
        // search left.
        assertEquals(first.name, ((LocationInfo) shadow.getResultIntent().getSerializableExtra("location_info")).name);
        assertTrue(activity.isFinishing());
    }
}
