/*
 * Crop panel UI that loads the current page's merged bitmap into a crop view and lets the user
 * rotate, reset, pick a fixed ratio, cancel or confirm. onCreate takes the image editor and a
 * PluginCompat from the module's editor session, and onViewCreated needs both, since it requests
 * the merged bitmap and wires every button to one shared listener. Confirm waits 1000 ms on the
 * handler, caches the cropped bitmap to disk, points the current page at that file and closes the
 * "Crop" module. Ratio buttons appear only when the task params allow them, and onDestroy drops
 * any pending handler post.
 */
package com.taobao.taopai.container.image.impl.module.crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.edit.fragment.ImageCropFragment;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.Constants;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.container.edit.mediaeditor.ImageEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;
import com.taobao.taopai.logging.Log;

/**
 * 图片编辑Fragment
 */

public class CropPannelFragment extends CustomFragment<CropPannelModule> {

    /**
     * Set in onViewCreated before any listener is attached, so every click branch can read it.
     */
    public PissarroCropView mCropView;

    public PluginCompat mPluginCompat;

    public RadioGroup mRadioGroup;

    public View mBottomImage ;

    /**
     * One listener serves the action buttons and the four ratio buttons, dispatching on the
     * clicked view's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.rorate) {
                // Each tap turns the image by -90 degrees relative to its current angle.
                mCropView.rotateByAngle(-90);
            } else if (viewId == R.id.cancel) {
                mPluginCompat.closeImageModule("Crop");
            } else if (viewId == R.id.confirm) {
                // The progress shown here is dismissed by the delayed task when it runs 1000 ms
                // later.
                showProgress();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        Bitmap bitmap = mCropView.getCroppedBitmap();
                        if (null != bitmap && !bitmap.isRecycled()) {
                            // Cache key is the sum of the current time in milliseconds and a hash
                            // code, e.g. 1700 + 42 gives "1742".
                            String name = String.valueOf(System.currentTimeMillis() + hashCode());
                            // The bitmap is stored before it is recycled below, because storing
                            // reads its pixels.
                            String path = DiskLruCacheHelper.syncStoreBitmap(getContext(), bitmap, name);
                            // Replaces the current page's image with the cropped file just
                            // written.
                            mImageEditor.setImagePath(mImageEditor.getCurrentPage(), path);
                            if (null != bitmap && !bitmap.isRecycled()) {
                                // Only the file path is kept after this, so the cropped bitmap's
                                // memory is released here.
                                bitmap.recycle();
                            }
                            mPluginCompat.closeImageModule("Crop");
                            // The usage flag is set only on this successful branch.
                            Constants.Statictis.setIsUsageCut(true);
                        } else {
                            // Without a usable bitmap the page keeps its image and the panel still
                            // closes.
                            Log.e(ImageCropFragment.class.getName(), "null bitmap");
                            mPluginCompat.closeImageModule("Crop");
                        }
                    }
                }, 1000);
            } else if (viewId == R.id.reset) {
                mCropView.reset();
            } else if (viewId == R.id.radioButton_size_9) {
                mRadioGroup.check(R.id.radioButton_size_9);
                // Each ratio branch checks its own radio button, sets mode 0 and a fixed target
                // ratio; here 9 / 16 = 0.5625.
                mCropView.getOverlayView().setFreestyleCropMode(0);
                mCropView.getCropImageView().setTargetAspectRatio(9.0f / 16.0f);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);
            } else if (viewId == R.id.radioButton_size_1) {
                mRadioGroup.check(R.id.radioButton_size_1);
                mCropView.getOverlayView().setFreestyleCropMode(0);
                // Square crop, ratio 1.0.
                mCropView.getCropImageView().setTargetAspectRatio(1.0f / 1.0f);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);
            } else if (viewId == R.id.radioButton_size_16) {
                mRadioGroup.check(R.id.radioButton_size_16);
                mCropView.getOverlayView().setFreestyleCropMode(0);
                // 16 / 9 ≈ 1.778.
                mCropView.getCropImageView().setTargetAspectRatio(16.0f / 9.0f);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);
            }else if (viewId == R.id.radioButton_size_34) {
                mRadioGroup.check(R.id.radioButton_size_34);
                mCropView.getOverlayView().setFreestyleCropMode(0);
                // 3 / 4 = 0.75.
                mCropView.getCropImageView().setTargetAspectRatio(3.0f / 4.0f);
                mCropView.getCropImageView().setImageToWrapCropBounds(false);
            }
        }
    };

    /**
     * Created in onViewCreated and nulled in onDestroy; the confirm branch posts its delayed task
     * here.
     */
    public Handler mHandler;
    /**
     * Session image editor set in onCreate, and its current page is used both for loading the
     * merge and for saving the crop.
     */
    public ImageEditor mImageEditor;
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // This must run before onViewCreated, which calls getMergeBitmap on mImageEditor.
        mImageEditor = getModule().getEditorSession().getImageEditor();
        mPluginCompat = new PluginCompat(getModule().getEditorSession());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_crop_panel, null);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropView = (PissarroCropView) view.findViewById(R.id.crop_image);
        mHandler = new Handler();
        AspectRatio aspectRatio = Pissarro.instance().getConfig().getAspectRatio();
        // The configured ratio applies only when both parts are positive, which also avoids
        // dividing by zero; e.g. X=3, Y=4 gives 0.75.
        if (aspectRatio != null && aspectRatio.getAspectRatioX() > 0 && aspectRatio.getAspectRatioY() > 0) {
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(aspectRatio.getAspectRatioX() * 1.0f / aspectRatio.getAspectRatioY());
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }
        //弹出加载框
        showProgress();
        // onMerged dismisses the progress whatever arrives, and a null or recycled bitmap leaves
        // the crop view without an image.
        mImageEditor.getMergeBitmap(mImageEditor.getCurrentPage(), new ImageMergeCallback() {
            @Override
            public void onMerged(Bitmap bitmap) {
                dismissProgress();
                if (null != bitmap && !bitmap.isRecycled()) {
                    mCropView.getCropImageView().setImageBitmap(bitmap);
                }
            }
        });
        view.findViewById(R.id.rorate).setOnClickListener(clickListener);
        view.findViewById(R.id.reset).setOnClickListener(clickListener);
        view.findViewById(R.id.cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.confirm).setOnClickListener(clickListener);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_size);
        // With saving disabled, the checked button is not restored when the view is recreated.
        mRadioGroup.setSaveEnabled(false);
        mBottomImage = view.findViewById(R.id.bottom_image) ;
        // The empty listener makes the bottom image clickable, so taps on it are consumed instead
        // of reaching views behind it.
        mBottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // With cut ratios disabled the whole group is hidden, and the return skips wiring and
        // filtering the ratio buttons.
        if (getModule().getTaopaiParams().enableCutRatio == false) {
            mRadioGroup.setVisibility(View.GONE);
            return;
        }
        view.findViewById(R.id.radioButton_size_9).setOnClickListener(clickListener);
        view.findViewById(R.id.radioButton_size_1).setOnClickListener(clickListener);
        view.findViewById(R.id.radioButton_size_16).setOnClickListener(clickListener);
        view.findViewById(R.id.radioButton_size_34).setOnClickListener(clickListener) ;
        // Like the group, the buttons don't save checked state across recreation.
        view.findViewById(R.id.radioButton_size_9).setSaveEnabled(false);
        view.findViewById(R.id.radioButton_size_1).setSaveEnabled(false);
        view.findViewById(R.id.radioButton_size_16).setSaveEnabled(false);
        view.findViewById(R.id.radioButton_size_34).setSaveEnabled(false);
        // aspect ratio flags: 2 = 1:1, 1 = 9:16, 4 = 16:9, 8 = 3:4
        if (!getModule().getTaopaiParams().hasAspectRatio(2)) {
            // Each ratio button stays visible only if its flag is present in the task params.
            view.findViewById(R.id.radioButton_size_1).setVisibility(View.GONE);
        }
        if (!getModule().getTaopaiParams().hasAspectRatio(1)) {
            view.findViewById(R.id.radioButton_size_9).setVisibility(View.GONE);
        }
        if (!getModule().getTaopaiParams().hasAspectRatio(4)) {
            view.findViewById(R.id.radioButton_size_16).setVisibility(View.GONE);
        }
        if (!getModule().getTaopaiParams().hasAspectRatio(8)) {
            view.findViewById(R.id.radioButton_size_34).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // Removing every pending post means a confirm task still waiting will not run after
            // the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
