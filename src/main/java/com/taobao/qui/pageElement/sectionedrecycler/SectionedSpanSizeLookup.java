/*
 * Makes section headers and footers span the whole grid row and gives every item one span; with a
 * span count of 3, a header returns 3. Both fields must be set before the grid asks for span
 * sizes.
 */
package com.taobao.qui.pageElement.sectionedrecycler;

import androidx.recyclerview.widget.GridLayoutManager;

public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    protected GridLayoutManager gridLayoutManager;
    protected AbstractSectionedRecyclerViewAdapter<?, ?, ?> sectionedAdapter;

    @Override
    public int getSpanSize(int position) {
        // Headers and footers span the full RecyclerView width
        if (sectionedAdapter.isHeader(position)
                || sectionedAdapter.isFooter(position)) {
            return gridLayoutManager.getSpanCount();
        }
        return 1;
    }

}
