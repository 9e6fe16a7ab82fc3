/*
 * Flattens sections into one list of RecyclerView positions. Each section with at least one item
 * becomes a header row, then its item rows, then a footer row if hasFooter says so; empty sections
 * get no rows at all. Four parallel arrays record, for each flat position, its header flag, footer
 * flag, section index and item index. They are built on the first isHeader or isFooter call and
 * rebuilt on every change notification through the observer registered in the constructor, so
 * subclasses must call a notify method after changing data.
 */
package com.taobao.qui.pageElement.sectionedrecycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractSectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * All four arrays have the length returned by countItems, and index i in each describes flat
     * position i.
     */
    private int[] sectionIndexes = null;
    private int[] itemIndexes = null;
    private boolean[] isHeaderFlags = null;
    private boolean[] isFooterFlags = null;
    private int count = 0;

    public AbstractSectionedRecyclerViewAdapter() {
        registerAdapterDataObserver(new AdapterObserver());
    }

    private void setItemFlags(int pos, boolean isHeader, boolean isFooter, int sectionPos, int itemPos) {
        isHeaderFlags[pos] = isHeader;
        isFooterFlags[pos] = isFooter;
        sectionIndexes[pos] = sectionPos;
        itemIndexes[pos] = itemPos;
    }

    /**
     * countItems and buildSectionIndex must see the same section sizes and footer answers during
     * one rebuild, or the positions written would not match the allocated length.
     */
    private void refreshSections() {
        count = countItems();
        allocateArrays(count);
        buildSectionIndex();
    }

    private int countItems() {
        int nsec = getSectionCount();
        int count = 0;
        for (int i = 0; i < nsec; i++) {
            int size = getItemCountInSection(i);
            if (size > 0) {
                count += size + 1;  // add one for header
                if (hasFooter(i)) {
                    count += 1;  // add one for footer
                }
            }
        }

        return count;
    }

    /**
     * Example: sizes [2, 0, 1] with a footer only on section 0 give 6 rows. Row 0 is the header,
     * rows 1 and 2 are items and row 3 is the footer; section 1 is skipped; section 2 has its
     * header at 4 and its item at 5.
     */
    private void buildSectionIndex() {
        int nsec = getSectionCount();
        int pos = 0;
        for (int sec = 0; sec < nsec; sec++) {
            int size = getItemCountInSection(sec);
            if (size == 0) {
                continue;
            }

            // Header section
            setItemFlags(pos, true, false, sec, 0);
            pos++;

            // Data items
            for (int item = 0; item < size; item++) {
                setItemFlags(pos, false, false, sec, item);
                pos++;
            }

            // Footer section
            if (hasFooter(sec)) {
                // Headers and footers store item index 0, so itemIndexes alone cannot tell them
                // apart from the first item; the flags must be checked.
                setItemFlags(pos, false, true, sec, 0);
                pos++;
            }
        }
    }

    private void allocateArrays(int size) {
        sectionIndexes = new int[size];
        itemIndexes = new int[size];
        isHeaderFlags = new boolean[size];
        isFooterFlags = new boolean[size];
    }

    protected abstract int getSectionCount();

    public boolean isHeader(int position) {
        if (isHeaderFlags == null) {
            refreshSections();
        }
        // Positions outside the built range return false rather than throwing, including positions
        // added by a change that was never notified.
        if (position >= 0 && position < isHeaderFlags.length) {
            return isHeaderFlags[position];
        }
        return false;
    }

    public boolean isFooter(int position) {
        if (isFooterFlags == null) {
            refreshSections();
        }
        if (position >= 0 && position < isFooterFlags.length) {
            return isFooterFlags[position];
        }
        return false;
    }

    protected abstract int getItemCountInSection(int sectionIndex);

    protected abstract boolean hasFooter(int sectionIndex);


    class AdapterObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            refreshSections();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            refreshSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshSections();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            refreshSections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshSections();
        }

    }

}
