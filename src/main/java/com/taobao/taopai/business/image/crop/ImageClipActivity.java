/*
 * Shows one image in a crop view, lets the user crop it, saves the crop and passes the saved path
 * on to the image edit page. onCreate runs setupView before reading IMAGE_PATH, so mCropView is
 * assigned before the asynchronous load can hand it a bitmap. An empty path, a failed load or a
 * null bitmap closes the page. The confirm button crops, saves through SaveImageTask and then
 * calls toEditActivity, which forwards the incoming TaopaiParams together with the new file path.
 * The crop aspect ratio comes from the shared Pissarro config.
 */
package com.taobao.taopai.business.image.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Constants;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.embed.ImageSupport;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class ImageClipActivity extends BaseControllerActivity {

    PissarroCropView mCropView;
    private Config mPissarroConfig;

    public ImageClipActivity() {
        // The config is read once, when the activity object is built; setupView later takes the
        // aspect ratio from this copy of the reference.
        this.mPissarroConfig = Pissarro.instance().getConfig();
    }

    private void loadImage(String path) {
        // The load is bounded by the width and height BitmapSizeUtil gives for this context,
        // passed as an override to the image options.
        BitmapSize loadedBitmapSize = BitmapSizeUtil.getLoadedBitmapSize(this);
        ImageOptions options = new ImageOptions.Builder().override(loadedBitmapSize.getWidth(),
            loadedBitmapSize.getHeight()).build();
        findViewById(android.R.id.content).setEnabled(false);
        // Any outcome without a bitmap ends the page: onError calls finish, and so does onSuccess
        // when the drawable holds no bitmap.
        ImageSupport.getImageBitmap(path, options)
            .subscribe(new SingleObserver<BitmapDrawable>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(BitmapDrawable drawable) {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null) {
                        mCropView.getCropImageView().setImageBitmap(bitmap);
                    } else {
                        finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    finish();
                }
            });
    }

    private void setupView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.taopai_pissarro_gray));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.tp_edit_cut));
        // set gray arrow by setting mode
        final Drawable upArrow = toolbar.getNavigationIcon();
        if (upArrow != null) {
            upArrow.setColorFilter(getResources().getColor(R.color.taopai_pissarro_gray), PorterDuff.Mode.SRC_ATOP);
        }
        mCropView = (PissarroCropView) findViewById(R.id.cropview);
        AspectRatio aspectRatio = mPissarroConfig.getAspectRatio();
        // The ratio is locked only when both parts are positive; a null ratio or a zero or
        // negative part leaves the crop view at its defaults. For 3:4 the target is 3 * 1.0f / 4 =
        // 0.75; the float factor avoids integer division, which would give 0.
        if (aspectRatio != null
            && aspectRatio.getAspectRatioX() > 0
            && aspectRatio.getAspectRatioY() > 0) {
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(
                (aspectRatio.getAspectRatioX() * 1.0f) / (aspectRatio.getAspectRatioY()));
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }
        final TextView ensureTextView = (TextView) findViewById(R.id.ensure);
        ensureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The usage flag is set before cropping, so it is recorded even when the crop
                // yields no bitmap.
                Constants.Statictis.setIsUsageCut(true);
                Bitmap bm = mCropView.getCroppedBitmap();
                // With no cropped bitmap nothing is saved and the page just closes.
                if (bm == null) {
                    finish();
                } else {
                    new SaveImageTask(ImageClipActivity.this) {
                        @Override
                        protected void onPostExecute(String path) {
                            // The saved path arrives only after the background save finishes, so
                            // navigation always uses a file that SaveImageTask has produced.
                            super.onPostExecute(path);
                            toEditActivity(path);
                        }
                    }.execute(bm);
                }
            }
        });
    }

    /**
     * Expects a TaopaiParams extra under "pissaro_taopai_param"; without it reading bizScene
     * throws a NullPointerException. The same params and the new IMAGE_PATH are packed into a
     * fresh bundle for the edit page URL chosen by bizScene.
     */
    final void toEditActivity(String path) {
        Intent intent = getIntent();
        TaopaiParams taopaiParams = (TaopaiParams) intent.getSerializableExtra("pissaro_taopai_param");
        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", taopaiParams);
        bundle.putString("IMAGE_PATH", path);
        String url = PageUrlConstants.getImageEditPage(taopaiParams.bizScene, this);
        TPControllerInstance.getInstance(this).nextTo(url, bundle, 132, "imageEdit");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views and
        // toolbar pick it up.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_clip_activity);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        setupView();
        String imagePath = getIntent().getStringExtra("IMAGE_PATH");
        if (TextUtils.isEmpty(imagePath)) {
            finish();
        } else {
            loadImage(imagePath);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the page, and the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
