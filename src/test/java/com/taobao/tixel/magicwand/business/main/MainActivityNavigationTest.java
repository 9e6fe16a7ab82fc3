/*
 * Drives the older main activity through its tab behaviour with small view-tree helpers. collect
 * gathers every view of a type under a root and first picks the earliest one. await and pagerOf
 * wait for or search out views once server data has arrived. collectClickable finds visible views
 * with click listeners. Each test builds its own driver, starts the activity, idles, and checks
 * pager positions, tab texts or scroll offsets.
 */
package com.taobao.tixel.magicwand.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.home.item.classify.ClassifyItem;
import com.taobao.tixel.widget.scrollable.ScrollableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The old main screen's tab rules: back goes home before it leaves, the mine link opens a named sub-tab, the home
 * tab offers "top" while the home list is scrolled away, and a home category card opens the templates tab on its
 * category.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNavigationTest {

    /**
     * Depth-first pre-order: a view is added before its children, so the outermost match comes
     * first, and a matching group is still searched.
     */
    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Lets the main looper and the in-process server's threads run until the screen holds a view of the type. */
    private static List<View> await(ProgramDriver driver, Activity activity, Class<?> type) throws Exception {
        // At most 300 rounds of a 100 ms real sleep plus 100 ms of driver idle; returns an empty
        // list if the type never shows up.
        List<View> out = new ArrayList<>();
        for (int i = 0; i < 300 && out.isEmpty(); i++) {
            Thread.sleep(100);
            driver.idle(100);
            collect(activity.getWindow().getDecorView(), type, out);
        }
        return out;
    }

    private static <T extends View> T first(Activity activity, Class<T> type) {
        List<View> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, out);
        // Null when nothing matches; the cast holds because collect adds only instances of type.
        return out.isEmpty() ? null : type.cast(out.get(0));
    }

    @Test
    public void backFromAnotherTabGoesHomeThenLeaves() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // the intent NavigateHelper.toMainActivity sends
        Activity main = driver.start(new Intent(driver.app(), MainActivity.class));
        TabIndicator tabs = first(main, TabIndicator.class);
        ViewPager pager = first(main, ViewPager.class);
        assertNotNull(tabs);

        // The indicator's child 3 is the fourth tab, and the pager follows to page 3.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());

        // The first back from another tab only switches to page 0; a second back, already on home,
        // finishes the activity.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mineLinkOpensTheNamedSubTab() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // the intent NavigateHelper.toMine sends (EntranceMine's route)
        Intent intent = new Intent(driver.app(), MainActivity.class)
                .putExtra("tab_index", TabIndicator.TEMPLATE_ME_TAB_INDEX)
                .putExtra("title", R.string.me_draft);
        Activity main = driver.start(intent);
        driver.idle(600);
        // The mine tab's own pager appears only after loading, so this waits up to 300 rounds for
        // a pager whose adapter is MePagerAdapter.
        for (int i = 0; i < 300 && pagerOf(main, "MePagerAdapter") == null; i++) {
            Thread.sleep(100);
            driver.idle(100);
        }

        List<View> pagers = new ArrayList<>();
        collect(main.getWindow().getDecorView(), ViewPager.class, pagers);
        // The first pager in depth-first order is the outer, main one, which must sit on the mine
        // tab.
        assertEquals(TabIndicator.TEMPLATE_ME_TAB_INDEX, ((ViewPager) pagers.get(0)).getCurrentItem());
        ViewPager mine = null;
        for (View v : pagers) {
            ViewPager p = (ViewPager) v;
            if (p.getAdapter() != null && p.getAdapter().getClass().getSimpleName().equals("MePagerAdapter")) {
                mine = p;
            }
        }
        assertNotNull("the mine tab shows its pages", mine);
        assertEquals(main.getString(R.string.me_draft), String.valueOf(mine.getAdapter().getPageTitle(mine.getCurrentItem())));
    }

    @Test
    public void homeTabTakesTheScrolledHomePageBackToTop() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.start(new Intent(driver.app(), MainActivity.class));
        driver.idle(1000);
        List<View> layouts = await(driver, main, ScrollableLayout.class);
        ScrollableLayout home = (ScrollableLayout) layouts.get(0);
        TabIndicator tabs = first(main, TabIndicator.class);
        HomeTabItemView homeTab = (HomeTabItemView) tabs.getChildAt(0);

        // Scrolling to getMaxY moves the home list fully away; after idling, the home tab's text
        // must turn to the top label.
        home.scrollTo(0, home.getMaxY());
        driver.idle(100);
        assertEquals(main.getString(R.string.home_top), homeTab.mTextView.getText().toString());

        // Tapping the tab in that state scrolls the list back to 0 and restores the home label.
        homeTab.performClick();
        driver.idle(100);
        assertEquals(0, home.getScrollY());
        assertEquals(main.getString(R.string.home), homeTab.mTextView.getText().toString());
    }

    private static ViewPager pagerOf(Activity activity, String adapterName) {
        List<View> pagers = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ViewPager.class, pagers);
        for (View v : pagers) {
            ViewPager p = (ViewPager) v;
            // Matches on the adapter's simple class name; returns the first match in depth-first
            // order, or null.
            if (p.getAdapter() != null && p.getAdapter().getClass().getSimpleName().equals(adapterName)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void homeCategoryCardOpensTheTemplatesTabOnItsCategory() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.start(new Intent(driver.app(), MainActivity.class));
        driver.idle(1000);
        List<View> cards = new ArrayList<>();
        // The category row may fill in over several rounds, so the clickable views under the first
        // ClassifyItem are collected again until there are at least three.
        for (int i = 0; i < 300 && cards.size() < 3; i++) {
            cards.clear();
            collectClickable(await(driver, main, ClassifyItem.class).get(0), cards);
            if (cards.size() < 3) {
                Thread.sleep(100);
                driver.idle(100);
            }
        }

        List<CharSequence> opened = new ArrayList<>();
        for (int k = 1; k <= 2; k++) {
            // Cards 1 and 2 are clicked in turn; each must leave the main pager on page 3, and the
            // category pager's current title is recorded.
            cards.get(k).performClick();
            driver.idle(500);
            assertEquals(3, pagerOf(main, "MainPagerAdapter").getCurrentItem());
            ViewPager categories = pagerOf(main, "CategoryPagerAdapter");
            opened.add(categories.getAdapter().getPageTitle(categories.getCurrentItem()));
        }
        // two cards, two category pages
        assertFalse(opened.toString(), opened.get(0).equals(opened.get(1)));
    }

    private static void collectClickable(View v, List<View> out) {
        // A view counts only if it has a click listener and is itself VISIBLE; parents' visibility
        // is not checked, and children are searched even under a match.
        if (v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectClickable(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
