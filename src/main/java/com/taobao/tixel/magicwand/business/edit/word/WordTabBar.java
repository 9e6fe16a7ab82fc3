/*
 * Horizontal bar of text tabs with a confirm button pinned at the right edge. The tabs come from
 * WordTabs and are fixed when the bar is built. Clicking a tab tells the TabBarListener first and
 * then highlights that tab, and the confirm button asks the listener to close. The starting
 * highlight follows the listener's getCurrentPos.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class WordTabBar extends FrameLayout {
  private final TextView[] tabViews;
  private final TabBarListener tabListener;
  /**
   * Read once per instance, so a change in the tab list only shows up in a newly built bar.
   */
  public final int[] tabIds = WordTabs.INSTANCE.getTabIds();

  WordTabBar(@NonNull Context context, TabBarListener listener) {
    super(context);
    tabViews = new TextView[tabIds.length];
    // The listener must be set before initView because buildTabs calls tabListener.getCurrentPos.
    this.tabListener = listener;
    initView();
  }

  private void buildTabs() {
    final LinearLayout tabContainer = new LinearLayout(getContext());
    tabContainer.setOrientation(LinearLayout.HORIZONTAL);

    final HorizontalScrollView scrollContainer = new HorizontalScrollView(getContext());
    scrollContainer.addView(tabContainer,new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT));

    LayoutParams params = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
    // The right margin equals the confirm button's width, so tabs never scroll underneath the
    // button.
    params.rightMargin = ThemeConstants.dp60;
    addView(scrollContainer,params);

    for (int i = 0; i < tabIds.length; i++) {
      tabViews[i] = createTabView(tabIds[i]);
      final LinearLayout.LayoutParams tabParams = createTabParams(i);
      tabContainer.addView(tabViews[i],tabParams);
      // The tab at the listener's current position is white, and the others use color4CFFFFFF.
      tabViews[i].setTextColor(i == tabListener.getCurrentPos() ? Color.WHITE : ThemeConstants.color4CFFFFFF);
      final int position = i;
      tabViews[i].setOnClickListener((View v) -> onTabClicked(position, v));
    }
  }

  private void onConfirmClicked(View v) {
    tabListener.onCloseRequested();
  }

  /**
   * The listener is notified before the highlight changes. The highlight always follows the tapped
   * position, whatever the listener does.
   */
  private void onTabClicked(int position, View view) {
    tabListener.onTabSelected(position);
    highlightTab(position);
  }

  private void initConfirmButton() {
    final ImageView confirmButton = new ImageView(getContext());
    confirmButton.setImageResource(R.drawable.icon_complete);
    confirmButton.setScaleType(ImageView.ScaleType.CENTER);

    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dp60,ViewGroup.LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    addView(confirmButton,params);

    confirmButton.setOnClickListener((View v) ->
            onConfirmClicked(v)
    );
  }

  private void initView() {
    buildTabs();
    initConfirmButton();
  }

  private TextView createTabView(int textResId) {
    final TextView tab = new TextView(getContext());
    tab.setText(textResId);
    tab.setTextColor(ThemeConstants.color4CFFFFFF);
    tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
    return tab;
  }

  private LinearLayout.LayoutParams createTabParams(int index) {
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_VERTICAL;
    // The first tab gets a smaller leading margin than the gaps between the later tabs.
    params.leftMargin = (index == 0) ? ThemeConstants.dp12 : ThemeConstants.dp24;
    return params;
  }

  /**
   * Makes the tab at index white and dims the rest. An index outside the range, such as -1, leaves
   * every tab dimmed.
   */
  void highlightTab(int index) {
    for (int i = 0; i < tabIds.length; i++) {
      tabViews[i].setTextColor(i == index ? 0xFFFFFFFF : ThemeConstants.color4CFFFFFF);
    }
  }

  interface TabBarListener {
    int getCurrentPos();
    void onTabSelected(int position);
    void onCloseRequested();
  }
}
