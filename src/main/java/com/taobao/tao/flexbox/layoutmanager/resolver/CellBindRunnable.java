/*
 * Runs the prepare, bind and finish steps for one list cell's resolver through the cell adapter's
 * inner adapter, then may ask the parent list to load more.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

class CellBindRunnable implements Runnable {
    final CellResolver.ListCellAdapter cellAdapter;
    final BaseViewResolver resolver;
    final int position;

    CellBindRunnable(CellResolver.ListCellAdapter cellAdapter, BaseViewResolver resolver, int position) {
        this.cellAdapter = cellAdapter;
        this.resolver = resolver;
        this.position = position;
    }

    @Override
    public void run() {
        cellAdapter.adapter.prepareResolver(resolver);
        cellAdapter.adapter.bindResolver(resolver);
        cellAdapter.adapter.finishResolver(resolver);
        // Fires only at the second-to-last cell and only when preLoadHeight is set: with 10 cells
        // that is position 8, and with 1 or 2 cells it is position 0.
        if (position == Math.max(0, cellAdapter.getCount() - 2) && cellAdapter.this$0.preLoadHeight) {
            ((ListViewResolver) cellAdapter.this$0
                    .getParent()).loadMore();
        }
    }
}
