/*
 * An error and empty-state panel that inflates its layout into itself. It keeps references to the
 * background image, title, subtitle, error code text and refresh button, and starts with the
 * refresh button hidden. ErrorType names the kinds of state the panel can describe.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.qui.QuiResources;
import com.taobao.qui.cell.CeNewButton;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 内容页面无显示的时候提示
 *
 * 1、网络问题
 *
 * 2、空提示
 *
 * 3、错误码
 *
 * 4、无权限
 */

@Deprecated
public class QnErrorView extends RelativeLayout {

    public enum ErrorType {
        EMPTY,
        SYSTEM,
        NO_PERMISSION,
        NET_WORK,
        HELP,
        GOODS_ERROR,
        SEARCH_ERROR,
        NONE,
        NO_COURSE
    }

    private TextView titleView;
    private TextView subTitleView;
    private TextView errorCodeView;
    private CeNewButton refreshButton;
    private TUrlImageView errorBackground;

    public QnErrorView(Context context) {
        super(context);
        init(context);
    }

    public QnErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Public and called by both constructors. Calling it again would inflate the layout a second
     * time and add duplicate children.
     */
    public void init(Context context) {
        inflate(context, QuiResources.layout.view_error_view, this);
        errorBackground = (TUrlImageView) findViewById(QuiResources.id.img_error_bg);
        titleView = (TextView)findViewById(QuiResources.id.tv_title);
        subTitleView = (TextView)findViewById(QuiResources.id.tv_sub_title);
        refreshButton = (CeNewButton) findViewById(QuiResources.id.btn_refresh);
        errorCodeView = (TextView)findViewById(QuiResources.id.tv_error_code);
        // The refresh button stays hidden until a caller makes it visible.
        refreshButton.setVisibility(View.GONE);
    }
}
