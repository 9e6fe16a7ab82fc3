/*
 * Feeds the rows of a popup menu list from three sources: the two static lists shared by all
 * ActionMenu instances, sMenuItems and sTopMenuItems, followed by the customMenuItems of the menu
 * passed in. getView asks getItem for the item at a position, then reuses or inflates a single row
 * layout whose child views are cached in a ViewHolder tag. It then fills the icon, dividers, title
 * and message badge. The shared lists are read on every call, so getCount and getItem always
 * reflect their current sizes.
 */
package com.taobao.uikit.actionbar;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.taobao.TIconFontTextView;

import com.taobao.uikit.actionbar.R.Dimen;
import com.taobao.uikit.actionbar.R.Drawable2;
import com.taobao.uikit.actionbar.R.Id;
import com.taobao.uikit.actionbar.R.Layout2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ActionMenuAdapter extends BaseAdapter {

    /**
     * Holds the row's child views, looked up once when the row is inflated and stored as the row's
     * tag, so later binds skip findViewById.
     */
    private static class ViewHolder {
        TIconFontTextView iconText;
        TUrlImageView iconImage;
        TextView mTitleView;
        TextView mMessageView;
        View divider;
        View secondDivider;
    }


    /**
     * Used for the layout inflater and for reading the badge dimensions.
     */
    private Context context;
    /**
     * Supplies this adapter's own customMenuItems and the firstViewType flag; the shared lists are
     * read statically from ActionMenu instead.
     */
    private ActionMenu menu;

    public ActionMenuAdapter(Context context, @NonNull ActionMenu menu) {
        this.context = context;
        this.menu = menu;
    }

    @Override
    public int getCount() {
        return ActionMenu.sMenuItems.size() + ActionMenu.sTopMenuItems.size() + menu.customMenuItems.size();
    }

    // Maps a flat position onto the two shared lists first, then onto this menu's own items.
    @Override
    public Object getItem(int location) {
        // With M general items and T top items, position 0 takes the first general item and
        // positions 1 to T take the top items, and the remaining general items follow; for M=3 and
        // T=2 the order is general[0], top[0], top[1], general[1], general[2]. When M is 0, the
        // top items start at position 0 instead.
        if (location < ActionMenu.sMenuItems.size() + ActionMenu.sTopMenuItems.size()) {
            if (location == 0) {
                if (ActionMenu.sMenuItems.size() > 0) {
                    return ActionMenu.sMenuItems.get(location);
                } else {
                    return ActionMenu.sTopMenuItems.get(location);
                }
            } else {
                if (location > ActionMenu.sTopMenuItems.size()) {
                    return ActionMenu.sMenuItems.get(location - ActionMenu.sTopMenuItems.size());
                } else {
                    if (ActionMenu.sMenuItems.size() > 0) {
                        return ActionMenu.sTopMenuItems.get(location - 1);
                    } else {
                        return ActionMenu.sTopMenuItems.get(location);
                    }
                }
            }
        } else if (location < (ActionMenu.sMenuItems.size() + ActionMenu.sTopMenuItems.size() + menu.customMenuItems.size())) {
            // Custom items come after all shared items; with M=3 and T=2, position 5 maps to
            // customMenuItems[0].
            return menu.customMenuItems.get(location - ActionMenu.sMenuItems.size() - ActionMenu.sTopMenuItems.size());
        } else {
            // Positions at or past getCount yield null, and getView then returns a null row.
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the menu flag, so every row of one adapter reports the same
        // type.
        if (menu.firstViewType) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null item, from a position past the end, ends the bind with no view.
        TBPublicMenuItem item = (TBPublicMenuItem) getItem(position);
        if (item == null) {
            return null;
        }
        // A row is inflated only when the list offers no recycled view; the holder is attached as
        // its tag so that recycled rows can be rebound directly.
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    Layout2.uik_public_menu_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.iconText = (TIconFontTextView) convertView.findViewById(Id.uik_public_menu_item_icon);
            holder.iconImage = (TUrlImageView) convertView.findViewById(Id.uik_public_menu_item_image);
            holder.mTitleView = (TextView) convertView.findViewById(Id.uik_public_menu_item_title);
            holder.mMessageView = (TextView) convertView.findViewById(Id.uik_public_menu_item_message);
            holder.divider = convertView.findViewById(Id.uik_public_menu_item_divider);
            holder.secondDivider = convertView.findViewById(Id.uik_public_menu_item_divider2);
            convertView.setTag(holder);

        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Icon sources are checked in order: a URL, then a drawable, then a glyph prefix carried
        // in the title; whichever applies hides the other icon view.
        if (!TextUtils.isEmpty(item.mIconUrl)) {
            holder.iconText.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.VISIBLE);
            // Clearing first stops a recycled row from showing the previous item's image while the
            // URL loads.
            holder.iconImage.setImageDrawable(null);
            holder.iconImage.setImageUrl(item.mIconUrl);
            holder.iconText.setText("");
        } else if (item.mIconDrawable != null) {
            holder.iconText.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.iconImage.setImageDrawable(item.mIconDrawable);
            holder.iconText.setText("");

        } else if (!TextUtils.isEmpty(item.mTitle)) {
            holder.iconText.setVisibility(View.VISIBLE);
            holder.iconImage.setVisibility(View.GONE);
            // A title such as "X:Scan", whose second character is a colon, carries a one-character
            // icon-font glyph before the colon; here "X" becomes the glyph text, and any other
            // title leaves the glyph empty.
            if (item.getTitle().length() >= 2 && item.getTitle().charAt(1) == (char) 0x3A) {
                holder.iconText.setText(item.getTitle().substring(0, item.getTitle().indexOf(":")) + "");
                
            } else {
                holder.iconText.setText("");
            }
            holder.iconImage.setImageDrawable(null);
            holder.iconText.setVisibility(View.VISIBLE);
            holder.iconImage.setVisibility(View.GONE);
        } else {
            // With no icon source, both views are emptied but their visibility is left as the
            // previous bind set it.
            holder.iconImage.setImageDrawable(null);
            holder.iconText.setText("");
        }
        holder.iconText.invalidate();
        holder.iconImage.invalidate();
        // Dividers are reset on every bind because rows are recycled; the last row drops its
        // bottom divider.
        holder.divider.setVisibility(View.VISIBLE);
        holder.secondDivider.setVisibility(View.GONE);
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        }
        // An extra divider marks the row at position T when top items exist; when M is above 0,
        // that row is the last top item, closing the group at positions 1 to T.
        if (ActionMenu.sTopMenuItems.size() > 0 && position == ActionMenu.sTopMenuItems.size()) {
            holder.secondDivider.setVisibility(View.VISIBLE);
        }

        // The same colon rule strips the glyph prefix from the label, so "X:Scan" shows "Scan"; a
        // null or empty title clears the label.
        if (!TextUtils.isEmpty(item.getTitle())) {
            if (item.getTitle().length() >= 2 && item.getTitle().charAt(1) == (char) 0x3A) {
                holder.mTitleView.setText(item.getTitle().substring(item.getTitle().indexOf(":") + 1,
                        item.getTitle().length()));
            } else {
                holder.mTitleView.setText(item.getTitle());
            }
        } else {
            holder.mTitleView.setText("");
        }
        // The badge's layout params are edited in place and reapplied by each branch that shows
        // the badge, because size and right margin differ between badge styles.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mMessageView.getLayoutParams();

        if (item.getMessageMode() != null) {
            switch (item.getMessageMode()) {
                // This case returns only when the badge is shown. An empty or "0" message falls
                // through to the reset at the end and is hidden.
                case DOT_ONLY:
                    if (!TextUtils.isEmpty(item.mMessage) && !"0".equals(item.mMessage)) {
                        holder.mMessageView.setVisibility(View.VISIBLE);
                        holder.mMessageView.setBackgroundResource(Drawable2.uik_action_message_dot_bg);
                        params.height = (int) context.getResources().getDimension(
                                Dimen.uik_action_message_dot_height);
                        params.width = (int) context.getResources().getDimension(
                                Dimen.uik_action_message_dot_width);
                        params.rightMargin = (int) context.getResources().getDimension(
                                Dimen.uik_public_menu_item_message_dot_marginRight);
                        holder.mMessageView.setLayoutParams(params);
                        holder.mMessageView.setText("");
                        return convertView;
                    }
                    break;
                // The message is parsed as a count; a null or non-numeric message throws
                // NumberFormatException, which is caught below.
                case DOT_WITH_NUMBER:
                    try {
                        int num = Integer.valueOf(item.mMessage);
                        // Above 99, the count is replaced by a three-dot string, with a different
                        // dot character when Build.MANUFACTURER matches one maker. From 10 to 99
                        // the digits appear on the wider two-digit background, and from 1 to 9 on
                        // the dot background.
                        if (num > 99) {
                            holder.mMessageView.setVisibility(View.VISIBLE);
                            if (Build.MANUFACTURER.equals("Xiaomi")) {
                                holder.mMessageView.setText("•••");
                            } else {
                                holder.mMessageView.setText("···");
                            }
                            holder.mMessageView.setBackgroundResource(Drawable2.uik_action_message_more_bg);
                            params.height = (int) context.getResources().getDimension(
                                    Dimen.uik_action_message_two_num_height);
                            params.width = (int) context.getResources().getDimension(
                                    Dimen.uik_action_message_two_num_width);
                            params.rightMargin = (int) context.getResources().getDimension(
                                    Dimen.uik_public_menu_item_message_two_marginRight);

                        } else if (num >= 10) {
                            holder.mMessageView.setVisibility(View.VISIBLE);
                            holder.mMessageView.setText(String.valueOf(num));
                            holder.mMessageView.setBackgroundResource(Drawable2.uik_action_message_more_bg);
                            params.height = (int) context.getResources().getDimension(
                                    Dimen.uik_action_message_two_num_height);
                            params.width = (int) context.getResources().getDimension(
                                    Dimen.uik_action_message_two_num_width);
                            params.rightMargin = (int) context.getResources().getDimension(
                                    Dimen.uik_public_menu_item_message_two_marginRight);
                        } else if (num > 0) {
                            holder.mMessageView.setVisibility(View.VISIBLE);
                            holder.mMessageView.setText(String.valueOf(num));
                            holder.mMessageView.setBackgroundResource(Drawable2.uik_action_message_dot_bg);
                            // Width and height both read the one-digit height dimension, so the
                            // single-digit badge is as wide as it is tall.
                            params.height = (int) context.getResources().getDimension(
                                    Dimen.uik_action_message_one_num_height);
                            params.width = (int) context.getResources().getDimension(
                                    Dimen.uik_action_message_one_num_height);
                            params.rightMargin = (int) context.getResources().getDimension(
                                    Dimen.uik_public_menu_item_message_one_marginRight);
                        } else {
                            // A count of zero or less hides the badge and returns at once.
                            holder.mMessageView.setVisibility(View.GONE);
                            return convertView;
                        }
                        holder.mMessageView.setLayoutParams(params);
                        return convertView;
                    } catch (NumberFormatException e) {
                        // This break leaves the switch rather than falling into TEXT, so an
                        // unparsable count ends at the hidden-badge reset below.
                        break;
                    }
                case TEXT:
                    // Any non-empty message is shown as it is, on the two-digit background and at
                    // the two-digit width and height.
                    if (!TextUtils.isEmpty(item.mMessage)) {
                        holder.mMessageView.setVisibility(View.VISIBLE);
                        holder.mMessageView.setText(item.mMessage);
                        holder.mMessageView.setBackgroundResource(Drawable2.uik_action_message_more_bg);
                        params.height = (int) context.getResources().getDimension(
                                Dimen.uik_action_message_two_num_height);
                        params.width = (int) context.getResources().getDimension(
                                Dimen.uik_action_message_two_num_width);
                        params.rightMargin = (int) context.getResources().getDimension(
                                Dimen.uik_public_menu_item_message_two_marginRight);
                        holder.mMessageView.setLayoutParams(params);
                        holder.mMessageView.setVisibility(View.VISIBLE);
                        return convertView;
                    }
                    break;
                // NONE, an empty TEXT or DOT_ONLY message, a failed parse and a null mode all
                // reach the reset below, which blanks and hides the badge.
                case NONE:
                    break;
                default:
                    // Any other mode returns without touching the badge, so it keeps whatever the
                    // recycled row last showed.
                    return convertView;
            }
        }
        // Shared exit for every badge path that did not return early.
        holder.mMessageView.setText("");
        holder.mMessageView.setVisibility(View.GONE);
        return convertView;
    }
}
