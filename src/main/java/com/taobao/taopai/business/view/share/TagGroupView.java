/*
 * Builds one tag group entirely in code: a title over a wrapping flow of pill-shaped labels.
 * setData recreates the labels from a group bean and pre-selects those whose ids match the given
 * list. A click flips a label's selected state, which drives its background and text color, and
 * then reports the tag and its new state to the listener. FlowLayout breaks rows with the same
 * walk when measuring and when laying out.
 */
package com.taobao.taopai.business.view.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.bean.share.TagResultModel;

import java.util.List;

/**
 * One group of video tags: the group's name above its tags, which the user checks and unchecks;
 * every change is told to the listener.
 */
public class TagGroupView extends LinearLayout {

    /**
     * Fired only by clicks, with the tag and whether it is now checked; the checked state that
     * setData sets up is not reported.
     */
    public interface OnGroupTagChangeListener {
        void onTagChange(GroupTags tag, boolean tagChecked);
    }

    /** A checked tag: its group, its id and its name. Two are equal when group and tag ids are. */
    public static class GroupTags implements Parcelable {
        public String groupId;
        public String groupName;
        public String tagId;
        public String tagName;

        public GroupTags() {
        }

        /**
         * Reads the four strings in the order writeToParcel wrote them, so the two must keep the
         * same order.
         */
        protected GroupTags(Parcel in) {
            groupId = in.readString();
            groupName = in.readString();
            tagId = in.readString();
            tagName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupId);
            dest.writeString(groupName);
            dest.writeString(tagId);
            dest.writeString(tagName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Group name and tag name are ignored, so a tag rebuilt from fresh data still matches one
         * saved earlier; the contains check in setData relies on this.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof GroupTags)) {
                return false;
            }
            GroupTags other = (GroupTags) o;
            return TextUtils.equals(groupId, other.groupId) && TextUtils.equals(tagId, other.tagId);
        }

        /**
         * Combines the same two ids that equals compares, a null id counting as 0, so equal tags
         * hash alike.
         */
        @Override
        public int hashCode() {
            int h = groupId == null ? 0 : groupId.hashCode();
            return 31 * h + (tagId == null ? 0 : tagId.hashCode());
        }

        public static final Creator<GroupTags> CREATOR = new Creator<GroupTags>() {
            @Override
            public GroupTags createFromParcel(Parcel in) {
                return new GroupTags(in);
            }

            @Override
            public GroupTags[] newArray(int size) {
                return new GroupTags[size];
            }
        };
    }

    private OnGroupTagChangeListener mListener;
    private final TextView mTitle;
    private final FlowLayout mTags;

    public TagGroupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, 0);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mTitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTags = new FlowLayout(context, dp(8));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        addView(mTags, params);
    }

    /**
     * Converts dp to pixels, rounded; at a density of 3.0, dp(12) is 36.
     */
    private int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void setOnGroupTagChangeListener(OnGroupTagChangeListener listener) {
        mListener = listener;
    }

    /** Shows the group; the tags in {@code checkedTags} start checked. */
    public void setData(TagResultModel.GroupBean group, List<GroupTags> checkedTags) {
        // Old labels are cleared first, so a null group leaves the tag area empty while the title
        // keeps its previous text.
        mTags.removeAllViews();
        if (group == null) {
            return;
        }
        mTitle.setText(group.getName());
        if (group.getTags() == null) {
            return;
        }
        for (TagResultModel.GroupBean.TagsBean bean : group.getTags()) {
            // Each label gets its own tag object, captured by its click handler, so the listener
            // receives the group and tag identity of the label clicked.
            final GroupTags tag = new GroupTags();
            tag.groupId = group.getId();
            tag.groupName = group.getName();
            tag.tagId = bean.getId();
            tag.tagName = bean.getName();
            final TextView tv = new TextView(getContext());
            tv.setText(bean.getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setPadding(dp(12), dp(6), dp(12), dp(6));
            tv.setBackground(tagBackground());
            // A null checkedTags list means nothing starts checked.
            tv.setSelected(checkedTags != null && checkedTags.contains(tag));
            tv.setTextColor(tv.isSelected() ? Color.BLACK : Color.WHITE);
            tv.setOnClickListener(v -> {
                // The selected state is the only record of whether the tag is checked; the
                // background follows it through the state list from tagBackground.
                v.setSelected(!v.isSelected());
                tv.setTextColor(v.isSelected() ? Color.BLACK : Color.WHITE);
                if (mListener != null) {
                    mListener.onTagChange(tag, v.isSelected());
                }
            });
            mTags.addView(tv);
        }
    }

    /**
     * Selected labels get the first rounded shape and all others the second. The empty state set
     * is added last because a StateListDrawable uses the first entry that matches, and an empty
     * set matches every state.
     */
    private StateListDrawable tagBackground() {
        GradientDrawable checked = new GradientDrawable();
        checked.setCornerRadius(dp(14));
        checked.setColor(Color.parseColor("#FFFFB700"));
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(dp(14));
        normal.setColor(Color.parseColor("#FF3A3A3A"));
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, checked);
        states.addState(new int[]{}, normal);
        return states;
    }

    /** Lays its children out left to right, starting a new row when one doesn't fit. */
    static class FlowLayout extends ViewGroup {
        private final int mGap;

        FlowLayout(Context context, int gap) {
            super(context);
            mGap = gap;
        }

        /**
         * Keeps a pen position that advances by each child's width plus the gap, and starts a new
         * row below the tallest child of the row before when a child would pass the width. With a
         * width of 200 and a gap of 8, children 120 and 90 wide wrap, because the second would end
         * at 128 + 90 = 218.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // The x > 0 test never wraps the first child of a row, so no row is left empty.
                if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                    x = 0;
                    y += rowHeight + mGap;
                    rowHeight = 0;
                }
                x += child.getMeasuredWidth() + mGap;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            // Width is whatever the parent offered; height is the rows and gaps plus padding, so
            // an empty layout measures as its padding alone.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    y + rowHeight + getPaddingTop() + getPaddingBottom());
        }

        /**
         * Repeats the walk of onMeasure with the measured sizes; both loops must break rows
         * identically for children to fit the measured height.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += rowHeight + mGap;
                    rowHeight = 0;
                }
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w,
                        getPaddingTop() + y + h);
                x += w + mGap;
                rowHeight = Math.max(rowHeight, h);
            }
        }
    }
}
