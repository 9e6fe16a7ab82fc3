package com.taobao.android.layoutmanager.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.net.Uri;

import com.taobao.tao.flexbox.layoutmanager.container.params.PageParams;
import com.taobao.tixel.magicwand.R;
import com.taobao.uikit.actionbar.ActionMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The TNode container styles its bars from the page address and keeps only the menu items a page asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ContainerActivityTest {
    @Test
    public void pageAddressColoursTheStatusBarAndHidesTheActionBar() {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        PageParams params = new PageParams();
        params.uri = Uri.parse("https://market.example/app/page?statusbarColor=ff3300&navbarHide=true");
        activity.loadParams(params);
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
