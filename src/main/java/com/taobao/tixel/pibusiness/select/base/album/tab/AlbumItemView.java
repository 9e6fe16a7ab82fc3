/*
 * Builds one square album grid cell in code and refreshes it each time a media item is bound. The
 * constructor stacks the child views once: cover, dim mask, selection indicator, bottom shadow,
 * optional fullscreen icon, ratio icon and duration. bind() then updates text, visibility and
 * thumbnail for the given LocalMediaShowBean. The value of selectController.getSelectedCount()
 * picks both the indicator built in addSelectIndicator and the branch taken in updateSelectBadge.
 * Each branch only touches the view built for that value, so that value must stay the same for the
 * view's whole life.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.select.base.SelectListener;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.TimeUtils2;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.roundimg.RoundedImageView;
import com.taobao.tixel.piuikit.widget.GradientShadowView;

import java.io.File;

public class AlbumItemView extends FrameLayout {
    /**
     * Supplies the indicator style, multi-select flag, minimum duration, and the removeItem
     * callback.
     */
    private final SelectListener selectController;

    /**
     * Item from the last bind(); null until the first bind, which the badge code checks for.
     */
    private LocalMediaShowBean mediaItem;

    private RoundedImageView coverImage;
    private View maskView;
    private TextView durationView;
    private ImageView selectedIcon;
    /**
     * Only one of selectedIcon and selectBadge is created, depending on getSelectedCount() at
     * construction; the other stays null.
     */
    private TextView selectBadge;
    /**
     * Created lazily by ensureWarnView the first time an item needs a warning or posted label.
     */
    private TextView warnView;
    private AlbumRatioView ratioView;

    public AlbumItemView(@NonNull Context context, SelectListener selectController) {
        super(context);
        this.selectController = selectController;
        initView();
    }

    private void addCover(){
        coverImage = new RoundedImageView(getContext());
        coverImage.setCornerRadius(UiStyles.dp2);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage, -1, -1);
    }

    /**
     * Darkens a 34dp strip along the bottom, behind the white duration text and icons that sit
     * there.
     */
    private void addShadow(){
        GradientShadowView shadowView = new GradientShadowView(getContext());
        shadowView.setBeginColor(UiStyles.colorHex05000000);
        shadowView.setEndColor(UiStyles.colorHex7F000000);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, UiStyles.dimen34dp);
        lp.gravity = Gravity.BOTTOM;
        addView(shadowView, lp);
    }

    private void addFullscreenButton(){
        ImageView fullscreenIcon = new ImageView(getContext());
        fullscreenIcon.setImageResource(AppResources.DrawableRes2.icon_fullscreen);
        LayoutParams lp = new LayoutParams(UiStyles.dp12, UiStyles.dp12);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.rightMargin = UiStyles.dimen10dp;
        lp.bottomMargin = UiStyles.dimen6dp;
        addView(fullscreenIcon, lp);
        fullscreenIcon.setOnClickListener(e->{
            onFullscreenClick(e);
        });
        // Enlarges the 12dp icon's touch area by 10dp.
        ViewUtils.expandViewTouchDelegate(fullscreenIcon, UiStyles.dimen10dp);
    }

    private void addSelectIndicator(){
        LayoutParams lp;
        View badgeView;
        // The value 3 builds a fixed 20dp check icon in the top-right corner; any other value
        // builds a text badge instead.
        if (selectController.getSelectedCount() == 3){
            lp = new LayoutParams(UiStyles.dp20, UiStyles.dp20);
            selectedIcon = new ImageView(getContext());
            selectedIcon.setPadding(UiStyles.dimen4dp, UiStyles.dimen3dp, UiStyles.dimen3dp, UiStyles.dimen3dp);
            selectedIcon.setImageResource(AppResources.DrawableRes2.icon_album_selected);
            selectedIcon.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex3D7EFF, UiStyles.dimen4dp));
            lp.rightMargin = lp.topMargin = UiStyles.dimen4dp;
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            badgeView = selectedIcon;
        }else{
            selectBadge = UiViewFactory.impl.createSingleLineTextView(getContext(), Color.WHITE, 9);
            selectBadge.setGravity(Gravity.CENTER);
            // Values 0 and 2 draw a fixed 20dp circle; other values use a wrap-content pill with
            // side padding, so text such as an added count can grow.
            if (selectController.getSelectedCount() == 0 || selectController.getSelectedCount() == 2){
                lp = new LayoutParams(UiStyles.dp20, UiStyles.dp20);
                lp.gravity = Gravity.RIGHT;
                lp.rightMargin = UiStyles.dimen4dp;
            }else{
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, UiStyles.dp20);
                lp.gravity = Gravity.RIGHT;
                lp.rightMargin = UiStyles.dimen4dp;
                selectBadge.setPadding(UiStyles.dimen6dp, 0, UiStyles.dimen6dp, 0);
            }
            lp.leftMargin = lp.topMargin = UiStyles.dimen4dp;
            badgeView = selectBadge;
        }
        addView(badgeView, lp);
        // Called before any item is bound, so mediaItem is null: values 0, 1 and 3 start hidden
        // and value 2 shows the grey empty ring.
        updateSelectBadge();
    }

    /**
     * Redraws the indicator built in addSelectIndicator from mediaItem's mSelectNo (order) and
     * mSelectCount (times added).
     */
    private void updateSelectBadge(){
        if (selectController.getSelectedCount() == 0) {
            // badge with the selection order number
            if (mediaItem != null && mediaItem.mSelectNo > 0){
                selectBadge.setText(String.valueOf(mediaItem.mSelectNo));
                selectBadge.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex3D7EFF, UiStyles.dimen6dp));
                selectBadge.setVisibility(View.VISIBLE);
            }else{
                selectBadge.setVisibility(View.GONE);
            }
        }else if (selectController.getSelectedCount() == 1){
            // badge with the number of times the item was added
            if (mediaItem != null && mediaItem.mSelectCount > 0) {
                selectBadge.setVisibility(View.VISIBLE);
                selectBadge.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex3D7EFF, UiStyles.dimen10dp));
                selectBadge.setText(String.format(ResourceUtils.getString(AppResources.StringRes2.album_added), mediaItem.mSelectCount));
            }else {
                selectBadge.setVisibility(View.GONE);
            }
        }else if (selectController.getSelectedCount() == 2){
            // empty ring, filled once the item is selected
            selectBadge.setVisibility(View.VISIBLE);
            selectBadge.setText("");
            // Both gradient stops use the same colour, so the ring fill is solid: blue when the
            // item has an order number, faint grey otherwise.
            int color[] = mediaItem != null && mediaItem.mSelectNo > 0 ? new int[]{ UiStyles.colorHex3D7EFF,  UiStyles.colorHex3D7EFF}: new int[]{ UiStyles.colorHex1A000000,  UiStyles.colorHex1A000000};
            selectBadge.setBackground(DrawableFactory.createStrokedGradient(color, UiStyles.dimen10dp, UiStyles.dimen1dp, Color.WHITE));
        }else if (selectController.getSelectedCount() == 3){
            // check icon, shown once the item was added
            selectedIcon.setVisibility(mediaItem != null && mediaItem.mSelectCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Aspect icon at the bottom-left; bind() shows it only once a video's rotation is known.
     */
    private void addRatioView(){
        ratioView = new AlbumRatioView(getContext());
        LayoutParams lp = new LayoutParams(UiStyles.dimen14dp, UiStyles.dimen14dp);
        lp.gravity = Gravity.BOTTOM;
        lp.leftMargin = UiStyles.dimen4dp;
        lp.bottomMargin = UiStyles.dimen6dp;
        addView(ratioView, lp);
    }

    private void addDurationView(){
        durationView =  UiViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 12);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        // A 20dp left margin places the text just right of the 14dp ratio icon, which sits at a
        // 4dp margin.
        lp.leftMargin = UiStyles.dp20;
        lp.bottomMargin = UiStyles.dimen6dp;
        addView(durationView, lp);
    }

    /**
     * Full-size dark overlay added right after the cover, so it dims the thumbnail but stays under
     * the indicator and the icons added later.
     */
    private void addMaskView(){
        maskView = new View(getContext());
        maskView.setBackgroundColor(UiStyles.colorHexCC000000);
        addView(maskView, -1, -1);
        maskView.setVisibility(GONE);
    }

    /**
     * Sets a black placeholder first, so a recycled cell never shows the previous item's picture
     * while the new one loads.
     */
    private void loadThumbnail(){
        coverImage.setImageDrawable(new ColorDrawable(Color.BLACK));
        if (mediaItem.isVideo()){
            // A video with no positive media id is loaded from its thumbnailPath; otherwise its
            // thumbnail URI is built from the id.
            if (mediaItem.localMediaBean.id <= 0){
                ImageSupport.setImageUrl(coverImage, mediaItem.localMediaBean.thumbnailPath);
            }else{
                Uri uri = ImageSupport.getVideoThumbnailUri(getContext(), mediaItem.localMediaBean.id);
                ImageSupport.setImageUri(coverImage, uri);
            }
        }else{
            String thumbPath = mediaItem.localMediaBean.thumbnailPath;
            // Images load only when the thumbnail path is non-empty and the file exists; otherwise
            // the black placeholder stays.
            if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()){
                Glide.with(coverImage).load(mediaItem.localMediaBean.thumbnailPath).into(coverImage);
            }
        }
    }

    private void updateDuration(){
        if (mediaItem.localMediaBean instanceof LocalVideoBean){
            durationView.setText(TimeUtils2.formatDuration(((LocalVideoBean) mediaItem.localMediaBean).duration));
            durationView.setVisibility(VISIBLE);
        }else{
            durationView.setVisibility(GONE);
        }
    }

    /**
     * Adds the warning label at the top-left on first use and reuses it after that.
     */
    private void ensureWarnView(){
        if (warnView == null){
            warnView = UiViewFactory.impl.createTextView(getContext(), Color.WHITE, 11);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UiStyles.dp5;
            lp.topMargin = UiStyles.dp5;
            addView(warnView, lp);
        }
    }

    private void onFullscreenClick(View e){
        selectController.removeItem(mediaItem);
    }

    /**
     * True when nothing is bound yet or the new item has a positive id that differs from the
     * current one. Once something is bound, an incoming item with id 0 or less never counts as
     * different, so its thumbnail is not reloaded.
     */
    private boolean isDifferentMedia(LocalMediaShowBean localMediaBean) {
        return mediaItem == null || localMediaBean.localMediaBean.id>0 && mediaItem.localMediaBean.id != localMediaBean.localMediaBean.id;
    }

    /**
     * Dims items that are already selected or added, and videos shorter than the controller's
     * minimum; for example, with a 3000 ms minimum, a 2000 ms video is masked.
     */
    private void setMaskView(LocalMediaShowBean mediaItem){
        if (mediaItem.mSelectCount>0 || mediaItem.mSelectNo>0 || mediaItem.isVideo() && mediaItem.getDuration()<selectController.getMinDurationMs())
            maskView.setVisibility(VISIBLE);
        else
            maskView.setVisibility(GONE);
    }

    /**
     * Must compare against the old mediaItem before it is replaced, since the thumbnail is only
     * reloaded when the media differs.
     */
    public void bind(LocalMediaShowBean localMediaBean) {
        boolean isDifferent = isDifferentMedia(localMediaBean);

        mediaItem = localMediaBean;
        updateDuration();
        if (isDifferent){
            loadThumbnail();
        }
        updateSelectBadge();
        setMaskView(localMediaBean);
        // A negative rotation means it is not read yet; INVISIBLE rather than GONE keeps the
        // icon's space, and the adapter calls updateRatio later once the rotation is read.
        if (localMediaBean.localMediaBean instanceof LocalVideoBean && ((LocalVideoBean) localMediaBean.localMediaBean).rotation >= 0) {
            updateRatio(localMediaBean);
            ratioView.setVisibility(VISIBLE);
        } else {
            ratioView.setVisibility(INVISIBLE);
        }

        // Low resolution means a known width or height under 720; for example, 1280x640 triggers
        // because the height is 640. A 0 dimension is treated as unknown and skipped.
        if ((( localMediaBean.localMediaBean.width > 0 && localMediaBean.localMediaBean.width < 720) || (localMediaBean.localMediaBean.height>0 && localMediaBean.localMediaBean.height < 720))){
            ensureWarnView();
            Drawable d = ResourcesCompat.getDrawable(getResources(), AppResources.DrawableRes2.dialog_warn_icon, null);
            d.setBounds(0, 0, UiStyles.dp12, UiStyles.dp12);
            warnView.setCompoundDrawables(d, null, null, null);
            warnView.setCompoundDrawablePadding(UiStyles.dimen4dp);
            warnView.setBackground(null);
            warnView.setText(AppResources.StringRes2.resolution_low);
            warnView.setVisibility(VISIBLE);
            // Forces the mask on even when setMaskView just hid it.
            maskView.setVisibility(VISIBLE);
        }else if (localMediaBean.localMediaBean.isPosted){
            ensureWarnView();
            warnView.setPadding(UiStyles.dimen6dp, UiStyles.dp2, UiStyles.dimen6dp, UiStyles.dp2);
            warnView.setCompoundDrawables(null, null, null, null);
            warnView.setText(AppResources.StringRes2.qinpai_posted);
            warnView.setBackground(DrawableFactory.createSolidRoundedGradient(ConfigRegistry.INSTANCE.getConfig().getThemeColor(), UiStyles.dimen6dp));
            warnView.setVisibility(VISIBLE);
        }else {
            if (warnView != null)
                warnView.setVisibility(GONE);
        }
    }

    /**
     * Picks the ratio icon from the current width and height: square gives 2, wider gives 3,
     * taller gives 0. For example, 1920x1080 gives 3, and 1080x1920 gives 0.
     */
    public void updateRatio(LocalMediaShowBean localMediaBean) {
        ratioView.setVisibility(VISIBLE);
        if (localMediaBean.localMediaBean.width == localMediaBean.localMediaBean.height){
            ratioView.setRatio(2);
        }else if (localMediaBean.localMediaBean.width > localMediaBean.localMediaBean.height){
            ratioView.setRatio(3);
        }else{
            ratioView.setRatio(0);
        }
    }

    /**
     * The order of the add calls sets drawing order: later children draw on top, so the badge and
     * icons stay above the mask.
     */
    protected void initView() {
        addCover();
        addMaskView();
        addSelectIndicator();
        addShadow();
        if (selectController.isMultiSelect()){
            addFullscreenButton();
        }
        addRatioView();
        addDurationView();
    }
}
