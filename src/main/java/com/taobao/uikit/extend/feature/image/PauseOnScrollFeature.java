/*
 * Pauses and resumes image loading in the TImageView descendants of a RecyclerView according to
 * its scroll state. Attaching stores the RecyclerView as host and installs a ScrollStateListener
 * that resumes images when scrolling stops or a fling is interrupted by a drag. The adapter passed
 * to wrapRecyclerAdapter is wrapped so that each bind pauses the item's images while the list is
 * settling and resumes them otherwise. Both actions walk the view tree and go through each image
 * view's ImagePauseFeature.
 */
package com.taobao.uikit.extend.feature.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.feature.callback.RecyclerAdapterDecorator;
import com.taobao.uikit.feature.features.Feature2;
import com.taobao.uikit.feature.view.TImageView;

public class PauseOnScrollFeature extends Feature2 implements RecyclerAdapterDecorator {

    /**
     * Observer registration goes to the wrapped adapter, so its change notifications reach the
     * RecyclerView directly.
     */
    class DelegatingAdapter extends RecyclerView.Adapter {
        private RecyclerView.Adapter delegate;

        protected DelegatingAdapter(RecyclerView.Adapter adapter) {
            this.delegate = adapter;
            // mirror the wrapped adapter's stable id setting
            super.setHasStableIds(adapter.hasStableIds());
        }

        @Override
        public int getItemCount() {
            return delegate.getItemCount();
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Items bound during a fling start paused and are resumed later by the scroll
            // listener; binds at other times resume, so a recycled view paused earlier is resumed.
            if (RecyclerView.SCROLL_STATE_SETTLING != ((RecyclerView)getHost()).getScrollState()) {
                resume(holder.itemView);
            } else {
                pause(holder.itemView);
            }
            // The pause state is set before the wrapped adapter's bind runs.
            delegate.onBindViewHolder(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return delegate.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            delegate.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            delegate.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            delegate.onViewRecycled(holder);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            delegate.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            delegate.unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * Only resumes; pausing happens per bound item, so items already visible are not paused.
     */
    class ScrollStateListener extends RecyclerView.OnScrollListener {
        /**
         * Lets a drag that interrupts a fling be told apart from a drag starting at rest.
         */
        private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch(newState) {
                // Resuming the RecyclerView reaches every attached item at once.
                case RecyclerView.SCROLL_STATE_IDLE:
                    // scroll stop
                    resume(recyclerView);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // IDLE to DRAGGING resumes nothing; SETTLING to DRAGGING resumes all,
                    // otherwise items paused in the fling would stay paused until IDLE.
                    if (RecyclerView.SCROLL_STATE_SETTLING == lastScrollState) {
                        resume(recyclerView);
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
            lastScrollState = newState;
        }
    }

    /**
     * Null when the image view has no ImagePauseFeature; callers then skip it.
     */
    private ImagePauseFeature getImageFeature(TImageView imageView) {
        return (ImagePauseFeature) imageView.findFeature(ImagePauseFeature.class);
    }

    /**
     * A ViewGroup only forwards to its children; only TImageView leaves are acted on.
     */
    private void pause(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            int childCount = viewGroup.getChildCount();
            for(int i=0; i<childCount; i++) {
                pause(viewGroup.getChildAt(i));
            }
        } else if (view instanceof TImageView) {
            TImageView imageView = (TImageView) view;
            ImagePauseFeature feature = getImageFeature(imageView);
            if (feature != null) {
                feature.pause();
            }
        }
    }

    private void resume(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            int childCount = viewGroup.getChildCount();
            for(int i=0; i<childCount; i++) {
                resume(viewGroup.getChildAt(i));
            }
        } else if (view instanceof TImageView) {
            TImageView imageView = (TImageView) view;
            ImagePauseFeature feature = getImageFeature(imageView);
            if (feature != null) {
                feature.resume();
            }
        }
    }

    /**
     * setOnScrollListener replaces a listener set earlier through it, and each call starts a new
     * listener at IDLE.
     */
    public void attachToRecycler(RecyclerView recyclerView) {
        super.setHost(recyclerView);
        recyclerView.setOnScrollListener(new ScrollStateListener());
    }

    @Override
    public RecyclerView.Adapter wrapRecyclerAdapter(RecyclerView.Adapter origin) {
        // Skipping adapters already wrapped keeps repeated calls from nesting wrappers.
        if (origin != null && !(origin instanceof DelegatingAdapter)) {
            origin = new DelegatingAdapter(origin);
        }
        return origin;
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    /**
     * The host must be a RecyclerView, or the cast throws ClassCastException.
     */
    @Override
    public void setHost(View host) {
        attachToRecycler((RecyclerView)host);
    }
}
