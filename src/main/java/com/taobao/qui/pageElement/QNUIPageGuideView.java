/*
 * Shows a full-page error or empty state: an image picked by error type, a title, and buttons and
 * labels found in the inflated layout. Setters return this so calls can be chained. Each time the
 * view becomes visible it reports a count event whose JSON payload merges extraParams with the
 * error code, message, biz code and the hosting activity's class name.
 */
package com.taobao.qui.pageElement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.common.track.TrackReporter;
import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUIButton;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class QNUIPageGuideView extends ConstraintLayout {

    private TUrlImageView errorImage;
    private TextView titleView;
    private QNUIButton refreshButton;
    private QNUIButton feedbackButton;
    private TextView errorCodeView;
    private TextView subTitleView;
    private View spaceView;
    private JSONObject extraParams;
    private String errorCode;
    private String mErrorMsg;
    private String mBizCode;

    public QNUIPageGuideView(Context context) {
        super(context);
        init(context);
    }

    public QNUIPageGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * extraParams is copied first, so the fixed keys written after it win on a name clash.
     * showFeedback takes the isRefresh flag, and pageName is added only when the context is an
     * Activity with a component name.
     */
    private JSONObject buildTrackParams(boolean isRefresh) {
        JSONObject params = new JSONObject();
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.put("errorCode", errorCode);
        params.put("errorMessage", mErrorMsg);
        params.put("showFeedback", isRefresh);
        params.put("bizCode", mBizCode);
        final Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getComponentName() != null) {
                params.put("pageName", activity.getComponentName().getClassName());
            }
        }
        return params;
    }

    /**
     * 设置异常类型
     */
    public QNUIPageGuideView setErrorType(ErrorType type) {
        // Each error type maps to its own image; NONE and the default branch use different
        // drawables.
        switch (type) {
            case NET_WORK:
                errorImage.setImageResource(QuiResources.drawable.img_error_network);
                break;
            case SYSTEM:
                errorImage.setImageResource(QuiResources.drawable.img_error_systemerror);
                break;
            case NO_PERMISSION:
                errorImage.setImageResource(QuiResources.drawable.img_error_lock);
                break;
            case EMPTY:
                errorImage.setImageResource(QuiResources.drawable.img_error_list);
                break;
            case SEARCH_ERROR:
                errorImage.setImageResource(QuiResources.drawable.img_error_search);
                break;
            case GOODS_ERROR:
                errorImage.setImageResource(QuiResources.drawable.img_error_commodity);
                break;
            case HELP:
                errorImage.setImageResource(QuiResources.drawable.img_error_status);
                break;
            case NONE:
                errorImage.setImageResource(QuiResources.drawable.img_error_system);
                break;
            case NO_COURSE:
                errorImage.setImageResource(QuiResources.drawable.img_error_no_course);
                break;
            default:
                errorImage.setImageResource(QuiResources.drawable.img_error_systemerror);
        }
        return this;
    }

    /**
     * Must run before any setter, since the setters use the views it looks up here.
     */
    public void init(Context context) {
        inflate(context, QuiResources.layout.qui_page_guide_view_layout, this);
        errorImage = findViewById(QuiResources.id.img_error_bg);
        titleView = findViewById(QuiResources.id.tv_title);
        subTitleView = findViewById(QuiResources.id.tv_sub_title);
        refreshButton = findViewById(QuiResources.id.btn_refresh);
        errorCodeView = findViewById(QuiResources.id.tv_error_code);
        feedbackButton = findViewById(QuiResources.id.btn_feed_back);
        spaceView = findViewById(QuiResources.id.v_space);
        // A default color is only applied when no background came from XML or a style.
        if(getBackground() == null){
            setBackgroundColor(getResources().getColor(QuiResources.color.qnui_content_bg_color));
        }
    }


    /**
     * Called when this view or an ancestor changes visibility; every switch to VISIBLE reports one
     * count, so showing and hiding the page again reports again.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == VISIBLE) {
            TrackReporter.reportCount("Page_Component", "Point_PageGuideError", buildTrackParams(false).toJSONString(), 1d);
        }
    }

    /**
     * 设置标题
     */
    public QNUIPageGuideView setTitle(String title) {
        // Null or empty input becomes an empty string before it reaches the TextView.
        title = TextUtils.isEmpty(title) ? "" : title;
        titleView.setText(title);
        return this;
    }

    /**
     * 异常类型
     */
    public enum ErrorType {
        /**
         * 空白
         */
        EMPTY,
        /**
         * 系统异常
         */
        SYSTEM,
        /**
         * 无权访问
         */
        NO_PERMISSION,
        /**
         * 网络异常
         */
        NET_WORK,
        /**
         * 帮助信息
         */
        HELP,
        /**
         * 商品异常
         */
        GOODS_ERROR,
        /**
         * 搜索异常
         */
        SEARCH_ERROR,
        NONE,
        /**
         * 无课程
         */
        NO_COURSE;

    }
}
