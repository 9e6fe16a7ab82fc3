/*
 * Adapter for the emoji grid. It shows one cell per path in the shared list, and when the list is
 * not empty it adds one footer row with a tip. View type 0 builds a 60dp-high item view bound to a
 * path, and type 10000 builds a screen-wide centred text. Any other type throws.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.emoji;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.ScreenUtils;

import java.util.List;

/**
 * 钉钉表情页adapter
 */
public class StickerEmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type for emoji cells.
     */
    private static final int COMMOM_TYPE = 0;
    /**
     * Type for the single trailing footer.
     */
    private static final int FOOTER_TYPE = 10000;
    /**
     * Held by reference and filled by the presenter; the adapter never changes it.
     */
    private List<String> mList;
    private StickerEmojiItemView.OnItemClickListener itemListener;

    public StickerEmojiAdapter(List<String> list, StickerEmojiItemView.OnItemClickListener listener) {
        mList = list;
        itemListener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, but only when there are emojis: 0 paths give 0 items, 5
        // paths give 6.
        return mList.isEmpty() ? 0 : mList.size() + 1;
    }

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the footer.
		return position == getItemCount() - 1 ? FOOTER_TYPE : COMMOM_TYPE;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		// Footer holders bind nothing; their text is set when they are created.
		if (type == COMMOM_TYPE) {
			((StickerEmojiItemView) ((CommonViewHolder) holder).itemView).bind(mList.get(position));
		}
    }

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view;
		switch (viewType) {
			case COMMOM_TYPE:
				view = new StickerEmojiItemView(parent.getContext(), itemListener);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ThemeConstants.dp60));
				break;
			case FOOTER_TYPE:
				TextView tip = ViewFactory.createTextView(parent.getContext(), ThemeConstants.color575960, 14);
				tip.setGravity(Gravity.CENTER);
				tip.setText(R.string.emoji_dingding_tip);
				view = tip;
				// Width is the full screen so the tip row fills the grid width.
				tip.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ThemeConstants.dimen80Dp));
				break;
			default:
				throw new RuntimeException("view type invalid");
		}
		return new CommonViewHolder(view);
	}
}
