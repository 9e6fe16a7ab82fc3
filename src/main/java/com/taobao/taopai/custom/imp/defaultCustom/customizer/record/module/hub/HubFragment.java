/*
 * Fragment for the hub capture module that inflates the hub layout, wires it to a RecordLayer and
 * adapts it to the screen's display cutout. onViewCreated stores the root view, installs the
 * back-key handler and registers a window-insets listener on the activity's decor view. It then
 * builds the RecordLayer from the module's params, recorder model and editor session, and
 * lifecycle and activity-result callbacks are forwarded to that layer. The insets listener
 * computes cutOutHeight and pushes curtain ratios to the editor session, and a posted runnable
 * reads cutOutHeight to move the top toolbar down. onDestroyView removes the insets listener
 * again.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.container.plugin.PluginCompat;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer.RecordLayer;
import com.taobao.taopai.media.task.SequenceBuilder;

public class HubFragment extends MediaCaptureToolFragment<HubModule> {
    /**
     * Created at the end of onViewCreated. The key handler and onActivityResult use it without a
     * null check, while onDestroy and onPause check it first.
     */
    RecordLayer mRecordBinding;
    /**
     * Cutout height in pixels, written by the insets listener. It stays 0 on screens without a
     * cutout and on devices whose manufacturer string is HUAWEI.
     */
    int cutOutHeight;
    /**
     * Root view kept so that onPause and onResume can drop and regain focus for the key listener.
     */
    View mView;

    private void initKeyEvent(View view) {
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-up of BACK is consumed, so processBack runs once per press. The
                // key-down and every other key return false and pass on.
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    mRecordBinding.processBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRecordBinding.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onComplete(SequenceBuilder builder) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lay_default_hub, container, false);
    }

    @Override
    public void onDestroyView() {
        // setOnApplyWindowInsetsListener exists from API 20, which matches this guard. Clearing it
        // keeps the lambda from running against a fragment whose view is gone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && getActivity() != null) {
            getActivity().getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecordBinding != null) {
            mRecordBinding.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mView != null) {
            mView.setFocusableInTouchMode(false);
            mView.clearFocus();
        }
        if (mRecordBinding != null) {
            mRecordBinding.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mView != null) {
            // The key listener only sees events while the view holds focus. onPause dropped that
            // focus, so it is requested again here after a 200 ms delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.setFocusableInTouchMode(true);
                    mView.requestFocus();
                }
            }, 200);
        }
    }

    @Override
    protected void onStateUpdated(String key, Object value) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        initKeyEvent(view);

        LinearLayout topFunctionLayout =
                (LinearLayout) view.findViewById(R.id.taopai_recorder_video_topfunction_layout);
        KitKatCompat.setOnApplyWindowInsetsListener(getActivity().getWindow().getDecorView(),
                (v, insets) -> {
                    // On screens without a cutout the window is switched to fullscreen, which
                    // hides the status bar.
                    if (!TPSupportDisplayCutout.isCutoutScreen(getActivity(), insets.getWrapper())) {
                        getActivity().getWindow()
                                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    cutOutHeight = 0;
                    if (TPSupportDisplayCutout.isCutoutScreen(getActivity().getApplicationContext(),
                            insets.getWrapper())) {
                        // Devices whose manufacturer string is HUAWEI keep cutOutHeight at 0 even
                        // when a cutout is detected.
                        if (!Build.MANUFACTURER.equals("HUAWEI")) {
                            cutOutHeight = TPSupportDisplayCutout.getCutoutHeight(
                                    getActivity().getApplicationContext(), insets.getWrapper());
                        }
                    }
                    // Each curtain size is the 3:4, 1:1 or 16:9 dimension plus the cutout height.
                    // For example, a 100 px dimension with a 60 px cutout gives 160.
                    int[] curtainRatios = {
                            getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4) +
                                    cutOutHeight,
                            getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_1_1) +
                                    cutOutHeight,
                            getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_16_9) +
                                    cutOutHeight
                    };
                    PluginCompat pluginCompat = new PluginCompat(mModule.editorSession);
                    pluginCompat.setCurtainRatio(curtainRatios);
                    return insets;
                });

        // Runs after the next layout pass and uses whatever cutOutHeight the insets listener has
        // set by then. A nonzero height adds half of it to the toolbar's top margin, so a 60 px
        // cutout adds 30 px.
        topFunctionLayout.post(new Runnable() {
            @Override
            public void run() {
                if (cutOutHeight != 0) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topFunctionLayout.getLayoutParams();
                    layoutParams.topMargin = layoutParams.topMargin + (cutOutHeight / 2);
                    topFunctionLayout.setLayoutParams(layoutParams);
                }
            }
        });

        // Built last, once the root view, key handler and insets listener are in place.
        mRecordBinding =
                new RecordLayer(view, this, mModule.taopaiParams, mModule.recorderModel, mModule.editorSession);
    }
}
