/*
 * Builds one album grid cell as a stack of child views and refreshes them from a
 * LocalMediaShowBean. The constructor adds every layer once through initView, so the order of the
 * add calls decides which layer draws on top. bind then updates the duration, cover, selection
 * badge, mask, trial tag, ratio icon and low-resolution warning for the bean it receives. The
 * MediaSelectCallback is read again on each update: its max select count picks one of three badge
 * styles, and it also supplies the minimum video duration, whether the resolution filter runs and
 * whether the fullscreen button exists.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.MediaSelectCallback;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.GradientShadowView;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ViewUtils2;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

import java.io.File;

public class AlbumItemView extends FrameLayout {

	private RoundedImageView coverView;

	private TextView durationView;

	private View maskView;

	private TextView selectNoView;

	/**
	 * Bean from the last bind; it is null until the first bind, which is how isDifferentMedia
	 * knows the cover must be loaded.
	 */
	private LocalMediaShowBean mediaBean;

	private TextView trialTagView;

	/**
	 * Created lazily by the first showWarning call, so it stays null for a cell that has never
	 * shown a low-resolution item.
	 */
	private TextView lowResView;

	private AlbumRatioView ratioView;

	private final MediaSelectCallback actionListener;

	public AlbumItemView(@NonNull Context context, MediaSelectCallback actionListener) {
		super(context);
		// Must be assigned before initView, because addSelectNoView and initView query the
		// callback while the layers are built.
		this.actionListener = actionListener;
		initView();
	}

	/**
	 * 添加封面图
	 */
	private void addCover() {
		coverView = new RoundedImageView(getContext());
		coverView.setCornerRadius(ThemeConstants.dp2);
		coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// -1 is MATCH_PARENT, so the cover fills the cell; it is added first and therefore draws
		// beneath every other layer.
		addView(coverView, -1, -1);
	}

	/**
	 * 添加一个颜色层
	 */
	private void addDimmerView() {
		View color = new View(getContext());
		color.setBackgroundColor(ThemeConstants.color4C000000);
		addView(color, -1, -1);
		color.setVisibility(View.GONE);
	}

	/**
	 * 添加底部渐变阴影层
	 */
	private void addShadowView() {
		GradientShadowView editCoverFeedItemViewBottomContainer = new GradientShadowView(getContext());
		editCoverFeedItemViewBottomContainer.setBeginColor(ThemeConstants.color05000000);
		editCoverFeedItemViewBottomContainer.setEndColor(ThemeConstants.color7F000000);
		LayoutParams bottomContainerParams = new LayoutParams(-1, ThemeConstants.dimen34Dp);
		bottomContainerParams.gravity = Gravity.BOTTOM;
		// Pinned to the bottom at 34dp high and added before the ratio and duration views, so
		// their white text draws over the darker end of the gradient.
		addView(editCoverFeedItemViewBottomContainer, bottomContainerParams);
	}

	/**
	 * 添加按钮，查看大图
	 */
	private void addFullscreenButton() {
		ImageView fullscreenView = new ImageView(getContext());
		fullscreenView.setImageResource(R.drawable.icon_fullscreen);
		LayoutParams params = new LayoutParams(-2, -2);
		params.gravity = Gravity.BOTTOM | Gravity.END;
		params.rightMargin = ThemeConstants.dimen10Dp;
		params.bottomMargin = ThemeConstants.dimen10Dp;
		addView(fullscreenView, params);

		fullscreenView.setOnClickListener(this::onFullscreenClick);
		ViewUtils2.expandViewTouchDelegate(fullscreenView, ThemeConstants.dimen10Dp);
	}

	/**
	 * 添加选择状态的view，根据选择模式不同样式不同；
	 */
	private void addSelectNoView() {
		selectNoView = new TextView(getContext());
		selectNoView.setGravity(Gravity.CENTER);
		LayoutParams params;
		// Modes 0 and 2 use a fixed 20dp square badge at the right; any other count, including 1,
		// uses a 17dp-high badge that wraps its text with 6dp side padding at the default top-left
		// position.
		if (actionListener.getMaxSelectCount() == 0 ||
				actionListener.getMaxSelectCount() == 2) {
			params = new LayoutParams(ThemeConstants.dp20, ThemeConstants.dp20);
			params.gravity = Gravity.RIGHT;
			params.rightMargin = ThemeConstants.dimen4Dp;
			selectNoView.setTextColor(Color.WHITE);
		} else {
			params = new LayoutParams(-2, ThemeConstants.dimen17Dp);
			selectNoView.setPadding(ThemeConstants.dimen6Dp, 0, ThemeConstants.dimen6Dp, 0);
			selectNoView.setTextColor(Color.WHITE);
			selectNoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		}
		params.leftMargin = params.topMargin = ThemeConstants.dimen4Dp;
		addView(selectNoView, params);
		// No bean is bound yet, so this hides the badge in modes 0 and 1 and shows an empty
		// unselected badge in mode 2.
		updateSelectNoView();
	}

	/**
	 * 更新单选、多选、二选一的显示
	 */
	private void updateSelectNoView() {
		//挑选第几个
		if (actionListener.getMaxSelectCount() == 0) {
			// A zero or negative mSelectNo means the item is not picked, so the badge hides;
			// otherwise the number, e.g. 2, is shown on a red rounded rectangle.
			if (mediaBean == null || mediaBean.mSelectNo <= 0) {
				selectNoView.setVisibility(View.GONE);
				return;
			}
			selectNoView.setText(String.valueOf(mediaBean.mSelectNo));
			selectNoView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen6Dp));
			selectNoView.setVisibility(View.VISIBLE);
		} else if (actionListener.getMaxSelectCount() == 1) {
			//是否已经被选择
			if (mediaBean == null || mediaBean.mSelectCount <= 0) {
				selectNoView.setVisibility(View.GONE);
				return;
			}
			selectNoView.setVisibility(View.VISIBLE);
			selectNoView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFA393F, ThemeConstants.dp8));
			// The selection count fills the placeholder of the album_added string, e.g. an
			// mSelectCount of 3 is formatted into it.
			selectNoView.setText(String.format(ResourceUtils.getString(R.string.album_added), mediaBean.mSelectCount));
		} else if (actionListener.getMaxSelectCount() == 2) {
			//二选一
			selectNoView.setVisibility(View.VISIBLE);
			selectNoView.setText("");

			// Mode 2 always shows the badge with no text and only changes its fill, from the first
			// color pair to the red pair once mSelectNo is positive, with a white 1dp stroke
			// either way; max counts other than 0, 1 and 2 leave the badge untouched.
			int[] gradientColors = {ThemeConstants.color1A000000, ThemeConstants.color1A000000};
			if (mediaBean != null && mediaBean.mSelectNo > 0) {
				gradientColors = new int[]{ThemeConstants.colorFA393F, ThemeConstants.colorFA393F};
			}
			selectNoView.setBackground(DrawableUtils.createStrokedGradient(gradientColors, ThemeConstants.dimen10Dp, ThemeConstants.dimen1Dp, Color.WHITE));
		}
	}

	/**
	 * 添加比例标识
	 */
	private void addRatioView() {
		ratioView = new AlbumRatioView(getContext());
		LayoutParams ratioViewParams = new LayoutParams(ThemeConstants.dimen14Dp, ThemeConstants.dimen14Dp);
		ratioViewParams.gravity = Gravity.BOTTOM;
		ratioViewParams.leftMargin = ThemeConstants.dimen4Dp;
		ratioViewParams.bottomMargin = ThemeConstants.dimen6Dp;
		addView(ratioView, ratioViewParams);
	}

	/**
	 * 添加视频时长
	 */
	private void addDurationView() {
		durationView = new TextView(getContext());
		durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		durationView.setTextColor(Color.WHITE);
		LayoutParams durationParams = new LayoutParams(-2, -2);
		durationParams.gravity = Gravity.BOTTOM;
		durationParams.leftMargin = ThemeConstants.dp20;
		durationParams.bottomMargin = ThemeConstants.dimen6Dp;
		addView(durationView, durationParams);
	}

	/**
	 * 添加封面遮罩
	 */
	private void addCoverMaskView() {
		maskView = new View(getContext());
		maskView.setBackgroundColor(ThemeConstants.colorCC000000);
		addView(maskView, -1, -1);
		// Starts hidden; setMaskView and the low-resolution branch of bind are the only places
		// that change it.
		maskView.setVisibility(View.GONE);
	}

	/**
	 * 添加试用标识
	 */
	private void addTrialTagView() {
		trialTagView = ViewFactory.createTextView(getContext(), Color.WHITE, 12);
		trialTagView.setPadding(ThemeConstants.dimen4Dp, 0, ThemeConstants.dimen4Dp, 0);
		trialTagView.setBackground(DrawableUtils.createSolidRadiusDrawable(ThemeConstants.colorFB393F,
			new float[]{
				ThemeConstants.dp2, ThemeConstants.dp2, 0,
				0, ThemeConstants.dp5, ThemeConstants.dp5, 0, 0
			}));
		trialTagView.setGravity(Gravity.CENTER);
		trialTagView.setText(R.string.trial);
		LayoutParams trialTagViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ThemeConstants.dp24);
		// Sits at the top left and stays hidden until setTrialTagView sees a matching name.
		trialTagViewParams.gravity = Gravity.TOP | Gravity.LEFT;
		addView(trialTagView, trialTagViewParams);
		trialTagView.setVisibility(View.GONE);
	}

	/**
	 * 显示封面
	 */
	private void loadThumbnail() {
		final ColorDrawable background = new ColorDrawable(Color.BLACK);
		// Resetting to a black drawable first means a recycled cell does not keep showing the
		// previous item's cover while the new one loads, or when no usable source exists.
		coverView.setImageDrawable(background);
		if (mediaBean.isVideo()) {
			// Videos without a positive id load from thumbnailPath; the others ask ImageSupport
			// for a thumbnail URI built from the id.
			if (mediaBean.localMediaBean.id <= 0) {
				ImageSupport.setImageUrl(coverView, mediaBean.localMediaBean.thumbnailPath);
			} else {
				final Uri uri = ImageSupport.getVideoThumbnailUri(getContext(), mediaBean.localMediaBean.id);
				ImageSupport.setImageUri(coverView, uri);
			}
		} else {
			String cover = mediaBean.localMediaBean.thumbnailPath;
			// Images are loaded with Glide only when the path is non-empty and the file exists;
			// otherwise the black placeholder stays.
			if (!TextUtils.isEmpty(cover) && new File(cover).exists()) {
				Glide.with(coverView).load(mediaBean.localMediaBean.thumbnailPath).into(coverView);
			}
		}
	}

	/**
	 * 更新视频时长
	 */
	private void updateDuration() {
		// Only a LocalVideoBean has a duration to show; every other bean hides the view.
		if (mediaBean.localMediaBean instanceof LocalVideoBean) {
			durationView.setText(TimeUtils2.formatDuration(((LocalVideoBean)mediaBean.localMediaBean).duration));
			durationView.setVisibility(VISIBLE);
		} else {
			durationView.setVisibility(GONE);
		}
	}

	/**
	 * 大图层，查看大图
	 */
	private void onFullscreenClick(View v) {
		// Hands the bean from the latest bind to the callback's onMediaDeselected.
		actionListener.onMediaDeselected(mediaBean);
	}

	/**
	 * 判断是否是传入的同一个bean
	 */
	private boolean isDifferentMedia(LocalMediaShowBean mediaBean) {
		// True when nothing has been bound yet, or when the new bean has a positive id that
		// differs from the current one; a bean with an id of 0 or below, or with the same id,
		// keeps the existing cover without reloading.
		return (this.mediaBean == null) || (mediaBean.localMediaBean.id > 0 && this.mediaBean.localMediaBean.id != mediaBean.localMediaBean.id);
	}

	private void setMaskView(LocalMediaShowBean mediaBean) {
		// Shown for selected items, where either counter is positive, and for videos shorter than
		// the callback's minimum, e.g. a 2000 ms clip when the minimum is 3000 ms; bind may still
		// force it visible afterwards for low-resolution items.
		if ((mediaBean.mSelectCount > 0 || mediaBean.mSelectNo > 0) ||
			(mediaBean.isVideo() && mediaBean.getDuration() < actionListener.getMinDurationMs())) {
			maskView.setVisibility(View.VISIBLE);
		} else {
			maskView.setVisibility(View.GONE);
		}
	}

	private void setTrialTagView(LocalMediaShowBean mediaBean) {
		// The literal is on the left, so a null name simply hides the tag.
		if ("speech_trial".equals(mediaBean.localMediaBean.name)) {
			trialTagView.setVisibility(View.VISIBLE);
		} else {
			trialTagView.setVisibility(View.GONE);
		}
	}

	/**************************** 资源检测 ****************************/
	private void showWarning(String text) {
		if (lowResView == null) {
			lowResView = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 12);
			Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.dialog_warn_icon, null);
			// setCompoundDrawables draws the drawable with its own bounds, so they are set to 12dp
			// square first.
			drawable.setBounds(0, 0, UiStyles.dp12, UiStyles.dp12);
			lowResView.setCompoundDrawables(drawable, null, null, null);
			lowResView.setCompoundDrawablePadding(UiStyles.dimen4dp);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = UiStyles.dimen6dp;
			layoutParams.topMargin = UiStyles.dimen6dp;
			// Added last, so it draws above every layer created in initView.
			addView(lowResView, layoutParams);
		}
		// Later calls reuse the same view and only replace its text.
		lowResView.setText(text);
	}

	/************************ 外部方法 ***************************/
	public void bind(LocalMediaShowBean mediaBean) {
		//在滚动列表中，一个view需要重复显示多次数据，因此需要记录第一次显示的数据，并判断接下来显示的是否是同一个数据
		boolean shouldReloadCover = isDifferentMedia(mediaBean);
		// The check above must run before this assignment, since it compares against the
		// previously bound bean.
		this.mediaBean = mediaBean;
		//视频时长显示
		updateDuration();
		//封面显示
		if (shouldReloadCover) {
			loadThumbnail();
		}
		//单选/多选/二选一的显示
		updateSelectNoView();
		//界面灰度显示
		setMaskView(mediaBean);
		//试用显示
		setTrialTagView(mediaBean);
		//比例尺显示
		if (mediaBean.localMediaBean instanceof LocalVideoBean && ((LocalVideoBean)mediaBean.localMediaBean).rotation >= 0) {
			// Only videos whose rotation is already known (0 or above) get a ratio icon now; an
			// unknown rotation keeps it INVISIBLE until the adapter reads the rotation and calls
			// updateRatio.
			updateRatio(mediaBean);
			ratioView.setVisibility(View.VISIBLE);
		} else {
			ratioView.setVisibility(View.INVISIBLE);
		}
		//低分辨率显示
		if (actionListener.isFilterEnabled()) {
			// A positive width or height below 720 counts as low resolution, e.g. 1280x640 fails
			// on its height; sizes of 0 or below are treated as unknown and never warn. This runs
			// after setMaskView, so the mask it forces on is not hidden again.
			if ((mediaBean.localMediaBean.width > 0 && mediaBean.localMediaBean.width < 720) ||
					(mediaBean.localMediaBean.height > 0 && mediaBean.localMediaBean.height < 720)) {
				// 分辨率过低
				showWarning(ResourceUtils.getString(R.string.resolution_low));
				lowResView.setVisibility(VISIBLE);
				//置灰状态的时候，所有遮罩要显示
				maskView.setVisibility(VISIBLE);
			} else {
				// The warning view may never have been created, so it is only hidden if it exists.
				if (lowResView != null) {
					lowResView.setVisibility(GONE);
				}
			}
		}
	}

	protected void initView() {
		// The call order is the drawing order: the cover is at the bottom, the mask sits over it,
		// and the badge and every later layer stay visible above the mask.
		addCover();
		addCoverMaskView();
		addSelectNoView();
		addDimmerView();
		addShadowView();
		if (actionListener.isAlbumSwitchable()) {
			addFullscreenButton();
		}
		addRatioView();
		addDurationView();
		addTrialTagView();
	}

	/**
	 * 更新比例图标，只针对视频
	 */
	public void updateRatio(LocalMediaShowBean mediaBean) {
		this.ratioView.setVisibility(View.VISIBLE);
		// Equal sides pass 2, wider than tall passes 3, and taller than wide passes 0, e.g.
		// 1080x1920 gives 0; the sizes read here may already have been swapped by the adapter for
		// a 90 or 270 degree rotation.
		if (mediaBean.localMediaBean.width == mediaBean.localMediaBean.height) {
			this.ratioView.setRatio(2);
		} else if (mediaBean.localMediaBean.width > mediaBean.localMediaBean.height) {
			this.ratioView.setRatio(3);
		} else {
			this.ratioView.setRatio(0);
		}
	}
}
