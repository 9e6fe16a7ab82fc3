/*
 * Shows TTS materials as ToneItemView cells and tracks a single selection by name, not by
 * position. A tap goes straight to the TtsItemSelectListener without changing the selection, so
 * the owner must call setSelectedName or clearSelection to update the highlight. getSelectedDetail
 * looks the stored name up again in the current data. A selection therefore survives setData only
 * if an item with the same name is still present.
 */
package com.taobao.tixel.pibusiness.edit.tts;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.pibusiness.edit.tone.ToneItemView;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EditorTTSAdapter extends RecyclerView.Adapter
{
    /**
     * The adapter's own list; setData replaces its whole contents.
     */
    private final List<MaterialDetail> mDataList = new ArrayList<>();
    private final TtsItemSelectListener listener;
    private String selectedName;

    public EditorTTSAdapter(TtsItemSelectListener listener)
    {
        this.listener = listener;
    }

    private void onItemClicked(MaterialDetail detail, View view)
    {
        // Selection state is left unchanged here; highlighting depends on the listener calling
        // back into the adapter.
        listener.onItemSelected(detail);
    }

    /**
     * Only the first row whose name matches is refreshed. The previously selected row is not
     * notified, so calling clearSelection first makes both rows redraw.
     */
    public void setSelectedName(String selectedName)
    {
        this.selectedName = selectedName;
        for (int i = 0; i < mDataList.size(); i++) {
            MaterialDetail detail = mDataList.get(i);
            if (TextUtils.equals(this.selectedName,detail.getName())){
                notifyItemChanged(i);
                break;
            }
        }
    }

    @NonNull
    public CommonViewHolder createItemView(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = new ToneItemView(parent.getContext());
        // Each cell has a fixed size of 60dp by 70dp.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(UiStyles.dp60, UiStyles.dimen70dp));
        return new CommonViewHolder(itemView);
    }

    public void bindItem(@NonNull CommonViewHolder holder, int position)
    {
        MaterialDetail detail = mDataList.get(position);
        ToneItemView itemView = (ToneItemView) holder.itemView;
        // An item is drawn as selected when its name equals selectedName. With a null selection,
        // only an item with a null name matches, because TextUtils.equals treats two nulls as
        // equal.
        itemView.bind(detail.getName(), TextUtils.equals(detail.getName(),selectedName));
        // A new listener is set on each bind so that it captures the detail now bound to this
        // recycled view.
        itemView.setOnClickListener((view) -> onItemClicked(detail, view));
    }

    public void clearSelection(){
        // If the selected name is not in the current list, nothing is refreshed and selectedName
        // is kept.
        for (int i = 0; i < mDataList.size(); i++) {
            MaterialDetail detail = mDataList.get(i);
            if (TextUtils.equals(selectedName,detail.getName())){
                selectedName = null;
                notifyItemChanged(i);
                break;
            }
        }
    }

    public MaterialDetail getSelectedDetail(){
        for (MaterialDetail detail : mDataList) {
            // A null or empty selected name returns null, even if some item has an empty name.
            if (!TextUtils.isEmpty(selectedName) && TextUtils.equals(selectedName,detail.getName())){
                return detail;
            }
        }
        return null;
    }

    @Override
    public int getItemCount()
    {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only ever returns a CommonViewHolder.
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return createItemView(parent, viewType);
    }

    public void setData(List<MaterialDetail> items)
    {
        mDataList.clear();
        mDataList.addAll(items);
        // Refreshes every row, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public interface TtsItemSelectListener
    {
        void onItemSelected(MaterialDetail item);
    }
}
