/*
 * Runs the prepare, bind and finish steps for one recycler cell's resolver, then may ask the
 * parent RecycleViewResolver to load more.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

class RecyclerBindRunnable implements Runnable {
    final CellResolver.RecyclerViewAdapter recyclerAdapter;
    final BaseViewResolver resolver;
    final int position;

    RecyclerBindRunnable(CellResolver.RecyclerViewAdapter recyclerAdapter, BaseViewResolver resolver, int position) {
        this.recyclerAdapter = recyclerAdapter;
        this.resolver = resolver;
        this.position = position;
    }

    @Override
    public void run() {
        recyclerAdapter.adapter.prepareResolver(resolver);
        recyclerAdapter.adapter.bindResolver(resolver);
        recyclerAdapter.adapter.finishResolver(resolver);
        // Preloading fires only when preLoadHeight is set, at position max(0, itemCount - 2):
        // position 8 of 10 items, or position 0 for one or two items.
        if (position == Math.max(0, recyclerAdapter.getItemCount() - 2) && recyclerAdapter.this$0.preLoadHeight) {
            ((RecycleViewResolver) recyclerAdapter.this$0
                    .getParent()).loadMore();
        }
    }
}
