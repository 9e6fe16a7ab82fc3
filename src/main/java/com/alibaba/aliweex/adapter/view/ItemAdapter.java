/*
 * Supplies the rows of a dropdown menu list: each row is inflated from the layout resource given
 * to the constructor, and its text and icon views are cached in a ViewHolder stored as the row's
 * tag, so recycled rows skip the lookups. getView paints each DropdownItem with its name, with one
 * of two hex color strings chosen by its selected flag, and with an icon shown or hidden by its
 * showIcon flag. The two color setters swap a string and call notifyDataSetChanged so that visible
 * rows are redrawn.
 */
package com.alibaba.aliweex.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliweex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implement the adapter for dropdown ItemMenu<br/>
 * 
 */
public class ItemAdapter extends BaseAdapter {

	private Context context;
	private int layoutResId;
	private String normalColor;
	private String selectedColor;
	private List<DropdownItem> items = new ArrayList<DropdownItem>();

	public ItemAdapter(Context context, int resId, List<DropdownItem> items) {
		this.context = context;
		this.layoutResId = resId;
		// The caller's list is kept by reference, so later edits to it show up in getCount and
		// getView.
		this.items = items;
		this.selectedColor = "#EE0A3B";
		this.normalColor = "#333333";
	}


	public DropdownItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items move in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DropdownItem item = this.getItemAt(position);
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(this.context).inflate(this.layoutResId, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT));

			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.loc_text);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.loc_icon);
			// The tag holds the holder, so a recycled row reuses it instead of calling
			// findViewById again.
			convertView.setTag(viewHolder);
		} else {
			// A recycled view must have been built by this adapter, or this cast fails.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView.setText(item.getName());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // setters need values like "#333333".
        viewHolder.textView.setTextColor(Color.parseColor(item.isSelected() ? this.selectedColor : this.normalColor));
        // INVISIBLE, unlike GONE, keeps the icon's space, so the text does not shift between rows.
        viewHolder.iconView.setVisibility(item.isShowIcon() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	public class ViewHolder {
		TextView textView;
        ImageView iconView;
	}

	public void setNormalColor(String color) {
		this.normalColor = color;
		notifyDataSetChanged();
	}

	public void setSelectedColor(String color) {
		this.selectedColor = color;
		notifyDataSetChanged();
	}
}
