/*
 * A ViewPager adapter in which each page is a presenter, keyed by the title of its item.
 * Presenters move between the active and recycled maps. instantiateItem revives a recycled
 * presenter or creates one. destroyItem calls performDestroy and parks the presenter for reuse.
 * Titles act as keys, so items with equal titles share one presenter.
 */
package com.taobao.tixel.magicwand.common.view.pageradapter;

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

public abstract class TitleListPagerAdapter<A, B extends BasePresenter2>
        extends PagerAdapter
{
    private final PositionProvider positionProvider;

    private List<A> items = new ArrayList<>();

    /**
     * Presenters whose pages were removed. performDestroy has already run, and performCreate runs
     * again on reuse.
     */
    private Map<String, B> recycledViews;

    private Map<String, B> activeViews;

    /**
     * These constructors pass an empty list, so both maps stay null until setItems receives a
     * non-empty list.
     */
    public TitleListPagerAdapter() {
        this(Collections.emptyList(), null);
    }

    public TitleListPagerAdapter(PositionProvider positionProvider) {
        this(Collections.emptyList(), positionProvider);
    }

    public TitleListPagerAdapter(List<A> items) {
        this(items, null);
    }

    public TitleListPagerAdapter(List<A> items, PositionProvider positionProvider) {
        this.positionProvider = positionProvider;
        setItems(items);
    }

    /**
     * Does nothing if no items were ever set. Recycled presenters, and the maps themselves, are
     * left as they are.
     */
    public void destroyAll(){
      if (activeViews == null){
          return;
      }

      for (B pre : activeViews.values()){
          if (pre != null){
              pre.performDestroy();
          }
      }
    }


    public List<A> getItems() {
        return items;
    }

    protected abstract String getTitle(A item);

    /**
     * An empty list is ignored and the previous items are kept. A non-empty list is copied and
     * starts fresh maps sized at twice the item count.
     */
    public void setItems(List<A> items) {
        if (!items.isEmpty()) {
            this.items = new ArrayList<>(items);
            recycledViews = new HashMap<>(items.size() * 2);
            activeViews = new HashMap<>(items.size() * 2);
        }
    }

    protected abstract B createPresenter(Context context, int position);

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Out-of-range positions are ignored, the same as in getPageTitle and getPresenter.
        if (position >= items.size() || position < 0) return;

        A item = items.get(position);
        String title = getTitle(item);

        // Only an active presenter is destroyed and recycled, but the view is removed from the
        // container in every case.
        B remove = activeViews.get(title);
        if (remove != null) {
            remove.performDestroy();
            activeViews.remove(title);
            recycledViews.put(title, remove);
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public A getItem(int i) {
        return items.isEmpty() ? null : (i >= 0 && i < items.size() ? items.get(i) : null);
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        if (position >= items.size() || position < 0) return null;

        A item = items.get(position);
        String title = getTitle(item);
        return title;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (position >= items.size() || position < 0) {
            return super.instantiateItem(container, position);
        }

        A item = items.get(position);
        String title = getTitle(item);
        // Checks the recycled map first, then the active map, and creates a presenter only when
        // neither holds one.
        B itemPresenter = recycledViews.get(title);
        if (itemPresenter != null) {
            itemPresenter.performCreate();
            recycledViews.remove(title);
            activeViews.put(title, itemPresenter);
        } else {
            itemPresenter = activeViews.get(title);
            if (itemPresenter == null) {
                itemPresenter = createPresenter(container.getContext(), position);
                itemPresenter.performCreate();
                activeViews.put(title, itemPresenter);
            }
        }

        // With a provider, only the page at the provider's current position enters scope. Without
        // one, only position 0 enters scope, so the first page is live on the initial layout.
        if (positionProvider != null || position != 0) {
            if (positionProvider != null && positionProvider.getCurrentPos() == position) {
                itemPresenter.performEnterScope();
            }
        } else {
            itemPresenter.performEnterScope();
        }

        View view = itemPresenter.getView();
        // A view can have only one parent, and a reused presenter's view may still be attached
        // elsewhere.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);

        return view;
    }

    /**
     * Returns the active presenter, otherwise the recycled one, or null if the title has never
     * been instantiated.
     */
    public B getPresenter(int position) {
        if (position >= items.size() || position < 0) {
            return null;
        }

        A item = items.get(position);
        String title = getTitle(item);
        B presenter = activeViews.get(title);
        if (presenter == null) {
            presenter = recycledViews.get(title);
        }

        return presenter;
    }
}
