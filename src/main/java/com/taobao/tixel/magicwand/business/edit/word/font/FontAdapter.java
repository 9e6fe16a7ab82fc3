/*
 * Feeds font entries into a RecyclerView, one FontItemView per row cell. The list passed in is
 * kept by reference, so callers that mutate it and then notify the adapter change what is shown.
 * Each created item view gets the same click listener, which receives the clicked FontData.
 */
package com.taobao.tixel.magicwand.business.edit.word.font;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;

import java.util.List;

public class FontAdapter extends CommonDataAdapter<FontData>
{
    private FontItemView.FontClickListener listener;

    public FontAdapter(List<FontData> list, FontItemView.FontClickListener listener) {
        mList = list;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Only holders made by onCreateViewHolder are bound; any other holder type is left
        // untouched.
        if (viewHolder instanceof CommonViewHolder) {
            FontItemView view = (FontItemView)((CommonViewHolder)viewHolder).itemView;
            view.bind(mList.get(i));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        FontItemView view = new FontItemView(parent.getContext(), listener);
        // Width fills the grid cell and height is fixed at 48dp, so each tile's height does not
        // depend on its content.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ThemeConstants.dimen48Dp));
        return new CommonViewHolder(view);
    }
}
