/*
 * Pager adapter that maps each item to a presenter by a string key and shows that presenter's view
 * as the page. instantiateItem recalls a presenter from cachedItems or activeItems, or builds one
 * with createItem, and calls performCreate on new or recalled ones. destroyItem calls
 * performDestroy and moves the presenter from activeItems to cachedItems. When a page is
 * instantiated, it enters scope only if it is the current page. Subclasses supply the key and the
 * presenter factory.
 */
package com.taobao.tixel.piuikit.pageradapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TitleListPagerAdapter<A, B extends BasePresenter2> extends PagerAdapter {

    private List<A> items = new ArrayList<>();

    // Pages removed from the pager, kept for reuse
    private Map<String, B> cachedItems;

    // Pages currently attached to the pager
    private Map<String, B> activeItems;

    /**
     * May be null, in which case page 0 counts as current when pages are instantiated.
     */
    private final PagePositionProvider positionProvider;

    public TitleListPagerAdapter() {
        this(Collections.emptyList(), null);
    }

    public TitleListPagerAdapter(List<A> list) {
        this(list, null);
    }

    public TitleListPagerAdapter(List<A> list, PagePositionProvider positionProvider) {
        this.positionProvider = positionProvider;
        setItems(list);
    }

    /**
     * Destroys only the presenters still in activeItems, since those in cachedItems were already
     * destroyed in destroyItem. Neither map is cleared.
     */
    public void destroyCachedItems() {
        if (activeItems == null) {
            return;
        }
        for (B item : activeItems.values()) {
            if (item != null) {
                item.performDestroy();
            }
        }
    }

    public List<A> getItems() {
        return items;
    }

    /**
     * The key serves as both the page title and the presenter map key, so items with equal keys
     * share one presenter.
     */
    protected abstract String getItemKey(A item);

    public void setItems(List<A> items) {
        // An empty list is ignored, keeping the previous items and maps. A non-empty list replaces
        // both maps and drops their presenters without destroying them.
        if (!items.isEmpty()) {
            this.items = new ArrayList<>(items);
            this.cachedItems = new HashMap<>(items.size() * 2);
            this.activeItems = new HashMap<>(items.size() * 2);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (position >= items.size() || position < 0) {
            return;
        }
        final String s = getItemKey(items.get(position));
        B item = activeItems.get(s);
        // The destroyed presenter is parked in cachedItems so instantiateItem can recreate it
        // instead of calling createItem.
        if (item != null) {
            item.performDestroy();
            activeItems.remove(s);
            cachedItems.put(s, item);
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public A getItem(int position) {
        if (items.isEmpty()) {
            return null;
        }
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position >= items.size() || position < 0) {
            return null;
        }
        return getItemKey(items.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (position >= items.size() || position < 0) {
            return super.instantiateItem(container, position);
        }
        final String key = getItemKey(items.get(position));
        // Lookup order: cachedItems (recreated through performCreate), then activeItems (reused as
        // is), else a new presenter from createItem.
        B item = cachedItems.get(key);
        if (item != null) {
            item.performCreate();
            cachedItems.remove(key);
            activeItems.put(key, item);
        } else {
            item = activeItems.get(key);
            if (item == null) {
                item = createItem(container.getContext(), position);
                item.performCreate();
                activeItems.put(key, item);
            }
        }
        // Without a provider, only position 0 enters scope. With one, only the reported position
        // does; for example, currentPos 2 lets page 2 enter scope and no other.
        if (positionProvider == null && position == 0) {
            item.performEnterScope();
        } else {
            if (positionProvider != null) {
                final int currentPos = positionProvider.getCurrentPos();
                if (currentPos == position) {
                    item.performEnterScope();
                }
            }
        }
        View view = item.getView();
        // A View can have only one parent, so a reused view is detached from its old container
        // before being added.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public B getItemAt(int position) {
        if (position >= items.size() || position < 0) {
            return null;
        }
        final String key = getItemKey(items.get(position));
        // Falls back to cachedItems, so the result may be a presenter that has already been
        // destroyed.
        B value = activeItems.get(key);
        if (value == null) {
            value = cachedItems.get(key);
        }
        return value;
    }

    protected abstract B createItem(Context context, int position);
}
