/*
 * Shows a Weex page of video templates inside a tab. onViewCreated builds the page URL from the
 * configured template URL plus query parameters taken from the fragment arguments, then creates or
 * reuses a WXSDKInstance and renders only if the tab is already visible. setUserVisibleHint
 * forwards appear and disappear events and starts the deferred render the first time the tab
 * becomes visible, with urlLoaded preventing a second render. onDestroyView destroys the instance
 * and clears the flag, so a recreated view renders again, and the Weex onViewCreated callback
 * attaches the rendered root to the container.
 */
package com.taobao.umipublish.extension.media;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.umipublish.extension.R;
import com.taobao.umipublish.util.ObjectUtils;
import com.taobao.umipublish.util.PublishConfig;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

public class UmiTemplateTabFragment extends Fragment implements IWXRenderListener {

    private FrameLayout weexContainer;
    /**
     * Holds the complete page URL; initData clears it before rebuilding, so a recreated view does
     * not repeat the parameters.
     */
    private StringBuilder queryBuilder = new StringBuilder();
    private TaopaiParams mTaopaiParams;
    private WXSDKInstance weexInstance;
    /**
     * True once a render has been requested for the current Weex instance; reset in onDestroyView.
     */
    boolean urlLoaded;

    public UmiTemplateTabFragment() {
        // Required empty public constructor
    }


    /**
     * Always writes the base URL first and returns early, leaving only that URL, when arguments
     * are absent or record_url is missing or empty. Example: record_url "x?from=abc" and no
     * bizCode give base +
     * "&__bizCode__=wireless_wt_video_publish&from=abc&__inTab__=true&template_material_version=4".
     */
    private void initData() {
        UmiLog.debug("UmiTemplateTabFragment", new String[]{"init data"});
        String url = PublishConfig.getVideoTemplateUrl();
        queryBuilder.setLength(0);
        queryBuilder.append(url);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // record_url may arrive either as a parcelable Uri or as a string; the string form is
        // parsed only when no Uri is stored.
        Uri recordUrl = arguments.getParcelable("record_url");
        if (recordUrl == null) {
            String originUrl = arguments.getString("record_url");
            if (TextUtils.isEmpty(originUrl)) {
                return;
            }
            recordUrl = Uri.parse(originUrl);
        }
        mTaopaiParams = (TaopaiParams) arguments.getSerializable("pissaro_taopai_param");
        // A missing or empty bizCode falls back to the fixed default code.
        if (mTaopaiParams != null && !TextUtils.isEmpty(mTaopaiParams.bizCode)) {
            queryBuilder.append("&__bizCode__=").append(mTaopaiParams.bizCode);
        } else {
            queryBuilder.append("&__bizCode__=").append("wireless_wt_video_publish");
        }
        String from = recordUrl.getQueryParameter("from");
        if (!TextUtils.isEmpty(from)) {
            queryBuilder.append("&from=").append(from);
        } else {
            queryBuilder.append("&from=").append("wt_publish");
        }
        queryBuilder.append("&__inTab__=true");
        queryBuilder.append("&template_material_version=4");
    }


    /**
     * Sets urlLoaded before rendering and uses the bare configured URL only if the builder is
     * empty. It assumes weexInstance exists, which holds on both call paths because each checks or
     * creates it first.
     */
    private void loadUrl() {
        String url;
        urlLoaded = true;
        String templateQuery = queryBuilder.toString();
        if (TextUtils.isEmpty(templateQuery)) {
            String templateUrl = PublishConfig.getVideoTemplateUrl();
            url = templateUrl;
        } else {
            url = templateQuery;
        }
        // 异步加载WEEX
        weexInstance.renderByUrl(url, url, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_umi_template_tab_main, null);
        weexContainer = (FrameLayout) view.findViewById(R.id.weex_container);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The instance lives only as long as the view; clearing urlLoaded lets the next
        // onViewCreated render into a fresh instance.
        if (weexInstance != null) {
            weexInstance.destroy();
            weexInstance = null;
        }
        urlLoaded = false;
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String s, String s1) {
        UmiLog.debug("UmiTemplateTabFragment",
                new String[]{"weex throw exception:  error_code=" + ObjectUtils.defaultIfNull(s, "") + "    error_msg=" + ObjectUtils.defaultIfNull(s1, "") + "   url=" + ObjectUtils.defaultIfNull(queryBuilder.toString(), "")});

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        UmiLog.debug("UmiTemplateTabFragment", new String[]{"template weex refresh success"});

    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        UmiLog.debug("UmiTemplateTabFragment", new String[]{"template weex render success"});
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The URL must be complete before loadUrl can run a few lines below.
        initData();
        if (weexInstance == null) {
            weexInstance = new WXSDKInstance(getContext());
        }
        weexInstance.registerRenderListener(this);
        // Invisible tabs defer rendering to setUserVisibleHint.
        if (getUserVisibleHint()) {
            loadUrl();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View rootView) {
        if (weexContainer != null) {
            weexContainer.addView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view and instance exist; onViewCreated then checks the
        // hint itself.
        if (weexInstance == null) {
            return;
        }
        if (isVisibleToUser) {
            weexInstance.onViewAppear();
            if (!urlLoaded) {
                loadUrl();
            }
        } else {
            weexInstance.onViewDisappear();
        }

    }
}
