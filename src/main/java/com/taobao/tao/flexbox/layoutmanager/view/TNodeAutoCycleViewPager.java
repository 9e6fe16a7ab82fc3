/*
 * Shows a looping banner of pages from an AutoCycleAdapter inside a ViewPager whose PagerAdapter
 * reports the largest int as its count. Each pager index is therefore a fake position, which maps
 * back to an item index, the real position, through its offset from baseItemIndex modulo the item
 * count. CyclePagerAdapter hands out pooled FrameLayout containers tagged with their fake
 * position. loadPage fills each one with a view from createView and tags that view with its real
 * position, so a later non-forced load can skip a page that already shows the right item. The item
 * count picks a mode that decides when pages load and whether manual swiping is allowed, and a
 * handler message posted by startSlide is cancelled on touch down and on detach.
 * setAutoCycleAdapter has to be called before setDefaultItem, because setDefaultItem reads the
 * adapter's count.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tao.flexbox.layoutmanager.ResourceIds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TNodeAutoCycleViewPager extends ViewPager {
    /**
     * updateCycleMode picks 0 for at most one item and 1 for exactly two; the value 2, used for
     * three or more items and as the start value of mCurrentMode, has no named constant.
     */
    static private final int MODE_SINGLE = 0;
    static private final int MODE_DUAL = 1;
    /**
     * 自动播放的间隔
     */
    private int delay = 0;
    /**
     * 播放的间隔
     */
    int interval = 2000;
    CyclePagerAdapter pagerAdapter = null;
    /**
     * 数据适配器
     */
    AutoCycleAdapter autoCycleAdapter = null;
    /**
     * the last selected real position
     */
    int lastSelectedPos = -1;
    int lastRealPos = -1;
    /**
     * 当前mode
     */
    int mCurrentMode = 2;
    /**
     * 可否手动滑动
     */
    private boolean scrollEnabled = false;
    /**
     * 作为基准的Position
     */
    int baseItemIndex = 0;
    /**
     * ViewPager的切换速度
     */
    private DurationScroller scroller = new DurationScroller(getContext(), new PagerDecelerateInterpolator(this));
    /**
     * Bound to the main looper, so message 0 is always handled on the UI thread, whichever thread
     * calls startSlide.
     */
    private Handler handler = new AutoScrollHandler(this, Looper.getMainLooper());
    /**
     * ViewPager的滑动时间Listener
     */
    private OnPageChangeListener mPageChangeListener = new PagerPageChangeListener(this);
    private Comparator<ViewGroup> viewGroupComparator = new ViewGroupIndexComparator(this);

    public TNodeAutoCycleViewPager(@NonNull Context context) {
        this(context, null);
    }

    public TNodeAutoCycleViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(mPageChangeListener);
        try {
            Class<?> superClass = ViewPager.class;
            Field scroller = superClass.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // Swaps ViewPager's private mScroller for the DurationScroller so every page change
            // uses the duration set through setParams; if the reflection fails, the trace is
            // printed and the pager keeps its default scroller.
            scroller.set(TNodeAutoCycleViewPager.this, this.scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPage(ViewGroup container, boolean force) {
        int fakePosition = getFakePosition(container);
        int realPosition = toRealPosition(fakePosition);
        // A container that still holds a child is emptied before the new view is added; without
        // force, the load stops early when the child's real-position tag already matches, so pages
        // are not rebuilt needlessly.
        if (container.getChildCount() != 0) {
            if (!force) {
                int oldRealPosition = getRealPosition(container.getChildAt(0));
                if (oldRealPosition == realPosition) {
                    return;
                }
            }

            container.removeAllViews();

        }
        if (realPosition >= 0) {
            View view = autoCycleAdapter.createView(getContext(), realPosition);
            if (view != null) {
                // createView may return a view that is still attached to another container, so it
                // is detached first, because a view can have only one parent.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                setRealPosition(view, realPosition);
                container.addView(view);
            }
        }
    }

    final void refreshAllPages(BitSet updatedSet) {
        // In the single and dual modes only the visible page and its neighbour are force-reloaded;
        // with three or more items every attached container is force-reloaded.
        if (mCurrentMode == MODE_SINGLE || mCurrentMode == MODE_DUAL) {
            loadVisiblePages(true);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                ViewGroup container = (ViewGroup) getChildAt(i);
                loadPage(container, true);
            }
        }
    }

    private int getRealPosition(View view) {
        return (int) view.getTag(ResourceIds.IdRes2.layout_manager_banner_real_position_id);
    }

    final int getFakePosition(View view) {
        return (int) view.getTag(ResourceIds.IdRes2.layout_manager_banner_fake_position_id);
    }

    private List<ViewGroup> getSortedChildGroups() {
        List<ViewGroup> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            list.add((ViewGroup)getChildAt(i));
        }
        Collections.sort(list, viewGroupComparator);
        return list;
    }

    final void updateCycleMode() {
        if (autoCycleAdapter != null) {
            if (autoCycleAdapter.getCount() <= 1) {
                mCurrentMode = MODE_SINGLE;
            } else if (autoCycleAdapter.getCount() == 2) {
                mCurrentMode = MODE_DUAL;
            } else {
                mCurrentMode = 2;
            }
        }

        scrollEnabled = mCurrentMode == 0 ? false : true;
    }

    private void setRealPosition(View view, int realPos) {
        view.setTag(ResourceIds.IdRes2.layout_manager_banner_real_position_id, Integer.valueOf(realPos));
    }

    private void setFakePosition(View view, int fakePos) {
        view.setTag(ResourceIds.IdRes2.layout_manager_banner_fake_position_id, Integer.valueOf(fakePos));
    }

    /**
     * 通知其他View滑到指定位置了
     *
     * @param fakePos 滑到的FakePos
     */
    final void dispatchSelected(int fakePos) {
        if (realPageChangeListener != null) {
            realPageChangeListener.onPageSelected(fakePos);
        }
    }

    /**
     * 加载当前可见的页面
     *
     * @return 是否找到可见页面
     */
    final boolean loadVisiblePages(boolean force) {
        boolean finished = false;
        List<ViewGroup> list = getSortedChildGroups();
        Rect r = new Rect();
        for (int i = 0; i < list.size(); i++) {
            ViewGroup container = list.get(i);
            // getLocalVisibleRect is true when any part of the container is on screen, so the
            // first such container in comparator order counts as the current page.
            if (container.getLocalVisibleRect(r)) {
                finished = true;
                loadPage(container, force);
                // Outside single mode, the next container in sorted order is loaded too, so the
                // page coming into view during a swipe already has content.
                if (mCurrentMode != 0 && i + 1 < list.size()) {
                    ViewGroup container2 = list.get(i + 1);
                    loadPage(container2, force);
                }
                break;
            }
        }
        return finished;
    }

    /**
     * 计算使当前页对应realPos的基准位置
     *
     * @param realPos
     * @return 实际偏移
     */
    final int toCurrentOffset(int realPos) {
        // Clamps realPos into 0..count-1 first; with count 4, current item 1073741822 and realPos
        // 3, the result is 1073741819, and using that as baseItemIndex makes
        // toRealPosition(1073741822) return 3.
        if (realPos < 0) realPos = 0;
        if (realPos > autoCycleAdapter.getCount() - 1) {
            realPos = autoCycleAdapter.getCount() - 1;
        }
        return getCurrentItem() - realPos;
    }

    /**
     * 查找对应的临近ViewPager
     *
     * @param realPos
     * @return
     */
    final int findAdjacentFakePosition(int realPos) {
        int currentPosition = getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup g = (ViewGroup) getChildAt(i);
            int fakePosition = getFakePosition(g);
            int realPosition = toRealPosition(fakePosition);
            // Only a container exactly one index away from the current item that already maps to
            // realPos is taken; if none exists, the current item itself is returned.
            if (realPos == realPosition && Math.abs(fakePosition - currentPosition) == 1) {
                return fakePosition;
            }
        }
        return currentPosition;
    }


    final int toRealPosition(int fakePosition) {
        int realPosition = 0;
        int count = autoCycleAdapter == null ? 0 : autoCycleAdapter.getCount();
        if (count != 0) {
            // With count 4 and base 1073741820, fake 1073741825 gives 5 % 4 = 1, while fake
            // 1073741819 gives 1, then (4 - 1) % 4 = 3, so one step before the base wraps to the
            // last item; a count of 0 gives 0.
            realPosition = Math.abs(fakePosition - baseItemIndex) % count;
            if (fakePosition < baseItemIndex) {
                realPosition = (count - realPosition) % count;
            }
        }
        return realPosition;
    }

    final void reset() {
        lastSelectedPos = -1;
        lastRealPos = -1;
    }

    public void stopAutoCycle() {
        // Cancels the pending message 0 that startSlide posted; nothing else is removed.
        handler.removeMessages(0);
    }

    ViewPager.OnPageChangeListener realPageChangeListener;

    public void rebindAllPages() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup container = (ViewGroup) getChildAt(i);
            int fakePosition = getFakePosition(container);
            int realPosition = toRealPosition(fakePosition);
            autoCycleAdapter.bindGroup(getContext(), container, realPosition);
        }
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return this.scrollEnabled && super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return this.scrollEnabled && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int index = ev.getAction();
        switch (index) {
            // 0, 1 and 3 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_CANCEL: a finger down
            // pauses the cycle and lifting or cancelling restarts it, before the event goes on to
            // the pager.
            case 0:
                this.stopAutoCycle();
                break;
            case 1:
            case 3:
                this.startSlide();
        }

        return super.dispatchTouchEvent(ev);
    }

    public int getCurrRealPos() {
        // Returns 0 until setAutoCycleAdapter has created the pager adapter.
        return this.pagerAdapter == null ? 0 : this.toRealPosition(this.getCurrentItem());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending message so that no cycle step stays queued after the view leaves the
        // window.
        this.stopAutoCycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        try {
            // With scrolling disabled, super is never asked, so touches always pass through to the
            // page content; an IllegalArgumentException from ViewPager's handling is swallowed and
            // treated as not intercepting.
            if (this.scrollEnabled && super.onInterceptTouchEvent(ev)) {
                intercept = true;
            }
        } catch (IllegalArgumentException e) {
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        try {
            if (this.scrollEnabled && super.onTouchEvent(ev)) {
                intercept = true;
            }
        } catch (IllegalArgumentException e) {
        }

        return intercept;
    }

    public void setAutoCycleAdapter(AutoCycleAdapter autoCycleAdapter) {
        this.autoCycleAdapter = autoCycleAdapter;
        // The mode is computed before the new CyclePagerAdapter is set, because setAdapter can
        // instantiate pages, and instantiateItem and setPrimaryItem read mCurrentMode.
        this.updateCycleMode();
        this.autoCycleAdapter.setListener(new PagerDataCallback(this));
        this.pagerAdapter = new CyclePagerAdapter();
        setAdapter(pagerAdapter);
    }

    public void setDefaultItem(int realPos) {
        if (this.getCurrentItem() == 0) {
            // Only on a fresh pager (current item 0): with count 4, 1073741823 % 4 = 3, so the
            // base is 1073741820 and realPos 2 moves to fake 1073741822, which maps back to 2;
            // with count 0 the base is 1073741823.
            baseItemIndex = Math.max(0, 1073741823 - (autoCycleAdapter.getCount() == 0 ? 0 : 1073741823 % autoCycleAdapter.getCount()));
            this.setCurrentItem(baseItemIndex + realPos, false);
        } else {
            // On a pager already moved, the current item stays and the base shifts so it maps to
            // realPos, then all pages are force-reloaded to show the new mapping.
            this.baseItemIndex = this.toCurrentOffset(realPos);
            this.refreshAllPages(null);
        }
    }

    public void setParams(int delay, int interval, int duration) {
        this.delay = delay;
        this.interval = interval;
        // The duration goes to the scroller, which uses it for every scroll, whatever duration
        // ViewPager asks for.
        this.scroller.setDuration(duration);
    }

    public void setRealOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.realPageChangeListener = listener;
    }

    public void startSlide() {
        this.handler.removeMessages(0);
        // Single mode never reschedules, so a banner with at most one item does not auto-cycle.
        if (this.mCurrentMode != 0) {
            this.handler.sendEmptyMessageDelayed(0, (long) this.delay);
        }

    }

    /**
     * Adapter的一种抽象，用于实际使用的模板的署理
     */
    public abstract static class AutoCycleAdapter {
        private DataChangeListener listener;

        public void setListener(DataChangeListener listener) {
            this.listener = listener;
        }

        /**
         * 创建View
         *
         * @param activity
         * @param position
         * @return
         */
        protected abstract View createView(Context activity, int position);

        /**
         * 绑定数据
         * @param activity
         * @param container
         * @param position
         * @return
         */
        protected abstract boolean bindGroup(Context activity, ViewGroup container , int position);

        /**
         * ViewPager pageCount
         * @return
         */
        protected abstract int getCount();

        /**
         * Does nothing until a listener is set; setAutoCycleAdapter installs one on the adapter it
         * receives.
         */
        public void notifyChanged(BitSet updatedSet, int position) {
            if (listener != null) {
                listener.onChanged(updatedSet, position);
            }
        }

        public interface DataChangeListener {
            void onChanged(BitSet updatedSet, int singleUpdatedPos);
        }
    }

    private static class ViewGroupPool {
        /**
         * Holds up to 5 released containers; obtain falls back to a new FrameLayout when the pool
         * is empty.
         */
        Pools.SimplePool<ViewGroup> pool = new Pools.SimplePool<ViewGroup>(5);

        private void recycle(ViewGroup view) {
            if (view != null) {
                // setTag(null) clears only the plain tag, not the keyed position tags;
                // instantiateItem writes a fresh fake position on each obtained container anyway.
                view.setTag(null);
                view.removeAllViews();
                pool.release(view);
            }
        }

        private ViewGroup obtain(Context context) {
            ViewGroup group = pool.acquire();
            return group == null ? new FrameLayout(context) : group;
        }
    }

    private static class DurationScroller extends Scroller {
        private int mDuration = 500;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            this.mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Both overloads ignore the duration the caller passes and use mDuration, which is 500
            // until setParams changes it.
            super.startScroll(startX, startY, dx, dy, this.mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.mDuration);
        }
    }

    class CyclePagerAdapter extends PagerAdapter {
        private ViewGroupPool viewPool = new ViewGroupPool();

        public CyclePagerAdapter() {
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            viewPool.recycle((ViewGroup) object);
            container.removeView((ViewGroup) object);
        }

        @Override
        public int getCount() {
            // The largest int value, so there is room to page far in both directions from a base
            // near 1073741823.
            return 2147483647;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ViewGroup fakeContainer = viewPool.obtain(container.getContext());
            setFakePosition(fakeContainer, position);
            container.addView(fakeContainer);
            // Dual mode skips loading at creation: with two items, fake positions base-1 and
            // base+1 both map to real 1, and loadPage moves an already-parented view; those pages
            // are loaded in setPrimaryItem or loadVisiblePages instead.
            if (mCurrentMode != 1) {
                loadPage(fakeContainer, false);
            }

            return fakeContainer;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Single and dual modes load the primary page here without force, so an unchanged page
            // is left as it is.
            if (mCurrentMode != 2) {
                loadPage((ViewGroup) object, false);
            }

        }
    }
}
