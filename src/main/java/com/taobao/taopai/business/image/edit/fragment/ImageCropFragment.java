/*
 * Crop screen built on PissarroCropView. The caller supplies the source bitmap and an optional
 * callback before the view is created. In onViewCreated a fixed ratio from the config is applied,
 * then the ratio buttons are shown or hidden per TaopaiParams, and a ratio preselected in the
 * arguments is applied by simulating a click on its button. Confirm reads the cropped bitmap and
 * the crop rect, removes this fragment and passes both to the callback; cancel only removes the
 * fragment.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Constants;
import com.taobao.taopai.logging.Log;

import java.io.Serializable;

/**
 * 裁剪界面
 */
public class ImageCropFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Optional; when it is null, confirm still removes the fragment but no result is delivered.
     */
    private OnCropCallback mCallback;
    private PissarroCropView mCropView;
    private RadioGroup mRadioGroup;
    /**
     * Must be set through setSourceBitmap before onViewCreated, which is the only place it is
     * given to the crop view.
     */
    private Bitmap mSourceBitmap;
    private View mBottomImage;

    public static ImageCropFragment newInstance() {
        return new ImageCropFragment();
    }

    /**
     * Removes this fragment with a close transition, and does nothing when it is detached from its
     * activity.
     */
    private void removeThis() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(ImageCropFragment.this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commitAllowingStateLoss();
    }

    private void reset() {
        mCropView.reset();
    }

    public float getAngle() {
        return mCropView.getCropImageView().getCurrentAngle();
    }

    public PissarroCropView getCropView() {
        return mCropView;
    }

    public Matrix getCurrentImageMatrix() {
        return mCropView.getCropImageView().getCurrentImageMatrix();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_clip_fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rorate) {
            // Each tap turns the image a further 90 degrees the other way, so four taps bring it
            // back to where it started.
            mCropView.rotateByAngle(-90);
        } else if (id == R.id.cancel) {
            removeThis();
        } else if (id == R.id.confirm) {
            // If the bitmap is null, the method logs and returns: the screen stays open, no
            // callback is made and the usage flag is not set.
            Bitmap bitmap = mCropView.getCroppedBitmap();
            RectF rect = mCropView.getCropRect();
            if (bitmap == null) {
                Log.e(ImageCropFragment.class.getName(), "null bitmap");
                return;
            }
            // The removal is committed before the callback runs, so the callback receives the
            // result after this screen has been removed.
            removeThis();
            if (mCallback != null) {
                mCallback.onCropComplete(bitmap, rect);
            }
            // Recorded only after a non-null crop result.
            Constants.Statictis.setIsUsageCut(true);
        } else if (id == R.id.reset) {
            reset();
        } else if (id == R.id.radioButton_size_9) {
            // Each ratio button checks itself, calls setFreestyleCropMode(0), sets a width/height
            // target and calls setImageToWrapCropBounds(false); for example, this one gives 9/16 =
            // 0.5625, and the others give 1.0, about 1.778 and 0.75.
            mRadioGroup.check(R.id.radioButton_size_9);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(9F / 16F);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        } else if (id == R.id.radioButton_size_1) {
            mRadioGroup.check(R.id.radioButton_size_1);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(1.0F);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        } else if (id == R.id.radioButton_size_16) {
            mRadioGroup.check(R.id.radioButton_size_16);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(16F / 9F);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        } else if (id == R.id.radioButton_size_34) {
            mRadioGroup.check(R.id.radioButton_size_34);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(3F / 4F);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropView = (PissarroCropView) view.findViewById(R.id.crop_image);
        TaopaiParams params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        Serializable rawRatio = getArguments().getSerializable("pissaro_selected_ratio");

        // -2 means no ratio was passed; it matches none of the 1, 2, 4 or 8 checks below, so no
        // button is preselected.
        int ratio = -2;
        if (null != rawRatio) {
            // The stored value must be an Integer, or this cast throws.
            ratio = (Integer) rawRatio;
        }

        Config config = Pissarro.instance().getConfig();
        AspectRatio aspectRatio = config.getAspectRatio();
        // A configured ratio is used only when both sides are positive; 1.0F forces float
        // division, so 3 and 4 give 0.75 instead of an integer 0.
        if (null != aspectRatio && aspectRatio.getAspectRatioX() > 0 && aspectRatio.getAspectRatioY() > 0) {
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(1.0F * aspectRatio.getAspectRatioX() / aspectRatio.getAspectRatioY());
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }

        // The bitmap is handed over after any config ratio has been set.
        mCropView.getCropImageView().setImageBitmap(mSourceBitmap);
        view.findViewById(R.id.rorate).setOnClickListener(this);
        view.findViewById(R.id.reset).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_size);
        // With saving disabled, a recreated view does not restore an old checked button, so the
        // selection comes only from the code below.
        mRadioGroup.setSaveEnabled(false);

        mBottomImage = view.findViewById(R.id.bottom_image);
        // Attaching a listener makes the bottom area clickable, so taps on it are consumed instead
        // of reaching the views underneath.
        mBottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing
            }
        });

        // When cut ratios are disabled, the group is hidden and the method returns early: no
        // buttons are wired up and no preselection happens.
        if (!params.enableCutRatio) {
            mRadioGroup.setVisibility(View.GONE);
            return;
        } else {
            view.findViewById(R.id.radioButton_size_9).setOnClickListener(this);
            view.findViewById(R.id.radioButton_size_1).setOnClickListener(this);
            view.findViewById(R.id.radioButton_size_16).setOnClickListener(this);
            view.findViewById(R.id.radioButton_size_34).setOnClickListener(this);

            view.findViewById(R.id.radioButton_size_9).setSaveEnabled(false);
            view.findViewById(R.id.radioButton_size_1).setSaveEnabled(false);
            view.findViewById(R.id.radioButton_size_16).setSaveEnabled(false);
            view.findViewById(R.id.radioButton_size_34).setSaveEnabled(false);
        }

        // Each bit-style value maps to one button: 1 for 9:16, 2 for 1:1, 4 for 16:9 and 8 for
        // 3:4. The same values are compared against the preselected ratio below.
        if (!params.hasAspectRatio(2)) {
            view.findViewById(R.id.radioButton_size_1).setVisibility(View.GONE);
        }
        if (!params.hasAspectRatio(8)) {
            view.findViewById(R.id.radioButton_size_34).setVisibility(View.GONE);
        }
        if (!params.hasAspectRatio(4)) {
            view.findViewById(R.id.radioButton_size_16).setVisibility(View.GONE);
        }
        if (!params.hasAspectRatio(1)) {
            view.findViewById(R.id.radioButton_size_9).setVisibility(View.GONE);
        }

        // A preselection applies only if its button is still visible; performClick runs onClick,
        // which sets the target ratio. For example, a ratio of 8 with 3:4 allowed gives a target
        // of 0.75, while with 3:4 hidden nothing is preselected.
        if (ratio == 8 && view.findViewById(R.id.radioButton_size_34).getVisibility() != View.GONE) {
            //3:4
            mRadioGroup.clearCheck();
            mRadioGroup.check(R.id.radioButton_size_34);
            view.findViewById(R.id.radioButton_size_34).performClick();
            return;
        }

        if (ratio == 1 && view.findViewById(R.id.radioButton_size_9).getVisibility() != View.GONE) {
            mRadioGroup.clearCheck();
            mRadioGroup.check(R.id.radioButton_size_9);
            view.findViewById(R.id.radioButton_size_9).performClick();
            return;
        }

        if (ratio == 2 && view.findViewById(R.id.radioButton_size_1).getVisibility() != View.GONE) {
            mRadioGroup.clearCheck();
            mRadioGroup.check(R.id.radioButton_size_1);
            view.findViewById(R.id.radioButton_size_1).performClick();
            return;
        }

        if (ratio == 4 && view.findViewById(R.id.radioButton_size_16).getVisibility() != View.GONE) {
            mRadioGroup.clearCheck();
            mRadioGroup.check(R.id.radioButton_size_16);
            view.findViewById(R.id.radioButton_size_16).performClick();
            return;
        }
    }

    /**
     * Optional; it only needs to be set before confirm is tapped.
     */
    public void setCallback(OnCropCallback callback) {
        mCallback = callback;
    }

    public void setSourceBitmap(Bitmap originBitmap) {
        mSourceBitmap = originBitmap;
    }

    /**
     * Receives the cropped bitmap together with the crop rect taken from the crop view just before
     * this fragment is removed.
     */
    public interface OnCropCallback {
        /**
         * @param cropBitmap 裁剪后图片
         * @param rect       裁剪范围
         */
        void onCropComplete(Bitmap cropBitmap, RectF rect);
    }

}
