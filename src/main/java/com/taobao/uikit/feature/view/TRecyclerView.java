/*
 * A RecyclerView that adds features, header and footer views and item click listeners. setAdapter
 * stores the caller's adapter and lets decorator features wrap it. When headers or footers exist,
 * it also wraps the result in a HeaderViewAdapter that shares this view's header and footer lists,
 * and adding or removing one calls setAdapter again with the stored adapter so the wrapping is
 * rebuilt. A scroll listener added in the constructor turns state changes into start and end calls
 * on ScrollListener features. onTouchEvent brackets the list's own handling with TouchCallbacks
 * features, and ItemEventHandler turns taps into positions that skip the headers by reading the
 * stored adapter's count.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.feature.callback.RecyclerAdapterDecorator;
import com.taobao.uikit.feature.callback.ScrollListener;
import com.taobao.uikit.feature.callback.TouchCallbacks;
import com.taobao.uikit.feature.features.Feature2;
import com.taobao.uikit.utils.FeatureHolder;
import com.taobao.uikit.utils.FeatureList;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that carries features, header and footer views and item click listeners.
 * <ul>
 * <li>setAdapter lets every RecyclerAdapterDecorator feature wrap the adapter, in the order the
 * features were added; when there are header or footer views the result is wrapped once more in a
 * {@link HeaderViewAdapter} (bHU() gives the adapter inside).</li>
 * <li>Item positions given to the click listeners do not count the header views.</li>
 * <li>TouchCallbacks features see every touch event; ScrollListener features hear when a scroll
 * starts and ends.</li>
 * </ul>
 */
public class TRecyclerView extends RecyclerView implements FeatureHolder<RecyclerView> {

    /**
     * The position is within the caller's adapter, with header views not counted.
     */
    public interface OnItemClickListener {
        void onItemClick(TRecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(TRecyclerView parent, View view, int position, long id);
    }

    private final FeatureList<RecyclerView> mFeatureList = new FeatureList<RecyclerView>(this);
    /**
     * Passed by reference, not copied, to each HeaderViewAdapter built here, which reads their
     * sizes on every call; list order is display order.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    /**
     * The caller's adapter before any wrapping; rewrap and item positions both read it.
     */
    private RecyclerView.Adapter originalAdapter;
    OnItemClickListener mOnItemClickListener;
    OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Used for start and end detection, e.g. idle to dragging starts a scroll, dragging to
     * settling does nothing, and settling to idle ends it.
     */
    private int lastScrollState = SCROLL_STATE_IDLE;

    public TRecyclerView(Context context) {
        this(context, null);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFeatureList.init(context, attrs, defStyle);
        addOnItemTouchListener(new RecyclerItemForwarder(this, this));
        // Added rather than set, so scroll listeners that callers add still run alongside this
        // one.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (int i = 0; i < mFeatureList.size(); i++) {
                    Object f = mFeatureList.get(i);
                    if (f instanceof ScrollListener) {
                        if (lastScrollState == SCROLL_STATE_IDLE && newState != SCROLL_STATE_IDLE) {
                            ((ScrollListener) f).onScrollStarted(0, 0);
                        } else if (lastScrollState != SCROLL_STATE_IDLE && newState == SCROLL_STATE_IDLE) {
                            ((ScrollListener) f).onScrollEnded(0, 0);
                        }
                    }
                }
                // Set after the loop so every feature is compared with the same previous state.
                lastScrollState = newState;
            }
        });
    }

    @Override
    public void clearFeatures() {
        mFeatureList.clearFeatures();
    }

    public boolean addFeature(Feature2<? super RecyclerView> feature) {
        return mFeatureList.addFeature(feature);
    }

    public boolean removeFeature(Class<? extends Feature2<? super RecyclerView>> clazz) {
        return mFeatureList.removeFeature(clazz);
    }

    /** The first feature that is an instance of the class, or null. */
    public Feature2<? super RecyclerView> findFeature(Class<?> clazz) {
        for (int i = 0; i < mFeatureList.size(); i++) {
            Feature2<? super RecyclerView> f = mFeatureList.get(i);
            if (clazz.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Stored before wrapping so rewrap can rebuild from the bare adapter when headers or
        // footers change.
        originalAdapter = adapter;
        RecyclerView.Adapter wrapped = adapter;
        // Decorators wrap in list order, so the last added is outermost.
        for (int i = 0; i < mFeatureList.size(); i++) {
            Object f = mFeatureList.get(i);
            if (f instanceof RecyclerAdapterDecorator) {
                wrapped = ((RecyclerAdapterDecorator) f).wrapRecyclerAdapter(wrapped);
            }
        }
        // With no headers or footers, or a null adapter, no HeaderViewAdapter is made and the
        // decorated adapter is set as it is.
        if (wrapped != null && (!headerViews.isEmpty() || !footerViews.isEmpty())) {
            wrapped = new HeaderViewAdapter(headerViews, footerViews, wrapped);
        }
        // Replacing the adapter makes RecyclerView detach the previous one, which lets an earlier
        // HeaderViewAdapter drop its observer on the inner adapter.
        super.setAdapter(wrapped);
    }

    /** The adapter passed to setAdapter, before any wrapping. */
    public RecyclerView.Adapter getRawAdapter() {
        return originalAdapter;
    }

    public void addHeaderView(View view) {
        // Null and a view already listed are ignored, so nothing is rebuilt for them.
        if (view != null && !headerViews.contains(view)) {
            headerViews.add(view);
            rewrap();
        }
    }

    public boolean removeHeaderView(View view) {
        // Removes the first equal view; an absent view returns false and leaves the adapter as it
        // is.
        boolean removed = headerViews.remove(view);
        if (removed) {
            rewrap();
        }
        return removed;
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public void addFooterView(View view) {
        if (view != null && !footerViews.contains(view)) {
            footerViews.add(view);
            rewrap();
        }
    }

    public boolean removeFooterView(View view) {
        boolean removed = footerViews.remove(view);
        if (removed) {
            rewrap();
        }
        return removed;
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    private void rewrap() {
        // Before the first setAdapter, or after setAdapter(null), nothing is rebuilt; views added
        // then are picked up by the next setAdapter.
        if (originalAdapter != null) {
            setAdapter(originalAdapter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        for (int i = 0; i < mFeatureList.size(); i++) {
            Object f = mFeatureList.get(i);
            if (f instanceof TouchCallbacks) {
                ((TouchCallbacks) f).beforeOnTouchEvent(e);
            }
        }
        // Super runs between the two loops, and its result is returned unchanged whatever the
        // features do.
        boolean handled = super.onTouchEvent(e);
        // Reverse order makes the callbacks nest: the first feature called before is the last one
        // called after.
        for (int i = mFeatureList.size() - 1; i >= 0; i--) {
            Object f = mFeatureList.get(i);
            if (f instanceof TouchCallbacks) {
                ((TouchCallbacks) f).afterOnTouchEvent(e);
            }
        }
        return handled;
    }

    /**
     * Turns taps and long presses on the rows of a TRecyclerView into item clicks: the position
     * does not count the header views, and taps on header or footer views are not items.
     */
    abstract static class ItemEventHandler implements RecyclerView.OnItemTouchListener {
        /**
         * The view whose children are hit-tested and whose header count and stored adapter decide
         * the positions.
         */
        private final TRecyclerView host;
        private final GestureDetector detector;

        ItemEventHandler(TRecyclerView host) {
            this.host = host;
            // The detector gets every event through onInterceptTouchEvent, so it sees taps without
            // taking them from the list.
            this.detector = new GestureDetector(host.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = host.findChildViewUnder(e.getX(), e.getY());
                    int position = itemPosition(child);
                    // A result of -1 covers no child under the finger and taps on headers or
                    // footers, so only rows of the stored adapter are clicked.
                    if (position >= 0) {
                        // The click sound plays before the click is handled, whatever
                        // performItemClick returns.
                        child.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        return performItemClick(ItemEventHandler.this.host, child, position, itemId(child));
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = host.findChildViewUnder(e.getX(), e.getY());
                    int position = itemPosition(child);
                    // Haptic feedback follows only a long press that performItemLongClick reports
                    // as handled.
                    if (position >= 0 && performItemLongClick(ItemEventHandler.this.host, child, position, itemId(child))) {
                        child.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                    }
                }
            });
        }

        private int itemPosition(View child) {
            if (child == null) {
                return -1;
            }
            int adapterPos = host.getChildAdapterPosition(child);
            // NO_POSITION comes back for a child whose adapter position is not known, such as one
            // being removed.
            if (adapterPos == RecyclerView.NO_POSITION) {
                return -1;
            }
            // Example: with 2 headers and a stored adapter of 5 rows, adapter position 3 gives 1.
            // Position 1 gives -1 and is rejected as a header, and position 7 gives 5 and is
            // rejected as a footer.
            int pos = adapterPos - host.getHeaderViewsCount();
            RecyclerView.Adapter raw = host.originalAdapter;
            // A null stored adapter makes every tap a miss.
            if (pos < 0 || raw == null || pos >= raw.getItemCount()) {
                return -1;
            }
            return pos;
        }

        private long itemId(View child) {
            // RecyclerView gives NO_ID here unless the adapter has stable ids; HeaderViewAdapter
            // copies that setting from the adapter it wraps.
            return host.getChildItemId(child);
        }

        abstract boolean performItemClick(TRecyclerView parent, View child, int position, long id);

        abstract boolean performItemLongClick(TRecyclerView parent, View child, int position, long id);

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            detector.onTouchEvent(e);
            // Returning false never claims the gesture, so RecyclerView keeps handling scrolls;
            // for the same reason RecyclerView never calls the onTouchEvent below, which stays
            // empty.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /** Puts the header views before and the footer views after the rows of the adapter inside. */
    public static class HeaderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Header i gets type Integer.MIN_VALUE + i and footer j gets Integer.MIN_VALUE / 2 + j.
         * The two ranges stay apart while there are fewer than 2^30 headers, and they must not
         * overlap the inner adapter's own view types.
         */
        private static final int HEADER_BASE = Integer.MIN_VALUE;
        private static final int FOOTER_BASE = Integer.MIN_VALUE / 2;
        /**
         * These are the host's own lists, so sizes read here follow later adds and removes.
         */
        private final List<View> headers;
        private final List<View> footers;
        private final RecyclerView.Adapter inner;
        private final RecyclerView.AdapterDataObserver observer;
        private boolean observing;

        public HeaderViewAdapter(List<View> headers, List<View> footers, RecyclerView.Adapter adapter) {
            this.headers = headers;
            this.footers = footers;
            this.inner = adapter;
            // Mirrors the inner adapter's stable-id setting before any observer is registered,
            // since RecyclerView rejects this change once an adapter has observers.
            super.setHasStableIds(adapter.hasStableIds());
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // Inner positions are shifted by the header count at notify time: with 2
                    // headers, inner rows 0 to 2 changing is reported as positions 2 to 4.
                    notifyItemRangeChanged(start + HeaderViewAdapter.this.headers.size(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + HeaderViewAdapter.this.headers.size(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + HeaderViewAdapter.this.headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + HeaderViewAdapter.this.headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    // A move is reported as a full change instead of being shifted.
                    notifyDataSetChanged();
                }
            };
            // Registered at once so changes are forwarded even before onAttachedToRecyclerView;
            // the flag keeps attach and detach from registering twice or unregistering an observer
            // that is not there.
            adapter.registerAdapterDataObserver(observer);
            observing = true;
        }

        /** The adapter inside. */
        public RecyclerView.Adapter bHU() {
            return inner;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (!observing) {
                inner.registerAdapterDataObserver(observer);
                observing = true;
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (observing) {
                inner.unregisterAdapterDataObserver(observer);
                observing = false;
            }
        }

        public int getHeadersCount() {
            return headers.size();
        }

        public int getFootersCount() {
            return footers.size();
        }

        @Override
        public int getItemCount() {
            // Example: 2 headers, 3 inner rows and 1 footer give 6. Positions 0 and 1 are headers,
            // 2 to 4 are inner rows 0 to 2, and 5 is the footer.
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int h = headers.size();
            if (position < h) {
                return HEADER_BASE + position;
            }
            int n = inner.getItemCount();
            if (position < h + n) {
                return inner.getItemViewType(position - h);
            }
            // In that example, position 5 gives FOOTER_BASE + 0.
            return FOOTER_BASE + (position - h - n);
        }

        @Override
        public long getItemId(int position) {
            int h = headers.size();
            int n = inner.getItemCount();
            // Header and footer positions have no id.
            if (position >= h && position < h + n) {
                return inner.getItemId(position - h);
            }
            return RecyclerView.NO_ID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reverses getItemViewType: a type in the header or footer range picks the view at
            // that index, and any other type goes to the inner adapter.
            if (viewType >= HEADER_BASE && viewType < HEADER_BASE + headers.size()) {
                return new FixedHolder(headers.get(viewType - HEADER_BASE));
            }
            if (viewType >= FOOTER_BASE && viewType < FOOTER_BASE + footers.size()) {
                return new FixedHolder(footers.get(viewType - FOOTER_BASE));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int h = headers.size();
            // Header and footer views are shown as given and never bound.
            if (position >= h && position < h + inner.getItemCount()) {
                inner.onBindViewHolder(holder, position - h);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // The inner adapter did not create the fixed holders, so it is not told about them;
            // the casts are unchecked because the inner adapter is raw.
            if (!(holder instanceof FixedHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        static class FixedHolder extends RecyclerView.ViewHolder {
            FixedHolder(View view) {
                super(detach(view));
                // Not recyclable, so the single view of a header or footer is not put in the
                // shared pool and reused at another position.
                setIsRecyclable(false);
            }

            private static View detach(View view) {
                // A view can have only one parent, so it is taken out of an ordinary parent first;
                // a RecyclerView parent is left for RecyclerView to handle.
                if (view.getParent() instanceof ViewGroup && !(view.getParent() instanceof RecyclerView)) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // A view without layout params gets full width and its own height; the FrameLayout
                // constants are the inherited ViewGroup values.
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new RecyclerView.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
                return view;
            }
        }
    }
}
