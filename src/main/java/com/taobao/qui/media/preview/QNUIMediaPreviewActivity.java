/*
 * Hosts a full-screen media preview. onCreate inflates a container layout and hands the media list
 * and start index from the launching Intent to a MediaPreviewView, which shows them in that
 * container. The activity finishes itself when the list is missing or empty, and when the
 * controller reports an exit through PreviewExitListener. onDestroy marks the activity finished
 * and dismisses the controller only if the container has children.
 */
package com.taobao.qui.media.preview;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.qui.QuiResources;
import com.taobao.qui.media.preview.control.PreviewController;
import com.taobao.qui.media.preview.widget.MediaPreviewView;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class QNUIMediaPreviewActivity extends AppCompatActivity {
    private FrameLayout containerView;
    private PreviewController previewController;
    boolean finished = false;

    /**
     * Calls the hidden Activity methods getActivityOptions and convertToTranslucent through
     * reflection, passing a null listener. Any failure, including a missing nested listener class,
     * is swallowed and leaves the window unchanged.
     */
    private static void makeActivityTranslucent(Activity activity) {
        try {
            Method f = Activity.class.getDeclaredMethod("getActivityOptions");
            f.setAccessible(true);
            Object options = f.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // If several nested classes match the name, the last one found is used.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, options);
        } catch (Throwable t) {
            // ignore
        }
    }

    private void initPreview() {
        Intent intent = getIntent();
        previewController = new MediaPreviewView();
        // The Intent must carry a parcelable list under mediaInfo; the start index defaults to 0.
        ArrayList list = intent.getParcelableArrayListExtra("mediaInfo");
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        int index = intent.getIntExtra("index", 0);
        previewController.setExitListener(new PreviewExitListener(this));
        previewController.setTransitionEnabled(true);
        previewController.show(this, containerView, list, index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only on API 26: the transparent theme is set before super.onCreate and setContentView so
        // that it applies to the window.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setTheme(QuiResources.style.QUI_Theme_MD_Transparent_8);
            makeActivityTranslucent(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(QuiResources.layout.qui_container_layout);
        containerView = findViewById(QuiResources.id.container);
        initPreview();
    }

    @Override
    public void onDestroy() {
        // Set first, so any exit callback that arrives from here on sees it and skips finish.
        finished = true;
        if (previewController != null
                && containerView != null
                && containerView.getChildCount() > 0) {
            previewController.dismiss();
        }
        super.onDestroy();
    }
}
