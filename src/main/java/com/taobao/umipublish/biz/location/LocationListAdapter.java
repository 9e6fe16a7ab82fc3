/*
 * RecyclerView adapter for the location list. It lays rows out as one header at position 0, then
 * one row per LocationInfo, then an optional footer at the end. Each bind maps the adapter
 * position back to items by subtracting one. Rows whose id matches selectedInfo get a visible
 * check mark. Header and item rows get a PositionClickListener, which calls the ItemClickListener
 * given to the constructor. setItems replaces the data, appendItems adds a page, and setHasFooter
 * toggles the footer; each one calls notifyDataSetChanged, so the whole list rebinds.
 */
package com.taobao.umipublish.biz.location;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.umipublish.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-visible so PositionClickListener can read the tapped entry; index i here is adapter
     * position i + 1.
     */
    List<LocationInfo> items = new ArrayList<>();
    ItemClickListener listener;
    /**
     * When true, getItemCount reserves one extra last position, which getItemViewType reports as
     * type 2.
     */
    private boolean hasFooter;
    private LocationInfo selectedInfo;

    public LocationListAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedInfo(LocationInfo selectedInfo) {
        this.selectedInfo = selectedInfo;
    }

    /**
     * Clears and refills the same list instance rather than keeping newItems, so later appends
     * never change the caller's list.
     */
    public void setItems(List<LocationInfo> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView descView;
        public View checkedView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(ResourceIds.id.tv_topic_title);
            descView = (TextView) itemView.findViewById(ResourceIds.id.tv_topic_desc);
            checkedView = itemView.findViewById(ResourceIds.id.tv_checked);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    public void appendItems(List<LocationInfo> addItems) {
        items.addAll(addItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no items the adapter reports zero rows, so neither the header nor the footer is
        // shown.
        if (items == null || items.size() == 0) {
            return 0;
        }
        // One extra row for the header. For example, 3 items with hasFooter true give 5 rows:
        // header 0, items 1 to 3, footer 4.
        int extra = items.size() + 1;
        if (hasFooter) {
            extra += 1;
        }
        return extra;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, type 2 the footer, and type 1 any item row; onCreateViewHolder
        // inflates a different layout for each.
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1 && hasFooter) {
            return 2;
        } else {
            return 1;
        }
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        if (type == 1) {
            TopicViewHolder h = (TopicViewHolder) holder;
            // Position 1 is the first item because position 0 is taken by the header.
            LocationInfo info = items.get(position - 1);
            h.tvTitle.setText(info.name);
            // A missing or empty address hides the description line entirely instead of leaving an
            // empty gap.
            if (TextUtils.isEmpty(info.address)) {
                h.descView.setVisibility(View.GONE);
            } else {
                h.descView.setVisibility(View.VISIBLE);
                h.descView.setText(info.address);
            }
            // Matching is by id, so a selection passed in from another screen is still marked even
            // if it is a different object.
            if (selectedInfo != null && selectedInfo.id.equals(info.id)) {
                h.checkedView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so titles stay aligned
                // across rows.
                h.checkedView.setVisibility(View.INVISIBLE);
            }
        }

        // The footer gets no click handler. Recycled holders get a fresh listener on every bind,
        // so the captured position always matches the current row.
        if (type == 1 || type == 0) {
            holder.itemView.setOnClickListener(new PositionClickListener(LocationListAdapter.this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.lay_umi_location_item_no_option, parent, false));
        } else if (viewType == 2) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.lay_umi_location_item_footer, parent, false));
        } else {
            return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.lay_umi_location_item, parent, false));
        }
    }

    public interface ItemClickListener {
        void onItemClick(LocationInfo info);
    }

}
