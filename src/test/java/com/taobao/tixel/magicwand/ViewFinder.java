package com.taobao.tixel.magicwand;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * Finds views on a test's screen, depth first from a root, the way a user would look for them, and lays
 * lists out on a phone-sized screen to click their items. Holds none of the program's logic.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** The first view of the given type, shown or not. */
    public static <T> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text view that shows exactly this text, shown or not. */
    public static TextView findText(View view, String text) {
        return findText(view, text, false);
    }

    /** The first text view on screen (it and its parents visible) that shows exactly this text. */
    public static TextView findShownText(View view, String text) {
        return findText(view, text, true);
    }

    private static TextView findText(View view, String text, boolean shownOnly) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && (!shownOnly || view.isShown())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first list that has items, shown or not. */
    public static RecyclerView findGrid(View view) {
        return findGrid(view, false);
    }

    /** The first list on screen (it and its parents visible) that has items. */
    public static RecyclerView findShownGrid(View view) {
        return findGrid(view, true);
    }

    private static RecyclerView findGrid(View view, boolean shownOnly) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0 && (!shownOnly || view.isShown())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i), shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the shown text; fails when the screen doesn't show it. */
    public static void tap(Activity activity, String text) {
        View v = findShownText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + ProgramDriver.texts(activity), v);
        clickListening(v);
    }

    /** Clicks the view, or the nearest parent of it that listens for clicks. */
    private static void clickListening(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Clicks the nearest clickable view around the text shown in the topmost dialog that shows it. */
    public static void tapInDialog(String text) {
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? findShownText(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) {
                clickListening(v);
                return;
            }
        }
        throw new AssertionError(text + " in no dialog");
    }

    /** Clicks the item that reads the text in the first shown list, of an adapter of the type, that has one. */
    public static void clickItemInShownLists(View root, Class<?> adapter, String text) {
        for (RecyclerView list : shownLists(root, adapter, new ArrayList<>())) {
            try {
                clickItem(list, text);
                return;
            } catch (AssertionError notThere) {
                // another list
            }
        }
        throw new AssertionError(text + " in no list");
    }

    /** Adds the shown lists with items whose adapter is of the type. */
    public static List<RecyclerView> shownLists(View v, Class<?> adapter, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.isShown() && adapter.isInstance(((RecyclerView) v).getAdapter())
                && ((RecyclerView) v).getAdapter().getItemCount() > 0) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shownLists(((ViewGroup) v).getChildAt(i), adapter, out);
            }
        }
        return out;
    }

    /** Scrolls the list to the item that shows the text, as a user would, and clicks it; fails when none does. */
    public static void clickItem(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layOutOnScreen(list);
            View v = findText(list, text);
            if (v != null) {
                clickListening(v);
                return;
            }
        }
        throw new AssertionError(text + " in no item");
    }

    /** Clicks the nearest clickable view around the text (the text view or a parent), shown or not. */
    public static void clickText(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Runs the main looper until a list with items is on screen, at most the given number of times, 10 ms
     * apart (background threads fill the lists meanwhile); null if none came.
     */
    public static RecyclerView waitForShownGrid(View view, int tries) throws InterruptedException {
        RecyclerView grid = null;
        for (int i = 0; i < tries && grid == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            grid = findShownGrid(view);
        }
        return grid;
    }

    /** Measures and lays the view out on a 720 x 1280 screen, so that a list makes its item views. */
    public static void layOutOnScreen(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** Lays the list out on a 720 x 1280 screen and clicks its first item. */
    public static void clickFirstItem(RecyclerView list) {
        layOutOnScreen(list);
        list.getChildAt(0).performClick();
    }
}
