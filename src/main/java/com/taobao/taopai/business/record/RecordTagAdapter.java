/*
 * Shows the model's tag list as clickable rows and highlights the row whose position equals the
 * model's active tag index. The adapter keeps no selection of its own. The model holds the active
 * index. A click goes through setSelectedIndex, which stores the new index and asks RecyclerView
 * to rebind the old and new rows, and onBindViewHolder reads the index again on every bind.
 */
package com.taobao.taopai.business.record;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.request.recordtag.TagInfo;

import java.util.List;

public class RecordTagAdapter extends RecyclerView.Adapter<RecordTagAdapter.TagViewHolder> {

    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView tvTag;

        public TagViewHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tv_tag);
            tvTag.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            tvTag.setActivated(!tvTag.isActivated());
            int index = getAdapterPosition();
            setSelectedIndex(index);
            // Replaces the toggle above with the model's answer. Clicking the tag that is already
            // active makes setSelectedIndex return early, so that row stays activated instead of
            // being deselected.
            tvTag.setActivated(model.getActiveTagIndex() == index);
        }

        public void onBind(TagInfo tag, boolean active) {
            tvTag.setText(tag.desc);
            tvTag.setActivated(active);
        }
    }

    public final RecorderModel model;

    public RecordTagAdapter(RecorderModel model) {
        this.model = model;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        View view = LayoutInflater.from(ctx)
            .inflate(R.layout.taopai_item_record_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        int index = model.getActiveTagIndex();
        holder.onBind(model.getTagList().get(position), index == position);
    }

    public void setSelectedIndex(int i) {
        int index = model.getActiveTagIndex();
        if (index == i) {
            return;
        }
        model.setActiveTagIndex(i);

        // A negative old index means no tag was active, so only the new row is rebound. For
        // example, going from 2 to 5 rebinds rows 2 and 5.
        if (index >= 0) {
            notifyItemChanged(index);
        }
        notifyItemChanged(i);
    }

    @Override
    public int getItemCount() {
        List<TagInfo> list = model.getTagList();
        // A null list counts as empty, so no rows are shown.
        return list != null ? list.size() : 0;
    }
}
