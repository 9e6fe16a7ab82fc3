/*
 * Floating floor navigation: a horizontally scrolling row of tab labels built from DropdownItem
 * entries, plus a pull button that opens a full-screen PopupWindow whose GridView shows the same
 * items through ItemAdapter. setList creates one ElevatorText tab per item and measures it. When
 * all tabs fit the screen, it widens the narrower ones to fill the width and hides the pull
 * button; otherwise it shows the button. selectItem moves the highlight in both the tabs and the
 * shared items, scrolls the row and refreshes the grid. Listener classes in this package receive
 * the Elevator and work on its package-private fields, such as popupWindow, tabLayout, pullButton
 * and downText.
 */
package com.alibaba.aliweex.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.aliweex.R;
import com.taobao.weex.ui.view.WXHorizontalScrollView;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮动楼层导航控件
 */
public class Elevator {

    public interface ElevatorSelectListener {
        void onItemSelected(DropdownItem item);
    }

    /**
     * selectItem calls onScrollFinished right after it requests the smooth scroll.
     */
    public interface ElevatorScrollListener {
        /** While the tabs or the popup move; listeners that only need the end may ignore it. */
        default void onScroll() {
        }

        void onScrollFinished();
    }
  private ViewGroup rootView;
  private int itemBarWidth;
  LinearLayout tabLayout;
  private LinearLayout backgroundLayout;
  private FrameLayout itemBar;
  private WXHorizontalScrollView horizontalScrollView;
  private GridView gridView;
  ViewGroup pullButton;
  private ImageView pullImage;
  TextView downText;
  //选中部分的宽度
  int selectedWidth = 0;
  //选中部分之前的宽度
  int precedingWidth = 0;
  /**
   * Created once in the constructor at match-parent size, touchable and focusable;
   * ElevatorDismissListener handles its dismissal.
   */
  PopupWindow popupWindow;
  private List<ElevatorText> textViews = new ArrayList<>();
  private Animation expandAnimation;
  Animation collapseAnimation;
  private int contentWidth;
  private ItemAdapter gridAdapter;
  private String selectedColor;
  private String normalColor;
  /**
   * Also backs gridAdapter, so setList refills this same list instead of replacing it, and the
   * adapter reflects changes after notifyDataSetChanged.
   */
  List<DropdownItem> items = new ArrayList<>();
  ElevatorSelectListener selectListener;
    ElevatorScrollListener scrollListener;
  /**
   * Tab height in pixels used by later setList calls; 0 or less means match parent.
   */
  int itemHeight;
  private Context context;

  public Elevator(Context context) {
    this.context = context;
    selectedColor = "#EE0A3B";
    normalColor = "#333333";
    expandAnimation = AnimationUtils.loadAnimation(context, R.anim.huichang_elevator_first_rotate);
    collapseAnimation = AnimationUtils.loadAnimation(context, R.anim.huichang_elevator_back_rotate);
    LinearInterpolator interpolator = new LinearInterpolator();
    expandAnimation.setInterpolator(interpolator);
    collapseAnimation.setInterpolator(interpolator);
    // Fill-after keeps the pull button at the end state of each rotation.
    expandAnimation.setFillAfter(true);
    collapseAnimation.setFillAfter(true);
    rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.huichang_elevator_layout, null);
    tabLayout = (LinearLayout) rootView.findViewById(R.id.linear);
    tabLayout.setGravity(Gravity.CENTER_VERTICAL);
    backgroundLayout = (LinearLayout) rootView.findViewById(R.id.linear_bg);
    itemBar = (FrameLayout) rootView.findViewById(R.id.itembar);
    horizontalScrollView = (WXHorizontalScrollView) rootView.findViewById(R.id.horizontalscroll);
    gridView = (GridView) rootView.findViewById(R.id.gridView);
    pullButton = (ViewGroup) rootView.findViewById(R.id.pullButton);
    // Stays hidden until setList decides whether the items overflow the screen.
    pullButton.setVisibility(View.INVISIBLE);
    pullImage = (ImageView) rootView.findViewById(R.id.pullImage);
    downText = (TextView) rootView.findViewById(R.id.downText);

    itemBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    itemBarWidth = itemBar.getMeasuredWidth();

    gridAdapter = new ItemAdapter(context, R.layout.huichang_tbelevatortext_layout, items);

    View contentView = LayoutInflater.from(context).inflate(R.layout.downpop_window, null);
    popupWindow = new PopupWindow(contentView,
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.setOnDismissListener(new ElevatorDismissListener(this));
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);

    expandAnimation.setAnimationListener(new PopupShowAnimationListener(this));
    collapseAnimation.setAnimationListener(new PopupHideAnimationListener(this));
    popupWindow.getContentView().setOnTouchListener(new PopupTouchListener(this));

    LinearLayout tranLayout = (LinearLayout) contentView.findViewById(R.id.downMongolia);
    horizontalScrollView.setScrollViewListener(new PopupScrollListener(this));
    tranLayout.setOnClickListener(new PopupDismissClickListener(this));
    // gridView is reassigned to the popup's grid, which is the one bound to gridAdapter and the
    // one that setBackgroundColor recolors.
    gridView = (GridView) contentView.findViewById(R.id.gridView);
    gridView.setAdapter(gridAdapter);
    gridView.setOnItemClickListener(new PopupItemClickListener(this));
    final int[] location = new int[2];
    pullButton.setOnClickListener(new PopupToggleClickListener(this, location));
  }

    final void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Mirror of ElevatorDismissListener.onDismiss: shows downText in place of the hidden tab row
     * and plays the expand rotation.
     */
    final void expandPanel() {
        downText.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.INVISIBLE);
        pullButton.startAnimation(expandAnimation);
    }

  public void setSelectListener(ElevatorSelectListener listener) {
    selectListener = listener;
  }

    public void setScrollListener(ElevatorScrollListener listener) {
        scrollListener = listener;
    }

  /**
   * Out-of-range positions are ignored. Otherwise only the tab and the item at that position end
   * up selected, and only that item is checked.
   */
  public void selectItem(int position) {
    int n = textViews.size();
    if (position < 0 || position >= n) return;
    for (ElevatorText v : textViews) {
      v.hide();
    }
    textViews.get(position).show();
    for (DropdownItem item : items) {
      item.setSelected(false);
      item.setChecked(false);
    }
    items.get(position).setSelected(true);
    items.get(position).setChecked(true);
    //下拉的tab滑动到当前位置
    selectedWidth = 0;
    precedingWidth = 0;
    // selectedWidth sums the widths from position to the end; precedingWidth sums each earlier
    // width plus the 6dp left margin that setList gives every tab.
    for (int i = position; i < items.size(); i++) {
      selectedWidth += items.get(i).getWidth();
    }
    for (int i = 0; i < position; i++) {
      precedingWidth += items.get(i).getWidth() +
          WXViewUtils.dip2px(6); //linearlayout中的间距
    }
    int p = 0;
    // Example with a 1080-pixel screen, 6dp as 18 pixels and widths 100, 80, 120: selecting
    // position 2 gives precedingWidth 216, p 540 - 40 = 500, and a scroll target of -284.
    if (position > 0) {
      p = context.getResources().getDisplayMetrics().widthPixels / 2 - items.get(position - 1).getWidth() / 2;
    }
    horizontalScrollView.smoothScrollTo(precedingWidth - p, 0);
    // The listener is notified as soon as the scroll is requested, not when it ends.
    if (scrollListener != null) scrollListener.onScrollFinished();
    gridAdapter.notifyDataSetChanged();
  }

  public void setItemHeight(int height) {
    itemHeight = height;
  }

  public ViewGroup getRootView() {
    return rootView;
  }

    public void resetPullImage() {
        pullImage.setImageResource(R.drawable.huichang_elevator_pulldown);
    }

  /**
   * The string must be one that Color.parseColor accepts, or it throws IllegalArgumentException.
   */
  public void setBackgroundColor(String color) {
    backgroundLayout.setBackgroundColor(Color.parseColor(color));
    if (popupWindow.getContentView() != null) {
      gridView.setBackgroundColor(Color.parseColor(color));
    }
  }

  /**
   * The list must not be empty, because the first tab and item are selected unconditionally and
   * the fit branch divides by the tab count. The entries are copied into items, but the
   * DropdownItem objects still belong to the caller and get their width, id and flags overwritten.
   */
  public void setList(List<DropdownItem> list) {
    items.clear();
    items.addAll(list);
    tabLayout.removeAllViews();
    textViews.clear();
    gridAdapter.notifyDataSetChanged();
    for (int i = 0, n = items.size(); i < n; i++) {
      DropdownItem item = items.get(i);
      ElevatorText rv = new ElevatorText(context);
      int w = View.MeasureSpec.makeMeasureSpec(0,
          View.MeasureSpec.UNSPECIFIED);
      int h = View.MeasureSpec.makeMeasureSpec(0,
          View.MeasureSpec.UNSPECIFIED);
      rv.setText(item.getName());
      rv.setSelectedColor(selectedColor);
      rv.setNormalColor(normalColor);
      // Measured without constraints, so the stored width is the label's natural width.
      rv.measure(w, h);
      item.setWidth(rv.getMeasuredWidth());
      item.setId(i);
      // Each tab gets a 6dp left margin, which the width math below and in selectItem accounts
      // for.
      ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          itemHeight > 0 ? itemHeight : LinearLayout.LayoutParams.MATCH_PARENT);
      ((LinearLayout.LayoutParams) params).setMargins(WXViewUtils.dip2px(6), 0, 0, 0);
      rv.setLayoutParams(params);
      textViews.add(rv);
      rv.setTag(item);
      rv.setOnClickListener(new PopupTagClickListener(this));
      tabLayout.addView(rv);
    }
    int count = textViews.size();
    for (int i = 0; i < count; i++) {
      textViews.get(i).hide();
    }
    textViews.get(0).show();
    //判断是否要显示下拉
    contentWidth = 0;
    for (int i = 0; i < items.size(); i++) {
      DropdownItem item = items.get(i);
      item.setSelected(false);
      item.setChecked(false);
      contentWidth = contentWidth + item.getWidth();
    }
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    int leftscreenW = screenWidth - (int) TypedValue.applyDimension
        (TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());//left_screenWidth
    // Fit test: the natural widths plus one 6dp margin per tab must fit in the screen width minus
    // 24dp.
    if (contentWidth + WXViewUtils.dip2px(6) * textViews.size() <= leftscreenW) {
      // Example with a 1080-pixel screen, 18-pixel margins and widths 100, 500, 150: the first
      // average is (1080-54)/3 = 342, only the 500 tab is wider, and the other two get
      // (1080-54-500)/2 = 263 each, so the row totals 1080.
      int averageWidth = (screenWidth - WXViewUtils.dip2px(6) * textViews.size()) / textViews.size();
      List<Integer> bigItems = new ArrayList<>();
      int count2 = 0;
      for (int i = 0; i < items.size(); i++) {
        DropdownItem item = items.get(i);
        if (item.getWidth() > averageWidth) {
          count2 = count2 + item.getWidth();
          bigItems.add(i);
        }
      }
      // Guards the division when every tab is wider than the average, in which case all tabs keep
      // their natural widths.
      if (textViews.size() > bigItems.size()) {
        averageWidth = (screenWidth - WXViewUtils.dip2px(6) * textViews.size() - count2) / (textViews.size() - bigItems.size());
        for (int i = 0; i < items.size(); i++) {
          boolean b = false;
          for (int j = 0; j < bigItems.size(); j++) {
            if (bigItems.get(j) == i) {
              b = true;
              break;
            }
          }
          if (!b) {
            items.get(i).setWidth(averageWidth);
          }
        }
      }
      for (int i = 0; i < textViews.size(); i++) {
        ElevatorText rv = textViews.get(i);
        ViewGroup.LayoutParams params = rv.getLayoutParams();
        // In the overflow branch, the tabs keep the width they were given at creation.
        if (params != null) {
          params.width = items.get(i).getWidth();
          rv.setLayoutParams(params);
        }
      }
      pullButton.setVisibility(View.GONE);
    } else {
      pullButton.setVisibility(View.VISIBLE);
    }
    // The first item starts out selected, to match the first tab shown above.
    items.get(0).setSelected(true);
    items.get(0).setChecked(true);
    gridAdapter.notifyDataSetChanged();
  }

  /**
   * Stores the color for future tabs, pushes it to existing tabs and to the grid adapter, and
   * reapplies each tab's shown or hidden state from its item's selected flag.
   */
  public void setNormalColor(String color) {
    normalColor = color;
    if (textViews != null) {
      for (int i = 0; i < textViews.size(); i++) {
        ElevatorText rv = textViews.get(i);
        rv.setNormalColor(color);
        if (i < items.size()) {
          if (items.get(i).isSelected()) {
            rv.show();
          } else {
            rv.hide();
          }
        }
      }
    }
    gridAdapter.setNormalColor(color);
  }

  /**
   * Same as setNormalColor, but for the selected color.
   */
  public void setSelectedColor(String color) {
    selectedColor = color;
    if (textViews != null) {
      for (int i = 0; i < textViews.size(); i++) {
        ElevatorText rv = textViews.get(i);
        rv.setSelectedColor(color);
        if (i < items.size()) {
          if (items.get(i).isSelected()) {
            rv.show();
          } else {
            rv.hide();
          }
        }
      }
    }
    gridAdapter.setSelectedColor(color);
  }

}
