/*
 * A loading dialog that cannot be cancelled, shows a text message, and appears as a square over a
 * dimmed background. Call setMessage before the view is created, because onCreateView binds the
 * message once through bindMessage, and later changes are not shown. onCreate applies the no-title
 * style and the progress dialog theme. onResume sizes the window from a dimension resource and
 * darkens the background and the navigation bar.
 */
package com.taobao.umipublish.tnode.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.taobao.umipublish.ResourceIds;

public class UmiPublishLoadingDialog extends DialogFragment {

    private String mMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ResourceIds.style.UmiCommonProgressDialog);
        // This stops the back key from dismissing the dialog; touches outside the dialog are
        // blocked separately in onCreateView.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(ResourceIds.layout.lay_umi_loading, container, false);
        bindMessage(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getContext() != null) {
            // The same pixel size is used for width and height, so the window is square.
            int dialogSize = getContext().getResources().getDimensionPixelSize(ResourceIds.dimen.dimen_umi_publish_dialog_width);
            //设置正方形
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(dialogSize, dialogSize);
            }
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // The content behind the window is dimmed to half strength.
            windowParams.dimAmount = 0.5f;
            window.setAttributes(windowParams);
            // setNavigationBarColor exists only from API 21, which is why the version is checked
            // first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setNavigationBarColor(Color.BLACK);
            }
        }
    }

    /**
     * The inflated layout must contain a TextView with the message id; a null message shows empty
     * text.
     */
    private void bindMessage(View view) {
        TextView textView = view.findViewById(ResourceIds.id.message);
        textView.setText(mMessage);
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

}
