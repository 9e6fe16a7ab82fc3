/*
 * Feeds a RecyclerView menu whose positions combine the shared primary and secondary item lists
 * with this menu's own custom items. bindItem maps each position to one item, then fills the row's
 * icon, title and message badge. The badge's shape and size depend on the item's message type and
 * text. Each row carries its item as a view tag, which the shared click handler passes to the
 * listener, and GridSpacingItemDecoration spreads a fixed spacing across columns.
 */
package com.taobao.uikit.actionbar;

import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TBPublicMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    private OnMenuItemClickListener listener;
    private ActionMenu menuData;

    public TBPublicMenuAdapter(@NonNull ActionMenu menuData){
        this.menuData = menuData;
    }

    public void bindItem(ViewHolder holder, int position){
        TBPublicMenuItem menuItem = null;
        // Shared positions follow the order first primary item, all secondary items, remaining
        // primary items. With 2 primary (P0, P1) and 3 secondary (S0 to S2): position 0 is P0,
        // positions 1 to 3 are S0 to S2 via position-1, and position 4 is primary[4-3], which is
        // P1. With no primary items, secondaries map one to one from position 0.
        if(position < ActionMenu.primaryItems.size()+ActionMenu.secondaryItems.size()) {
            if(position == 0) {
                if(ActionMenu.primaryItems.size() > 0){
                    menuItem = ActionMenu.primaryItems.get(position);
                } else {
                    menuItem = ActionMenu.secondaryItems.get(position);
                }
            } else {
                // Positions past s (the secondary count) index primaries from 1 upward, since
                // primary index 0 was already shown at position 0.
                if(position > (ActionMenu.secondaryItems.size())) {
                    menuItem = ActionMenu.primaryItems.get(position - ActionMenu.secondaryItems.size());
                } else {
                    if(ActionMenu.primaryItems.size() > 0) {
                        menuItem = ActionMenu.secondaryItems.get(position - 1);
                    } else {
                        menuItem = ActionMenu.secondaryItems.get(position);
                    }
                }
            }
        } else if(position < ActionMenu.primaryItems.size() + ActionMenu.secondaryItems.size() + menuData.customItems.size()){
            menuItem = menuData.customItems.get(position-ActionMenu.primaryItems.size()-ActionMenu.secondaryItems.size());
        }

        // The tag is set even when no item matched, so onClick can hand the listener null for such
        // a row.
        holder.itemView.setTag(menuItem);

        //设置充气内容
        if (menuItem != null) {
            // A URL takes priority over a drawable. Both paths hide the glyph view and clear its
            // text, so a recycled row shows only the image.
            if (!TextUtils.isEmpty(menuItem.mIconUrl)) {
                holder.iconView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageDrawable(null);
                holder.imageView.setImageUrl(menuItem.mIconUrl);
                holder.iconView.setText("");
            } else {
                if (menuItem.mIconDrawable != null) {
                    holder.iconView.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageDrawable(menuItem.mIconDrawable);
                    holder.iconView.setText("");
                } else {
                    // With no icon and no title, both views are emptied but their visibility stays
                    // as the previous bind left it.
                    if (TextUtils.isEmpty(menuItem.mTitle)) {
                        //图标为空时，不显示占位图片
                        holder.imageView.setImageDrawable(null);
                        holder.iconView.setText("");
                    } else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.imageView.setVisibility(View.GONE);
                        // A title like "A:Share" has ':' at index 1, so the icon-font text becomes
                        // "A", everything before the first colon; other titles give an empty
                        // glyph.
                        if(menuItem.getTitle().length()>=2 && menuItem.getTitle().charAt(1) == ':'){
                            holder.iconView.setText(menuItem.getTitle().substring(0,menuItem.getTitle().indexOf(":")));
                        }else {
                            holder.iconView.setText("");
                        }
                        holder.imageView.setImageDrawable(null);
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.imageView.setVisibility(View.GONE);
                    }
                }
            }

            holder.iconView.invalidate();
            holder.imageView.invalidate();
            // The same colon rule trims the visible title, so "A:Share" shows as "Share" while
            // "Share" is shown unchanged; an empty or null title becomes empty text.
            if (!TextUtils.isEmpty(menuItem.getTitle())) {
                //大于两位且第二位字符为": 切除Unicode编码
                if(menuItem.getTitle().length()>=2 && menuItem.getTitle().charAt(1) == ':'){
                    holder.mTitleView.setText(menuItem.getTitle().substring(menuItem.getTitle().indexOf(":") + 1,menuItem.getTitle().length()));
                }else {
                    holder.mTitleView.setText(menuItem.getTitle());
                }

            } else {
                holder.mTitleView.setText("");
            }
            // The badge's existing layout params are edited in place, and each branch that shows a
            // badge sets height, width and left margin so a recycled row keeps no stale size.
            FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) holder.mMessageView.getLayoutParams();
            // Each case that shows a badge returns. A null type, NONE, an empty TEXT message, an
            // empty or "0" DOT_ONLY message, or an unparsable number all reach the code after the
            // switch, which hides the badge. The default case returns without touching the badge.
            if (menuItem.getMessageType() != null) {
                switch (menuItem.getMessageType()) {
                    case TEXT:{
                        if(TextUtils.isEmpty(menuItem.mMessage)){
                            break;
                        }
                        holder.mMessageView.setVisibility(View.VISIBLE);
                        holder.mMessageView.setText(menuItem.mMessage);
                        holder.mMessageView.setBackgroundResource(AppResources.Drawable2.uik_action_message_more_bg);
                        para.height = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_one_height);
                        para.width = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_text_width);
                        para.leftMargin = ((int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_text_margin_left));
                        holder.mMessageView.setLayoutParams(para);
                        holder.mMessageView.setVisibility(View.VISIBLE);

                        return;
                    }

                    case DOT_ONLY:{
                        // An empty or "0" message breaks out of the switch and hides the badge.
                        if(TextUtils.isEmpty(menuItem.mMessage) || "0".equals(menuItem.mMessage)){
                            break;
                        }
                        holder.mMessageView.setVisibility(View.VISIBLE);
                        holder.mMessageView.setBackgroundResource(AppResources.Drawable2.uik_action_message_dot_bg);
                        para.height = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_dot_height);
                        para.width = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_dot_width);
                        para.leftMargin = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_margin_left);
                        holder.mMessageView.setLayoutParams(para);
                        holder.mMessageView.setText("");
                        return;
                    }

                    case DOT_WITH_NUMBER: {
                        try {
                            // Integer.valueOf throws NumberFormatException for null, empty or
                            // non-numeric messages, and the catch turns that into a hidden badge.
                            int number = Integer.valueOf(menuItem.mMessage);
                            // Counts map to three badge forms: above 99 shows an ellipsis at
                            // two-digit width, 10 to 99 shows the number at two-digit width, and 1
                            // to 9 shows the number on the dot background at one-digit width; for
                            // example 150 shows dots, 42 shows "42" and 7 shows "7".
                            if (number > 99) {
                                holder.mMessageView.setVisibility(View.VISIBLE);
                                // The ellipsis glyph depends on Build.MANUFACTURER: one
                                // manufacturer gets bullet dots, all others get middle dots.
                                if (Build.MANUFACTURER.equals("Xiaomi")) {
                                    holder.mMessageView.setText("•••");
                                }else {
                                    holder.mMessageView.setText("···");
                                }
                                holder.mMessageView.setBackgroundResource(AppResources.Drawable2.uik_action_message_more_bg);
                                para.height = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_one_height);
                                para.width = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_two_width);
                                para.leftMargin = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_margin_left);

                            } else if (number >= 10) {
                                holder.mMessageView.setVisibility(View.VISIBLE);
                                holder.mMessageView.setText(String.valueOf(number));
                                holder.mMessageView.setBackgroundResource(AppResources.Drawable2.uik_action_message_more_bg);
                                para.height = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_one_height);
                                para.width = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_two_width);
                                para.leftMargin = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_margin_left);

                            } else if (number > 0) {
                                holder.mMessageView.setVisibility(View.VISIBLE);
                                holder.mMessageView.setText(String.valueOf(number));
                                holder.mMessageView.setBackgroundResource(AppResources.Drawable2.uik_action_message_dot_bg);
                                para.height = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_one_height);
                                para.width = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_one_width);
                                para.leftMargin = (int) holder.itemView.getResources().getDimension(AppResources.Dimen.uik_public_menu_message_margin_left);
                            } else { //number <= 0
                                // Zero or negative counts hide the badge and return before the
                                // layout params are applied.
                                holder.mMessageView.setVisibility(View.GONE);
                                return;
                            }

                            holder.mMessageView.setLayoutParams(para);
                            return;
                        } catch (NumberFormatException e){
                            break;
                        }
                    }
                    case NONE:{
                        break;
                    }
                    default:
                        return;
                }
            }
            // Rows are recycled, so both the text and the visibility must be reset or a row that
            // earlier showed a badge would keep it.
            holder.mMessageView.setText("");
            holder.mMessageView.setVisibility(View.GONE);
        }

    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count must match bindItem's ranges: the shared primary and secondary lists plus this
        // menu's custom items; with 2, 3 and 1 items that is 6 positions.
        return ActionMenu.primaryItems.size()+ActionMenu.secondaryItems.size()+ menuData.customItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((ViewHolder) holder,i);
    }

    @Override
    public void onClick(View view) {
        if(listener != null){
            // The tag set in bindItem is the bound TBPublicMenuItem, which may be null.
            listener.onMenuItemClick((TBPublicMenuItem)view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup,i);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout2.uik_public_menu_item_new, parent,false);
        ViewHolder holder;
        holder = new ViewHolder(convertView);
        convertView.setOnClickListener(this);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TIconFontTextView iconView;
        TUrlImageView imageView;
        TextView mTitleView;
        TextView mMessageView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(AppResources.Id.uik_public_menu_item_icon);
            imageView = itemView.findViewById(AppResources.Id.uik_public_menu_item_image);
            mTitleView = itemView.findViewById(AppResources.Id.uik_public_menu_item_title);
            mMessageView = itemView.findViewById(AppResources.Id.uik_public_menu_item_message);
        }
    }

    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration{
        private int spacing;
        private int spanCount;
        private boolean reverseOrder = false;

        public GridSpacingItemDecoration(int spanCount , int spacing,boolean reverseOrder){
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.reverseOrder = reverseOrder;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column index is the adapter position modulo spanCount, which matches the layout
            // only when items fill columns in order with single spans.
            int spanIndex = parent.getChildAdapterPosition(view) % spanCount;
            if(reverseOrder){
                // Reverse mode puts full spacing on both outer edges. With spanCount 4 and spacing
                // 20, columns 0 to 3 get left/right 20/5, 15/10, 10/15 and 5/20, so every inner
                // gap is 20. The first row also gets top spacing, and every row gets bottom
                // spacing.
                outRect.left = (spacing - (spanIndex * spacing / spanCount));
                outRect.right = ((spanIndex + 1) * spacing / spanCount);
                if(parent.getChildAdapterPosition(view) < spanCount){
                    outRect.top = (spacing);
                }
                outRect.bottom = (spacing);
            }else {
                // Normal mode leaves the outer edges flush. With spanCount 4 and spacing 20,
                // columns get left/right 0/15, 5/10, 10/5 and 15/0, so inner gaps are 20 and each
                // column gives up 15 pixels equally. Only rows after the first get top spacing,
                // and none get bottom spacing.
                outRect.left = ((spanIndex) * spacing / spanCount);
                outRect.right = (spacing - (spanIndex + 1) * spacing / spanCount);
                if(parent.getChildAdapterPosition(view) >= spanCount){
                    outRect.top = (spacing);
                }
            }
        }
    }

    public interface OnMenuItemClickListener{
        void onMenuItemClick(TBPublicMenuItem menuItem);
    }
}
