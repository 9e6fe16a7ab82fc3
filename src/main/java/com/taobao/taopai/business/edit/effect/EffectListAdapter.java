/*
 * Feeds a RecyclerView one undo item at position 0 followed by one item per EffectRes, so list
 * positions are one ahead of array indices. Stable ids are on: undo uses 0 and each effect uses
 * its effect value. Holders come from EffectViewHolder.newInstance with whichever of the editor or
 * callback the chosen constructor set, the other being null.
 */
package com.taobao.taopai.business.edit.effect;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.edit.EffectTrackEditor;

public class EffectListAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final EffectRes[] effectList;
    private final EffectViewHolder.EffectEditCallback mEffectEditCallback;
    private EffectTrackEditor editor;

    private static final int VIEW_TYPE_UNDO   = 0;
    private static final int VIEW_TYPE_EFFECT = 1;

    public EffectListAdapter(EffectTrackEditor editor, EffectRes[] effectList)
    {
        super();
        setHasStableIds(true);
        this.editor = editor;
        this.effectList = effectList;

        mEffectEditCallback = null;
    }

    public EffectListAdapter(EffectRes[] effectList, EffectViewHolder.EffectEditCallback effectEditCallback)
    {
        super();
        setHasStableIds(true);
        this.editor = null;
        this.effectList = effectList;
        mEffectEditCallback = effectEditCallback;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the undo item, so an empty array still yields one item.
        return effectList.length + 1;
    }

    @Override
    public long getItemId(int position)
    {
        if (0 == position) {
            return 0L;
        }
        // Stable ids need distinct effect values, and an effect equal to 0 would collide with the
        // undo item's id.
        return effectList[position - 1].effect;
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position) {
            return VIEW_TYPE_UNDO;
        }
        return VIEW_TYPE_EFFECT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The undo holder binds nothing. Effect positions map back to the array with position - 1,
        // so position 1 binds effectList[0].
        if (holder.getItemViewType() == VIEW_TYPE_EFFECT) {
            final EffectRes effect = effectList[position - 1];
            ((EffectViewHolder)holder).onBind(effect);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final boolean isUndoButton = viewType == VIEW_TYPE_UNDO;
        return EffectViewHolder.newInstance(parent, editor,  isUndoButton, mEffectEditCallback);
    }
}
