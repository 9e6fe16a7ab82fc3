/*
 * Shows a speech-bubble popup tied to an anchor view, drawn in an overlay inside the activity's
 * content FrameLayout. show inflates a layout picked by direction and puts the caller's view
 * inside it. createLayoutParams then turns the anchor's screen position into margins: direction 0
 * places the bubble above the anchor, 2 below it, and 1 at the right edge, vertically centered on
 * the anchor. The bubble fades and scales in. hide fades it out, and HideAnimationListener then
 * notifies listeners and posts removal of the overlay. The helper listener and runnable classes
 * share the package-private fields, and the showing flag turns away a second show until hide runs.
 */
package com.taobao.tixel.piuikit.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.arch.AppEnvironment;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil2;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;
import com.taobao.tixel.piuikit.UiResources;

import java.util.ArrayList;
import java.util.List;

public class BubblePopup {

  /**
   * Settings read by show and createLayoutParams. Setters return this for chaining.
   * backgroundColor, showArrow, horizontalOffset and centerHorizontally have no setter and are
   * assigned directly within the package.
   */
  public static class BubbleOptions {
    View contentView;
    View anchorView;
    boolean dismissOnTouch = true;
    boolean showCloseButton = false;
    /**
     * In dp. show makes the bubble's minimum height dip2px(cornerRadius) * 2. Direction 1 uses
     * dip2px(cornerRadius) as its corner radius, and directions 0 and 2 take half that minimum
     * height, which comes to the same value.
     */
    int cornerRadius;
    /**
     * A value of zero or below also schedules no dismissal.
     */
    long autoDismissDelay;//为Long.MAX_VALUE时,表示不消失
    int backgroundColor = Color.WHITE;
    boolean showArrow = true;

    /**
     * Added to the top margin only in directions 0 and 2. Direction 1 ignores it.
     */
    int verticalOffset;//底部/顶部方向时的上下偏移(px)
    /**
     * Converted with dip2px and added to the left margin only in direction 1.
     */
    int horizontalOffset;//右侧方向时的左右偏移(dp)

    /**
     * 0 底部
     * 1 右侧
     * 2 顶部
     */
    int direction = 0;
    /**
     * When true, the left margin is replaced by (screenWidth - width) / 2 after the direction
     * branch runs, and the arrow margin set in that branch is left as it is.
     */
    boolean centerHorizontally = false;
    int priority = 300;

    public BubbleOptions setAutoDismissDelay(long autoDismissDelay) {
      this.autoDismissDelay = autoDismissDelay;
      return this;
    }
    public BubbleOptions setAnchorView(View anchorView) {
      this.anchorView = anchorView;
      return this;
    }
    public BubbleOptions setContentView(View contentView) {
      this.contentView = contentView;
      return this;
    }
    public BubbleOptions setShowCloseButton(boolean showCloseButton) {
      this.showCloseButton = showCloseButton;
      return this;
    }
    public BubbleOptions setDismissOnTouch(boolean dismissOnTouch) {
      this.dismissOnTouch = dismissOnTouch;
      return this;
    }
    public BubbleOptions setPriority(int priority) {
      this.priority = priority;
      return this;
    }
    public BubbleOptions setDirection(int direction) {
      this.direction = direction;
      return this;
    }
    public BubbleOptions setCornerRadius(int cornerRadius) {
      this.cornerRadius = cornerRadius;
      return this;
    }
    public BubbleOptions setVerticalOffset(int verticalOffset) {
      this.verticalOffset = verticalOffset;
      return this;
    }
  }

  /**
   * Main-looper handler that carries only dismissTask. hide clears all of its callbacks, which
   * cancels a pending auto-dismiss.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * True from the start of show until hide begins. It gates both show and hide.
   */
  private boolean showing;
  private Context context;
  private Context attachedContext;
  /**
   * The activity's android.R.id.content view if it is a FrameLayout. Otherwise this stays null and
   * show refuses to run.
   */
  FrameLayout rootContainer;
  /**
   * Full-size overlay created on each show. It takes the touch-dismiss listener and is removed
   * after the hide animation ends.
   */
  FrameLayout bubbleContainer;
  View bubbleView;
  /**
   * When set, the close button calls this instead of hiding the popup.
   */
  View.OnClickListener clickListener;
  private Runnable dismissTask = new DismissRunnable(this);
  /**
   * The show or hide animator while it runs. The end listeners reset it to null.
   */
  Animator currentAnimator = null;
  boolean animating;
  private HideAnimatorFactory hideAnimatorFactory = new DefaultHideAnimatorFactory(this);
  List<BubbleListener> listeners = new ArrayList<>();

  /**
   * context must be an Activity, because the cast throws ClassCastException otherwise.
   */
  public BubblePopup(@NonNull Context context) {
    this.context = context;
    //使用android:id/content作为根布局
    View view = ((Activity) context).findViewById(android.R.id.content);
    if (view instanceof FrameLayout) {
      rootContainer = (FrameLayout) view;
    }
  }


  /**
   * Converts the anchor's on-screen position into margins inside rootContainer, and also tints and
   * places the arrow and sets the bubble's rounded background. getLocationOnScreen measures from
   * the screen top, so the status bar height is subtracted unless the status bar is translucent.
   * This must run after contentView is added, so the measurement includes it.
   */
  private FrameLayout.LayoutParams createLayoutParams(BubbleOptions options) {
    View anchorView=options.anchorView;

    int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    // An unconstrained measure gives the bubble's natural size before layout, which the centering
    // and clamping below need.
    bubbleView.measure(measureSpec, heightMeasureSpec);

    int height = bubbleView.getMeasuredHeight();
    int width = bubbleView.getMeasuredWidth();

    int[] location = new int[2];
    anchorView.getLocationOnScreen(location);

    int r_x = location[0];
    int r_y = location[1];

    int anchorWidth = anchorView.getWidth();
    int anchorHeight = anchorView.getHeight();

    ImageView triangle = bubbleView.findViewById(UiResources.Ids.iv_triangle);
    triangle.setColorFilter(options.backgroundColor);//箭头与气泡同色

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
      View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    );

    FrameLayout flBubble = bubbleView.findViewById(UiResources.Ids.fl_bubble);

    int screenWidth = ScreenUtil2.getScreenWidth();
    Window window = ((Activity) anchorView.getContext()).getWindow();
    WindowManager.LayoutParams Lp = window.getAttributes();
    // 透明状态栏时不扣除状态栏高度
    boolean isTranslucentStatus = (Lp.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    GradientDrawable gd;

    if (options.direction == 0) {
      int anchorCenterX = r_x + anchorWidth / 2;
      // Centers the bubble on the anchor but keeps it at least 15dp from the left. Example: anchor
      // x 100, width 40 gives center 120; a bubble 200 wide gives 120 - 100 = 20, raised to
      // dip2px(15) if that is larger.
      int left_m = Math.max(anchorCenterX - width / 2, dip2px(15));
      // The bubble's bottom lands on the anchor's top edge, then verticalOffset shifts it.
      int top_m = r_y - height - (isTranslucentStatus ? 0 : ViewUtils.getStatusBarHeight(context)) + options.verticalOffset;

      // 方法参数顺时针，左上1，2右上
      gd = new GradientDrawable();
      int standardRadius = flBubble.getMinimumHeight() / 2;
      int otherRadius;
      // If the rounded corner would reach the arrow position, the bubble is pinned to x=0 and the
      // bottom-left corner radius becomes the room left beside the arrow. Example: left 40, radius
      // 20, arrow at 10 gives a corner radius of 10.
      if (left_m + standardRadius > anchorCenterX - dip2px(8)) {
        otherRadius = Math.min(standardRadius, anchorCenterX - dip2px(8));
        left_m = 0;
      } else {
        otherRadius = standardRadius;
      }
      // The array holds x,y pairs for top-left, top-right, bottom-right and bottom-left. Only
      // bottom-left, the arrow side, takes otherRadius.
      gd.setCornerRadii(new float[]{standardRadius, standardRadius, standardRadius, standardRadius, standardRadius, standardRadius, otherRadius, otherRadius});
      gd.setColor(options.backgroundColor);// 设置填充色
      flBubble.setBackground(gd);
      // Pulls the bubble back so it ends 15dp before the right edge. Example: screen 1080, width
      // 300, left 900 gives min(900, 780 - dip2px(15)).
      if(left_m+width>screenWidth){
        left_m = Math.min(left_m,screenWidth-width-dip2px(15));
      }

      // The arrow's margin is measured from the bubble's left edge. Example: anchor center 500 and
      // left 400 give 100 - dip2px(8).
      int triangleLeftMargin = anchorCenterX - left_m - dip2px(8);
      LinearLayout.LayoutParams lpTriangle = (LinearLayout.LayoutParams) triangle.getLayoutParams();
      lpTriangle.setMargins(triangleLeftMargin, 0, 0, 0);
      triangle.setLayoutParams(lpTriangle);
      layoutParams.setMargins(left_m, top_m, 0, 0);
    } else if (options.direction == 1) {
      // Measured back from the right screen edge by the bubble and anchor widths. The anchor's x
      // position is not used.
      int left_m = screenWidth - width - anchorWidth + dip2px(options.horizontalOffset);
      int top_m = r_y + anchorHeight / 2 - height / 2 - (isTranslucentStatus ? 0 : ViewUtils.getStatusBarHeight(context));

      // 方法参数顺时针，左上1，2右上,3右下,4左下
      gd = new GradientDrawable();
      int radius = dip2px(options.cornerRadius);
      gd.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
      gd.setColor(options.backgroundColor);// 设置填充色
      flBubble.setBackground(gd);

      layoutParams.setMargins(left_m, top_m, 0, 0);
    } else if (options.direction == 2) {
      int anchorCenterX = r_x + anchorWidth / 2;
      int left_m = Math.max(anchorCenterX - width / 2, dip2px(15));
      // The bubble's top lands on the anchor's bottom edge.
      int top_m = r_y + anchorHeight - (isTranslucentStatus ? 0 : ViewUtils.getStatusBarHeight(context)) + options.verticalOffset;

      // 方法参数顺时针，左上1，2右上,3右下,4左下
      gd = new GradientDrawable();
      int standardRadius = flBubble.getMinimumHeight() / 2;
      int otherRadius;
      if (left_m + standardRadius > anchorCenterX - dip2px(8)) {
        otherRadius = Math.min(standardRadius, anchorCenterX - dip2px(8));
        left_m = 0;
      } else {
        otherRadius = standardRadius;
      }
      // Here the arrow sits above the bubble, so top-left is the corner that may be reduced.
      gd.setCornerRadii(new float[]{otherRadius, otherRadius, standardRadius, standardRadius, standardRadius, standardRadius, standardRadius, standardRadius});
      gd.setColor(options.backgroundColor);// 设置填充色
      flBubble.setBackground(gd);
      if(left_m+width>screenWidth){
        left_m = Math.min(left_m,screenWidth-width-dip2px(15));
      }

      int triangleLeftMargin = anchorCenterX - left_m - dip2px(8);
      LinearLayout.LayoutParams lpTriangle = (LinearLayout.LayoutParams) triangle.getLayoutParams();
      lpTriangle.setMargins(triangleLeftMargin, 0, 0, 0);
      triangle.setLayoutParams(lpTriangle);

      layoutParams.setMargins(left_m, top_m, 0, 0);
    }

    if (options.centerHorizontally) {
      layoutParams.setMargins((screenWidth - width) / 2, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    return layoutParams;
  }


  /**
   * Uses the app-wide context from AppEnvironment, not the popup's context.
   */
  private int dip2px(float dip) {
    return ScreenUtil.dip2px(AppEnvironment.instance.getContext(), dip);
  }

  /**
   * If the popup is already showing, attachedContext is set, rootContainer is null, or options or
   * the anchor are missing, it only calls onBubbleShowRequested on each listener and returns.
   * Otherwise it builds the bubble, adds the overlay, starts the entrance animation, and arms
   * touch and timed dismissal.
   */
  @SuppressLint("ClickableViewAccessibility")
  public void show(final BubbleOptions options) {
    if (showing||attachedContext!=null||rootContainer==null||options == null || options.anchorView == null) {
      for (BubbleListener listener : listeners) {
        listener.onBubbleShowRequested(this);
      }
      return;
    }

    // Set before any work, so a nested or repeated call takes the early return.
    showing=true;
    animating=true;
    Context ctx = options.anchorView.getContext();
    int layoutId;
    switch (options.direction) {
      case 1:
        layoutId = UiResources.Layouts.layout_bubble_common_container_right;
        break;
      case 2:
        layoutId = UiResources.Layouts.layout_bubble_common_container_top;
        break;
      case 0:
      default://底部
        layoutId = UiResources.Layouts.layout_bubble_common_container_bottom;
        break;
    }
    // rootContainer is passed only to resolve layout params. attachToRoot is false, so the view is
    // not attached here.
    bubbleView = LayoutInflater.from(ctx).inflate(layoutId, rootContainer, false);

    FrameLayout flBubble = bubbleView.findViewById(UiResources.Ids.fl_bubble);
    if (options.showCloseButton) {
      View llBubble = bubbleView.findViewById(UiResources.Ids.ll_bubble);
      int padding = dip2px(12);
      // Top and right padding leave room for the close button.
      llBubble.setPadding(0, padding, padding, 0);

      View imCancel = bubbleView.findViewById(UiResources.Ids.im_bubble_close);
      imCancel.setVisibility(View.VISIBLE);
      imCancel.setOnClickListener(new CloseClickListener(this));
    }

    if (!options.showArrow) {
      // INVISIBLE rather than GONE keeps the arrow's space, so the bubble's position and the
      // computed margins stay the same.
      bubbleView.findViewById(UiResources.Ids.iv_triangle).setVisibility(View.INVISIBLE);
    }

    // With the minimum height at twice the radius, half the height used as the corner radius gives
    // fully rounded ends.
    int minH = dip2px(options.cornerRadius) * 2;
    flBubble.setMinimumHeight(minH);
    // Per Android's ViewGroup.addView, this throws IllegalStateException if contentView already
    // has a parent.
    flBubble.addView(options.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

    // Neither the overlay nor the root clips children, so the scaled bubble draws without being
    // cut off.
    bubbleContainer = new FrameLayout(ctx);
    bubbleContainer.setClipChildren(false);
    bubbleContainer.addView(bubbleView, createLayoutParams(options));
    rootContainer.setClipChildren(false);
    rootContainer.addView(bubbleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


    // Alpha and both scales go from 0 to 1 over 300 ms. Scaling uses the view's default pivot.
    PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
    PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
    PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bubbleView, alphaHolder, scaleXHolder, scaleYHolder);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.setDuration(300);
    animator.addListener(new ShowAnimationListener(this));
    animator.start();
    currentAnimator = animator;

    if (options.dismissOnTouch) {
      // Any touch anywhere on the full-screen overlay hides the bubble.
      bubbleContainer.setOnTouchListener(new TouchDismissListener(this));
    }

    if (options.autoDismissDelay > 0 && options.autoDismissDelay != Long.MAX_VALUE) {
      mHandler.postDelayed(dismissTask, options.autoDismissDelay);
    }
  }

  /**
   * 隐藏气泡
   */
  public void hide() {
    // Returns early when not showing, so a touch and the timer firing together hide only once.
    if (!showing) {
      return;
    }
    showing = false;
    ObjectAnimator animator = hideAnimatorFactory.createHideAnimator(bubbleView);
    animator.start();
    currentAnimator = animator;
    animator.addListener(new HideAnimationListener(this));
    // null removes every pending message on this handler, including the auto-dismiss task.
    mHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Supplies the exit animator without starting it. hide starts it and adds its own end listener,
   * which removes the views.
   */
  public interface HideAnimatorFactory {
    ObjectAnimator createHideAnimator(View bubbleView);
  }


  /**
   * onBubbleShowRequested fires only when show declines. onBubbleTimeout fires just before an
   * automatic hide, onBubbleShown when the entrance animation ends, and onBubbleHidden after the
   * fade-out and before the overlay is removed.
   */
  public interface BubbleListener {
    void onBubbleShowRequested(BubblePopup popup);
    void onBubbleTimeout(BubblePopup popup);
    void onBubbleShown(BubblePopup popup);
    void onBubbleHidden(BubblePopup popup);
  }
}
