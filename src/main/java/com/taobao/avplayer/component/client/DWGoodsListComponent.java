/*
 * Builds an overlay that lists goods items, either as a horizontally paged grid with page
 * indicators (NORMAL and LANDSCAPE_FULL_SCREEN screens) or as a vertical RecyclerView (any other
 * screen type). The constructor trims the list and builds a hidden root view and the show/hide
 * animations. renderView then inflates the content and must run before the pager or indicators
 * exist. showComponentView and hideComponentView toggle the root view with 300 ms scale-and-fade
 * animations, and the pager is reset to its first page on each show.
 */
package com.taobao.avplayer.component.client;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.core.IDWObject;
import com.taobao.avplayer.core.protocol.GoodsItem;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.avplayer.interactivelifecycle.backcover.widget.SpaceItemDecoration;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListAdapter;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListGridView;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListRecyclerAdapter;
import com.taobao.avplayer.playercontrol.goodslist.IDWGoodsListCallback;
import com.taobao.avplayer.playercontrol.goodslist.IDWItemClickCallBack;
import com.taobao.interactive.sdk.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class DWGoodsListComponent implements IDWObject {
   /**
    * Not read anywhere in this class; the truncation in the constructor uses literal bounds.
    */
   private final int itemLimit = 12;
   private List<View> pageViews;
   LinearLayout indicatorLayout;
   private ViewPager mPager;
   DWContext context;
   protected DWVideoScreenType screenType;
   private boolean showGoVideo;
   ViewGroup rootView;
   private AnimationSet showAnimation;
   private AnimationSet hideAnimation;
   /**
    * Static, so every instance shares it, and buildPages overwrites it on each call: 2 items per
    * page for NORMAL, 4 otherwise.
    */
   private static int gridColumnCount = 4;
   IDWGoodsListCallback goodsListCallback;
   private RecyclerView recyclerView;
   private List<GoodsItem> goodsList;
   IDWItemClickCallBack itemClickCallBack;
   private boolean isInteractive;
   private boolean listTruncated;

   public DWGoodsListComponent(DWContext context, List<GoodsItem> goodsList, boolean showGoVideo, boolean isInteractive, DWVideoScreenType screenType, IDWItemClickCallBack itemClickCallBack) {
      this.context = context;
      this.screenType = screenType;
      this.showGoVideo = showGoVideo;
      this.itemClickCallBack = itemClickCallBack;
      // Only interactive lists with more than 12 items are cut, keeping the items at indexes 0 to
      // 10 as a view backed by the caller's list. listTruncated later lets the last page show its
      // load-more entry.
      if(isInteractive && goodsList != null && goodsList.size() > 12) {
         this.goodsList = goodsList.subList(0, 11);
         this.listTruncated = true;
      } else {
         this.goodsList = goodsList;
      }

      // isInteractive is assigned after initView, which does not read it. buildPages reads it, but
      // only from renderView, by which point it is set.
      this.initView();
      this.initAnimations();
      this.isInteractive = isInteractive;
   }

   private void initAnimations() {
      this.initShowAnimation();
      this.initHideAnimation();
   }

   /**
    * Splits goodsList into pages of gridColumnCount items. For example, 7 items on NORMAL (2 per
    * page) gives 7/2 + 1 = 4 pages, the last holding only item 6; on full screen (4 per page) it
    * gives 2 pages, holding items 0–3 and 4–6.
    */
   private void buildPages() {
      int itemCount = this.goodsList.size();
      this.pageViews = new ArrayList<>();
      gridColumnCount = this.screenType == DWVideoScreenType.NORMAL?2:4;
      int itemsPerPage = gridColumnCount;
      int extraPage;
      if(itemCount % itemsPerPage != 0) {
         extraPage = 1;
      } else {
         extraPage = 0;
      }

      int pageCount = itemCount / itemsPerPage + extraPage;

      for(int i = 0; i < pageCount; ++i) {
         DWGoodsListGridView gridView = new DWGoodsListGridView(this.context.getActivity());
         // The grid always has 2 columns; gridColumnCount only controls how many items go on a
         // page.
         gridView.setNumColumns(2);
         int pageSize = gridColumnCount;
         int end;
         // Only the last page of an uneven split ends at itemCount; every other page ends at a
         // full multiple, so subList stays in range.
         if(itemCount % pageSize != 0 && i + 1 >= pageCount) {
            end = itemCount;
         } else {
            end = (i + 1) * gridColumnCount;
         }

         List<GoodsItem> pageItems = this.goodsList.subList(i * pageSize, end);
         DWGoodsListAdapter adapter = new DWGoodsListAdapter(pageItems, this.context, itemClickCallBack);
         // The load-more entry appears only on the final page, and only when the list was
         // truncated in an interactive, go-video overlay.
         if(i == pageCount - 1 && this.listTruncated && this.isInteractive && this.showGoVideo) {
            adapter.setLoadMoreVisible(true);
         }

         adapter.setCartDisabled(this.isInteractive);
         gridView.setAdapter(adapter);
         FrameLayout pageLayout = new FrameLayout(this.context.getActivity());
         FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
         gridParams.gravity = Gravity.CENTER;
         pageLayout.addView(gridView, gridParams);
         if(this.screenType == DWVideoScreenType.NORMAL) {
            gridView.setHorizontalSpacing(DisplayUtils.dip2px(this.context.getActivity(), 10.0F));
            gridView.setVerticalSpacing(DisplayUtils.dip2px(this.context.getActivity(), 20.0F));
         } else {
            gridView.setHorizontalSpacing(DisplayUtils.dip2px(this.context.getActivity(), 30.0F));
            gridView.setVerticalSpacing(DisplayUtils.dip2px(this.context.getActivity(), 30.0F));
         }

         ViewPager.LayoutParams pageParams = new ViewPager.LayoutParams();
         pageParams.height = ViewPager.LayoutParams.MATCH_PARENT;
         pageParams.gravity = Gravity.CENTER;
         pageLayout.setLayoutParams(pageParams);
         this.pageViews.add(pageLayout);
      }

      // A single page gets no indicators, so the indicator row stays empty.
      if(pageCount > 1) {
         this.addIndicators(pageCount);
      }

   }

   /**
    * Hides by shrinking the height from 1.0 to 0.8 about the top-left corner (pivot type 1 is
    * RELATIVE_TO_SELF) while fading out over 300 ms. AnimationSet(false) keeps each child's own
    * interpolator.
    */
   private void initHideAnimation() {
      if(this.hideAnimation == null) {
         this.hideAnimation = new AnimationSet(false);
         ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.8F, 1, 0.0F, 1, 0.0F);
         AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
         this.hideAnimation.addAnimation(scaleAnimation);
         this.hideAnimation.addAnimation(alphaAnimation);
         this.hideAnimation.setDuration(300L);
      }

   }

   /**
    * The mirror of the hide animation: height grows from 0.8 to 1.0 from the top-left while alpha
    * goes from 0 to 1.
    */
   private void initShowAnimation() {
      if(this.showAnimation == null) {
         this.showAnimation = new AnimationSet(false);
         ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.0F, 0.8F, 1.0F, 1, 0.0F, 1, 0.0F);
         AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
         this.showAnimation.addAnimation(scaleAnimation);
         this.showAnimation.addAnimation(alphaAnimation);
         this.showAnimation.setDuration(300L);
      }

   }

   /**
    * Inflates one indicator per page and selects the first, matching the pager's starting page.
    * The caller only passes a count above 1, so child 0 exists.
    */
   private void addIndicators(int count) {
      for(int i = 0; i < count; ++i) {
         this.indicatorLayout.addView(LayoutInflater.from(this.context.getActivity()).inflate(ResourceIds.layout.dw_goodslist_indicator_layout, (ViewGroup)null));
      }

      this.indicatorLayout.getChildAt(0).setSelected(true);
   }

   public void destroy() {
   }

   public View getView() {
      return this.rootView;
   }

   /**
    * Because the constructor always creates hideAnimation, the animated branch is the one taken.
    * The animation starts only if the root is VISIBLE (0), and the listener is attached first so
    * it is in place when the animation ends.
    */
   public void hideComponentView() {
      if(this.rootView != null) {
         if(this.hideAnimation == null) {
            this.rootView.setVisibility(8);
         } else {
            this.hideAnimation.setAnimationListener(new GoodsListAnimationListener(this));
            this.rootView.clearAnimation();
            if(this.rootView.getVisibility() == 0) {
               this.rootView.startAnimation(this.hideAnimation);
            }

         }
      }
   }

   /**
    * The root starts GONE (8) and stays hidden until showComponentView is called with the matching
    * screen type. The gray background is applied only when the go-video icon is not shown.
    */
   protected void initView() {
      this.rootView = new FrameLayout(this.context.getActivity());
      if(!this.showGoVideo) {
         this.rootView.setBackgroundColor(this.context.getActivity().getResources().getColor(ResourceIds.color.dw_interactive_sdk_gray_a));
      }

      this.rootView.setVisibility(8);
      this.rootView.setOnClickListener(new GoodsListNoOpClickListener(this));
   }

   /**
    * Reads rootView, so it must not be called before the constructor finishes.
    */
   public boolean isShowing() {
      return this.rootView.getVisibility() == 0;
   }

   /**
    * LANDSCAPE_FULL_SCREEN and NORMAL use the pager layout; every other screen type uses the
    * portrait-full layout with a vertical list. The content is added to rootView, so a second call
    * adds a second copy.
    */
   public void renderView() {
      LinearLayout contentLayout;
      if(this.screenType != DWVideoScreenType.LANDSCAPE_FULL_SCREEN && this.screenType != DWVideoScreenType.NORMAL) {
         contentLayout = (LinearLayout) LayoutInflater.from(this.context.getActivity()).inflate(ResourceIds.layout.dw_goodslist_portriatfull_layout, (ViewGroup)null);
      } else {
         contentLayout = (LinearLayout) LayoutInflater.from(this.context.getActivity()).inflate(ResourceIds.layout.dw_goodslist_layout, (ViewGroup)null);
      }

      ImageView closeIcon = (ImageView)contentLayout.findViewById(ResourceIds.id.dw_goodslist_close_icon);
      // The close icon is enlarged to 32 dp only in landscape full screen.
      if(this.screenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
         closeIcon.getLayoutParams().width = DisplayUtils.dip2px(this.context.getActivity(), 32.0F);
         closeIcon.getLayoutParams().height = DisplayUtils.dip2px(this.context.getActivity(), 32.0F);
      }

      closeIcon.setOnClickListener(new GoodsListCloseClickListener(this));
      ImageView goVideoIcon = (ImageView)contentLayout.findViewById(ResourceIds.id.dw_goodslist_govideo_icon);
      // With go-video enabled, the go-video icon replaces the close icon rather than appearing
      // next to it.
      if(this.showGoVideo) {
         contentLayout.findViewById(ResourceIds.id.dw_goodslist_govideo_icon).setVisibility(0);
         closeIcon.setVisibility(8);
      }

      goVideoIcon.setOnClickListener(new GoodsListDismissClickListener(this));
      if(this.screenType != DWVideoScreenType.LANDSCAPE_FULL_SCREEN && this.screenType != DWVideoScreenType.NORMAL) {
         this.recyclerView = (RecyclerView)contentLayout.findViewById(ResourceIds.id.dw_goodslist_recyclerview);
         LinearLayoutManager layoutManager = new LinearLayoutManager(this.context.getActivity());
         // 1 is LinearLayoutManager.VERTICAL.
         layoutManager.setOrientation(1);
         this.recyclerView.setLayoutManager(layoutManager);
         SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DisplayUtils.dip2px(this.context.getActivity(), 12.0F), DisplayUtils.dip2px(this.context.getActivity(), 24.0F), DisplayUtils.dip2px(this.context.getActivity(), 12.0F), DisplayUtils.dip2px(this.context.getActivity(), 24.0F));
         this.recyclerView.addItemDecoration(itemDecoration);
         this.recyclerView.setAdapter(new DWGoodsListRecyclerAdapter(this.goodsList, this.context, itemClickCallBack));
      } else {
         this.mPager = (ViewPager)contentLayout.findViewById(ResourceIds.id.dw_goodslist_viewpager_layout);
         this.indicatorLayout = (LinearLayout)contentLayout.findViewById(ResourceIds.id.dw_goodslist_indicator_layout);
         // Must run after indicatorLayout is looked up, since addIndicators writes into it.
         this.buildPages();
         this.mPager.setAdapter(new ViewListPagerAdapter(this.pageViews));
         // The 10 dp top margin is applied only when the layout gives the pager LinearLayout
         // params and go-video is enabled.
         if(this.mPager.getLayoutParams() != null && this.mPager.getLayoutParams() instanceof LinearLayout.LayoutParams && this.showGoVideo) {
            ((LinearLayout.LayoutParams)this.mPager.getLayoutParams()).topMargin = DisplayUtils.dip2px(this.context.getActivity(), 10.0F);
         }

         this.mPager.addOnPageChangeListener(new GoodsListPageChangeListener(this));
      }

      this.rootView.addView(contentLayout);
   }

   public void setGoodsListCallback(IDWGoodsListCallback goodsListCallback) {
      this.goodsListCallback = goodsListCallback;
   }

   /**
    * Resets the pager to page 0 so each show starts from the first page, but the indicators are
    * not reselected here. A screen type other than the one this component was built for keeps it
    * hidden.
    */
   public void showComponentView(DWVideoScreenType type) {
      if(this.mPager != null) {
         this.mPager.setCurrentItem(0);
      }

      if(type == this.screenType) {
         this.rootView.setVisibility(0);
         this.rootView.clearAnimation();
         this.rootView.startAnimation(this.showAnimation);
         // Besides starting the animation, setAnimation keeps showAnimation attached to rootView.
         this.rootView.setAnimation(this.showAnimation);
      } else {
         this.rootView.setVisibility(8);
      }

   }

   /**
    * Serves the prebuilt page views in order. instantiateItem returns the view itself as the page
    * key, which is why isViewFromObject can use an identity check.
    */
   private class ViewListPagerAdapter extends PagerAdapter {
      private List<View> pages;

      ViewListPagerAdapter(List<View> pages) {
         this.pages = pages;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         container.removeView(this.pages.get(position));
      }

      @Override
      public int getCount() {
         return this.pages.size();
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         container.addView(this.pages.get(position));
         return this.pages.get(position);
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
         return view == object;
      }
   }
}
