/*
 * Lays out the editor's horizontal timeline row as stacked children: a sound toggle, a cover tile,
 * the thumbnail strip, an audio-label overlay, a selection frame and any split sliders keyed by
 * id. Children are added in that order, so later ones draw on top, and sliders created afterwards
 * sit above all. Taps, long presses and drags are forwarded to the ContainerListener passed in.
 * During a left or center drag, the listener decides whether, or how far, the edge may move. The
 * container then shifts the strip, selection and overlay margins together. onDragEnd with a crop
 * resets all three left margins to HALF_MARGIN.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.audio.AudioClip;
import com.taobao.tixel.pimarvel.thumbnail.Segment;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.roundimg.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbContainer extends FrameLayout implements SelectView.DragListener {

  public static final int THUMB_HEIGHT = UiStyles.dimen55dp;

  /**
   * Half the screen width, used as the resting left margin of the strip, overlay and selection
   * frame.
   */
  private static final int HALF_MARGIN = UiStyles.screenWidth / 2;

  private ThumbView thumbView;

  private ThumbCoverView thumbCoverView;

  private SelectView selectView;

  private ImageView coverImage;

  /**
   * Slider views by id, so repeated updateSlider calls reuse one view per id instead of adding new
   * children.
   */
  private Map<String, SplitSliderView> sliderViews = new HashMap<>();

  private Paint mPaint = new Paint();

  private long duration = 0;

  private ContainerListener listener;

  private View mCoverView;

  private TextView soundButton;

  /**
   * The listener must be assigned before initView, because the strip is built with it and the
   * click lambdas read it.
   */
  public ThumbContainer(Context context, ContainerListener listener) {
    super(context);
    this.listener = listener;
    initView();
  }

  /**
   * Changing the layout params object alone does not relayout, so it is written back with
   * setLayoutParams.
   */
  private void setSliderLeftMargin(SplitSliderView sliderView, int margin) {
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sliderView.getLayoutParams();
    lp.leftMargin = margin;
    sliderView.setLayoutParams(lp);
  }

  private void initCoverView() {
    FrameLayout frameLayout = new FrameLayout(getContext());
    mCoverView = frameLayout;

    RoundedImageView imageView = new RoundedImageView(getContext());
    coverImage = imageView;
    imageView.setCornerRadius(UiStyles.dp2);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    TextView textView = UiViewFactory.createTextView(getContext(), Color.WHITE, 12);
    textView.setGravity(Gravity.CENTER);
    textView.setText(ResourceUtils.getString(AppResources.StringRes2.make_cover));

    Drawable drawable = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex7F0F121D, UiStyles.dp2);
    textView.setBackground(drawable);

    // A square tile the size of one thumbnail, pushed right of the sound button by a fixed margin.
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        ThumbView.THUMB_SIZE,
        ThumbView.THUMB_SIZE
    );
    lp.leftMargin = UiStyles.dimen116dp;
    lp.gravity = Gravity.CENTER_VERTICAL;
    addView(frameLayout, lp);
    frameLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    frameLayout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // The whole tile, image and caption together, forwards its click to onCoverClick.
    frameLayout.setOnClickListener(this::onCoverClick);
  }

  private void initThumbView() {
    thumbView = new ThumbView(getContext(), THUMB_HEIGHT, listener);
    thumbView.setOnLongClickListener(this::onThumbLongClick);
    LayoutParams lp = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        THUMB_HEIGHT
    );
    // The right margin leaves room for a selection handle past the strip's end.
    lp.rightMargin = EditorDimens.handleWidth;
    lp.leftMargin = HALF_MARGIN;
    lp.gravity = Gravity.CENTER_VERTICAL;
    addView(thumbView, lp);
  }

  private void initThumbCoverView() {
    thumbCoverView = new ThumbCoverView(getContext());
    LayoutParams lp = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        THUMB_HEIGHT
    );
    lp.gravity = Gravity.CENTER_VERTICAL;
    lp.rightMargin = EditorDimens.handleWidth;
    lp.leftMargin = HALF_MARGIN;
    addView(thumbCoverView, lp);
  }


  /**
   * The frame starts with zero width and hidden, and only gets a size and position from
   * updateSelectRange.
   */
  private void initSelectView() {
    selectView = new SelectView(getContext(), new SelectHandleDrawer(), this);
    LayoutParams lp = new FrameLayout.LayoutParams(
        0,
        THUMB_HEIGHT
    );
    lp.gravity = Gravity.CENTER_VERTICAL;
    addView(selectView, lp);
    selectView.setVisibility(View.GONE);
    selectView.setOnClickListener(this::onSelectClick);
    selectView.setOnLongClickListener(this::onSelectLongClick);
  }

  private void initSoundView() {
    this.soundButton = UiViewFactory.createSingleLineTextView(getContext(), UiStyles.colorHex7FFFFFFF, 12);
    LayoutParams lp = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );

    lp.leftMargin = UiStyles.dp60;
    lp.gravity = Gravity.CENTER_VERTICAL;
    addView(soundButton, lp);
    soundButton.setOnClickListener(this::onSoundClick);
  }

  private boolean onSelectLongClick(View v) {
    if (listener != null) {
      // Passes the strip's last touch x, so a long press on the selection frame reports the same
      // position as one on the strip.
      this.listener.onTouchMove(this.thumbView.getLastTouchX());
    }
    return true;
  }

  private void onSelectClick(View view) {
    this.listener.onSelectClicked();
  }

  /**
   * Returns false so the long press is not reported as consumed, unlike onSelectLongClick, which
   * returns true.
   */
  private boolean onThumbLongClick(View v) {
    if (listener != null) {
      this.listener.onTouchMove(this.thumbView.getLastTouchX());
    }
    return false;
  }

  private void onCoverClick(View view) {
    if (this.listener != null) {
      this.listener.onCoverClicked();
    }
  }

  private void onSoundClick(View view) {
    if (this.listener != null) {
      this.listener.onSoundClicked();
    }
  }

  private void onSliderClick(String id, View view) {
    if (this.listener != null) {
      this.listener.onSliderClicked(id);
    }
  }

  private void initView() {
    // FrameLayout skips its own draw pass by default, and this turns it back on.
    setWillNotDraw(false);

    mPaint.setColor(Color.WHITE);
    mPaint.setStyle(Paint.Style.FILL);

    // The call order fixes the z-order: the sound button is lowest and the selection frame is
    // topmost among these.
    initSoundView();
    initCoverView();
    initThumbView();
    initThumbCoverView();
    initSelectView();
  }

  /**
   * A known id is updated in place; an unknown id always gets a new slider, even when show is
   * false, in which case it is created hidden and registered. For example, updateSlider("a",
   * false, …) on a fresh container adds a GONE slider for "a". A later call with show true makes
   * that same view visible at the new left.
   */
  public void updateSlider(String id, boolean show, boolean isFirst, boolean isLast, int left) {
    // False only when hiding an id that already exists, which takes the short path at the bottom.
    if (show || !sliderViews.containsKey(id)) {

      if (sliderViews.containsKey(id)) {
        SplitSliderView sliderView = sliderViews.get(id);
        sliderView.setVisibility(show ? View.VISIBLE : View.GONE);
        setSliderLeftMargin(sliderView, left);
        sliderView.setState(isFirst, isLast);
      } else {
        SplitSliderView sliderView = new SplitSliderView(getContext());
        sliderView.setState(isFirst, isLast);
        LayoutParams lp = new LayoutParams(
            SplitSliderView.DEFAULT_WIDTH,
            THUMB_HEIGHT
        );
        lp.leftMargin = left;
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(sliderView, lp);
        sliderView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The lambda captures the id, so each slider reports its own key on click.
        sliderView.setOnClickListener(view -> onSliderClick(id, view));
        sliderViews.put(id, sliderView);
      }

    } else {
      sliderViews.get(id).setVisibility(View.GONE);
    }
  }

  public void setThumbs(List<Segment> segments, long duration) {
    thumbView.setThumbs(segments, duration);
  }

  /**
   * Walks the children rather than the map, hiding every SplitSliderView currently attached.
   */
  public void hideSliders() {
    for (int i = 0, count = getChildCount(); i < count; i++) {
      View view = getChildAt(i);
      if (view instanceof SplitSliderView) {
        view.setVisibility(View.GONE);
      }
    }
  }

  public void hideSelectView() {
    selectView.setVisibility(GONE);
  }

  /**
   * Widens the frame by one handle width on each side, so the handles straddle the range edges.
   * For example, with a half screen of 540, handleWidth 20, left 100 and width 200, the margin is
   * 620 and the width is 240.
   */
  public void updateSelectRange(int left, int width) {
    FrameLayout.LayoutParams lp = (LayoutParams) selectView.getLayoutParams();
    lp.leftMargin = left + HALF_MARGIN - EditorDimens.handleWidth;
    lp.width = width + EditorDimens.handleWidth * 2;
    selectView.setLayoutParams(lp);
    selectView.setVisibility(VISIBLE);
  }

  public void setCoverData(long duration, List<AudioClip> audioClips) {
    thumbCoverView.setData(duration, audioClips);
  }

  /**
   * Moves the left edge only after the listener accepts delta. It then shifts the strip and
   * selection left by delta and widens them by delta, so a pixel-sized right edge stays put. For
   * example, margin 540 and width 300 with delta 10 become 530 and 310, and the right edge stays
   * at 840. The overlay only shifts its margin.
   */
  @Override
  public boolean onLeftDrag(int delta) {
    if (listener == null) {
      return false;
    }

    boolean ret = listener.applyDragOffset(true, delta);
    if (ret) {
      FrameLayout.LayoutParams thumbLp = (LayoutParams) thumbView.getLayoutParams();
      thumbLp.leftMargin -= delta;
      thumbLp.width += delta;
      thumbView.setLayoutParams(thumbLp);

      FrameLayout.LayoutParams selectLp = (LayoutParams) selectView.getLayoutParams();
      selectLp.leftMargin -= delta;
      selectLp.width += delta;
      selectView.setLayoutParams(selectLp);

      FrameLayout.LayoutParams coverLp = (LayoutParams) thumbCoverView.getLayoutParams();
      coverLp.leftMargin -= delta;
      thumbCoverView.setLayoutParams(coverLp);
    }

    return ret;
  }

  @Override
  public boolean onRightDrag(int delta) {
    if (listener == null) {
      return false;
    }
    // The delta is negated for the right edge, and the container moves no views itself here.
    return listener.applyDragOffset(false, -delta);
  }

  @Override
  public boolean onCenterDrag(int delta) {
    if (listener == null) {
      return false;
    }

    // The listener clamps the raw delta, and only the clamped offset moves views.
    int offset = listener.clampDragOffset(delta);
    boolean ret = false;

    // A delta of 3 or 4 only reports whether the clamped offset is nonzero and moves nothing.
    if (delta == 3) {
      ret = offset != 0;
    } else if (delta == 4) {
      ret = offset != 0;
    } else if (offset != 0) {
      ret = true;
      FrameLayout.LayoutParams thumbLp = (LayoutParams) thumbView.getLayoutParams();
      thumbLp.leftMargin -= offset;
      thumbLp.width += offset;
      thumbView.setLayoutParams(thumbLp);

      FrameLayout.LayoutParams selectLp = (LayoutParams) selectView.getLayoutParams();
      selectLp.leftMargin -= offset;
      selectLp.width += offset;
      selectView.setLayoutParams(selectLp);

      FrameLayout.LayoutParams coverLp = (LayoutParams) thumbCoverView.getLayoutParams();
      coverLp.leftMargin -= offset;
      thumbCoverView.setLayoutParams(coverLp);
    }

    return ret;
  }

  @Override
  public void onDragStart() {
    this.listener.onDragStarted();
  }

  /**
   * Only crop drags reset the margins and notify the listener; type 1 is passed on as fromLeft.
   */
  @Override
  public void onDragEnd(boolean isCrop, int type) {
    if (isCrop) {
      FrameLayout.LayoutParams thumbLp = (LayoutParams) thumbView.getLayoutParams();
      thumbLp.leftMargin = HALF_MARGIN;
      thumbView.setLayoutParams(thumbLp);

      FrameLayout.LayoutParams selectLp = (LayoutParams) selectView.getLayoutParams();
      selectLp.leftMargin = HALF_MARGIN;
      selectView.setLayoutParams(selectLp);

      FrameLayout.LayoutParams coverLp = (LayoutParams) thumbCoverView.getLayoutParams();
      coverLp.leftMargin = HALF_MARGIN;
      thumbCoverView.setLayoutParams(coverLp);

      listener.onDragEnded(type == 1);
    }
  }

  /**
   * Callbacks the container needs from its owner. applyDragOffset accepts or rejects an edge move.
   * clampDragOffset limits a center drag to the pixels actually allowed. The rest report taps and
   * the start and end of a drag.
   */
  public interface ContainerListener extends ThumbView.TouchListener {
    void onDragEnded(boolean fromLeft);

    void onDragStarted();

    int clampDragOffset(int delta);

    boolean applyDragOffset(boolean fromLeft, int delta);

    void onSliderClicked(String id);

    void onCoverClicked();

    void onSelectClicked();

    void onSoundClicked();
  }

  public void setCoverShow(boolean show) {
    // INVISIBLE rather than GONE keeps the tile's space, so the other children do not shift.
    mCoverView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
  }

  public void setSoundShow(boolean show) {
    soundButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
  }

  public void setSoundState(boolean hasSound) {
    Drawable drawable;
    if (hasSound) {
      // setText with a resource id loads the string itself. The icon goes in the top compound
      // slot, above the label.
      soundButton.setText(AppResources.StringRes2.close_sound);
      drawable = getResources().getDrawable(AppResources.DrawableRes2.ic_open_sound);
    } else {
      soundButton.setText(AppResources.StringRes2.open_sound);
      drawable = getResources().getDrawable(AppResources.DrawableRes2.ic_shut_down_sound);
    }
    soundButton.setCompoundDrawablePadding(UiStyles.dimen3dp);
    soundButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
  }

  /**
   * Gives the strip a pixel width, which the drag code then grows or shrinks by the drag offset.
   */
  public void setThumbViewWidth(int pixel) {
    FrameLayout.LayoutParams params = (LayoutParams) thumbView.getLayoutParams();
    params.width = pixel;
    thumbView.setLayoutParams(params);
  }

  public void setCoverUrl(String url) {
    // Skips both Glide caches, so every call loads the URL fresh and changed content at the same
    // URL shows up.
    Glide.with(getContext()).load(url)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(coverImage);
  }
}
