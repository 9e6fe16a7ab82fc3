/*
 * Builds a tab strip: a horizontally scrolling row of text tabs, one per id from
 * WordStyles.getTabIds, with a confirm icon pinned over the right margin the scroll area leaves
 * free. The listener supplies the initially highlighted index through getCurrentPos and receives
 * tab clicks and confirm presses. highlightTab recolors every tab so only the chosen index is
 * white and the rest stay dim.
 */
package com.taobao.tixel.pibusiness.edit.word;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

class WordStyleTabs extends FrameLayout {
    private final WordStyleTabsListener listener;
    /**
     * String resource ids in display order; tabViews holds the matching TextView at the same
     * index.
     */
    public final int[] tabIds;
    private final TextView[] tabViews;

    interface WordStyleTabsListener {
        int getCurrentPos();

        void onTabSelected(int index);

        void onConfirm();
    }

    WordStyleTabs(@NonNull Context context, WordStyleTabsListener listener) {
        super(context);
        // tabIds is set first because its length sizes tabViews, and the listener must be assigned
        // before initView because addTabs calls getCurrentPos.
        tabIds = WordStyles.INSTANCE.getTabIds();
        tabViews = new TextView[tabIds.length];
        this.listener = listener;
        initView();
    }

    private void addTabs() {
        LinearLayout tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        HorizontalScrollView hsv = new HorizontalScrollView(getContext());
        hsv.addView(tabContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Margin equals the confirm button's width, so the scrolling tabs stop where the button
        // begins.
        flp.rightMargin = UiStyles.dp60;
        addView(hsv, flp);

        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = createTab(tabIds[i]);

            LinearLayout.LayoutParams llp = createTabParams(i);
            tabContainer.addView(tabViews[i], llp);

            // getCurrentPos is asked once per tab while building; a position outside 0 to length-1
            // leaves every tab dim.
            tabViews[i].setTextColor(i == listener.getCurrentPos() ? Color.WHITE : UiStyles
                    .colorHex4CFFFFFF);
            // Holds the loop position i, not a resource id, so onTabClicked receives the tab
            // index.
            final int tabId = i;
            tabViews[i].setOnClickListener(v -> onTabClicked(tabId, v));
        }
    }

    private void onConfirmClick(View v) {
        listener.onConfirm();
    }

    private void initConfirmButton() {
        ImageView completeButton = new ImageView(getContext());
        completeButton.setImageResource(AppResources.DrawableRes2.icon_complete);
        completeButton.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(UiStyles.dp60, ViewGroup.LayoutParams.MATCH_PARENT);
        // Sits at the end edge, vertically centered, inside the margin the scroll view leaves.
        flp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(completeButton, flp);
        completeButton.setOnClickListener(this::onConfirmClick);
    }


    private void initView() {
        addTabs();
        initConfirmButton();
    }

    private TextView createTab(int tabId) {
        TextView ret = UiViewFactory.createSingleLineTextView(getContext(), UiStyles
                .colorHex4CFFFFFF, 14);
        // setText(int) resolves the id as a string resource.
        ret.setText(tabId);
        return ret;
    }

    private LinearLayout.LayoutParams createTabParams(int i) {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_VERTICAL;
        // First tab gets a UiStyles.dp12 inset from the edge; each later tab gets UiStyles.dp24 as
        // spacing from its neighbour.
        llp.leftMargin = (i == 0 ? UiStyles.dp12 : UiStyles.dp24);
        return llp;
    }

    private void onTabClicked(int position, View clicked) {
        // Listener is told before the highlight changes.
        listener.onTabSelected(position);
        highlightTab(position);
    }

    /**
     * Any position outside the tab range dims every tab.
     */
    void highlightTab(int position) {
        for (int j = 0; j < tabIds.length; j++) {
            tabViews[j].setTextColor(j == position ? Color.WHITE : UiStyles.colorHex4CFFFFFF);
        }
    }
}
