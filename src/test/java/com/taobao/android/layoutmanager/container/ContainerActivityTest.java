package com.taobao.android.layoutmanager.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.taobao.tixel.magicwand.R;
import com.taobao.uikit.actionbar.ActionMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The TNode container styles its bars from the page address and keeps only the menu items a page asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ContainerActivityTest {
    @Test
    public void pageAddressColoursTheStatusBarAndHidesTheActionBar() {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.example/app/page?statusbarColor=ff3300&navbarHide=true"))
                .setClass(RuntimeEnvironment.getApplication(), ContainerActivity.class);
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, open).setup().get();
        assertEquals(Color.parseColor("#ff3300"), activity.getWindow().getStatusBarColor());
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void pageKeepsOnlyTheMenuItemsItLists() {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        activity.setVisibleMenuItems(new int[]{1});
        assertEquals(Collections.singletonList(R.id.uik_menu_home), ActionMenu.sMenuItemIds);
    }
}
