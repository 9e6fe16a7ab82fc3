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

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The place picker lists the places the gateway (the server replacement) recommends, and a tapped
 * place goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareLinkLocationActivityTest {
    @Test
    public void placesLoadAndTheTappedOneIsReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
        ShareLinkLocationActivity activity = Robolectric.buildActivity(ShareLinkLocationActivity.class,
                new Intent(app, ShareLinkLocationActivity.class)).setup().get();

        RecyclerView list = activity.findViewById(com.taobao.umipublish.ResourceIds.id.tp_duke_topic_list);
        ProgramDriver.idleWhile(3000, () -> (list.getAdapter() == null || list.getAdapter().getItemCount() < 2));
        assertNotNull("the list shows places", list.getAdapter());
        LocationListAdapter adapter = (LocationListAdapter) list.getAdapter();
        assertTrue(adapter.items.size() > 0);

        LocationInfo first = adapter.items.get(0);
        new LocationItemClickListener(activity).onItemClick(first);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(first.name, ((LocationInfo) shadow.getResultIntent().getSerializableExtra("location_info")).name);
        assertTrue(activity.isFinishing());
    }
}
