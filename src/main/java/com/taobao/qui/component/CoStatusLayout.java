/*
 * A status panel that shows an image, an optional tip and an optional action button for one of
 * four numbered statuses, 1 to 4. The image and tip resource ids are read from XML attributes, and
 * the setStatus overloads can replace them. Actions are registered per status with
 * setStatusAction. Every setStatus call ends in refreshView, which applies the current status and
 * shows the panel, or hides it when no image applies. setStatusAction does not refresh, so an
 * action registered after setStatus appears only on the next setStatus call.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.QuiResources;

/**
 *CoStatusLayout 是页面各类状态显示的控件. <br/>
 * 状态有类型：中间icon图片，下面内容提示，下面的按钮<br/>
 */
@Deprecated
public class CoStatusLayout extends LinearLayout {
    private ImageView statusImage;

    private TextView statusTip;

    private Button actionButton;

    /**
     * Starts at 0, which refreshView treats as its default case, so the panel is hidden right
     * after construction.
     */
    private int status = 0;

    /**
     * Maps a status number to its button label and click listener. The initial capacity of 4
     * matches the four statuses.
     */
    private SparseArray<Pair<String, OnClickListener>> actions;

    /**
     * -1 means no resource. getResourceId returns that default when the attribute is absent from
     * XML.
     */
    private int noNetworkImageRes = -1;
    private int noNetworkTipRes = -1;
    private int noDataImageRes = -1;
    private int noDataTipRes = -1;
    private int errorImageRes = -1;
    private int errorTipRes = -1;
    private int oldVersionImageRes = -1;
    private int oldVersionTipRes = -1;

    public CoStatusLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, QuiResources.styleable.CoStatusLayout);

        noNetworkImageRes = typedArray.getResourceId(QuiResources.styleable.CoStatusLayout_image_noNetwork, -1);
        noNetworkTipRes = typedArray.getResourceId(QuiResources.styleable.CoStatusLayout_tips_noNetwork, -1);
        noDataImageRes = typedArray.getResourceId(QuiResources.styleable.CoStatusLayout_image_noData, -1);
        noDataTipRes = typedArray.getResourceId(QuiResources.styleable.CoStatusLayout_tips_noData, -1);
        errorImageRes = typedArray.getResourceId(QuiResources.styleable.CoStatusLayout_image_error, -1);
        errorTipRes = typedArray.getResourceId(QuiResources.styleable.CoStatusLayout_tips_error, -1);
        oldVersionImageRes = typedArray.getResourceId(QuiResources.styleable.CoStatusLayout_image_oldVersion, -1);
        oldVersionTipRes = typedArray.getResourceId(QuiResources.styleable.CoStatusLayout_tips_oldVersion, -1);

        // Recycled only after every id has been read; the TypedArray must not be used after this
        // call.
        typedArray.recycle();

        // Inflated without attaching and then added, so the layout's root becomes this view's
        // single child.
        addView(LayoutInflater.from(context).inflate(QuiResources.layout.qui_status_layout,this,false));

        statusImage = findViewById(QuiResources.id.img_status);
        statusTip = findViewById(QuiResources.id.txt_status_tip);
        actionButton = findViewById(QuiResources.id.btn_action);

        actions = new SparseArray<>(4);

        refreshView();
    }

    /**
     * Example: with status 1 and no network image set (-1) but a no-data image set, case 1 falls
     * into case 2. The no-data image and tip are shown, while the action is still looked up under
     * status 1. A status with no image in its own case or any later case, or a status outside 1 to
     * 4, reaches default and hides the panel.
     */
    private void refreshView() {
        String tips = null;
        // a status without an image falls through to the next one
        switch (status) {
            case 1:
                // Image ids must be positive to be used; the tip alone is checked against a
                // negative value.
                if (noNetworkImageRes > 0) {
                    statusImage.setImageDrawable(getResources().getDrawable(noNetworkImageRes));
                    statusTip.setVisibility(noNetworkTipRes < 0 ? View.GONE : View.VISIBLE);
                    tips = noNetworkTipRes < 0 ? null : getResources().getString(noNetworkTipRes);
                    break;
                }
            case 2:
                if (noDataImageRes > 0) {
                    statusImage.setImageDrawable(getResources().getDrawable(noDataImageRes));
                    statusTip.setVisibility(noDataTipRes < 0 ? View.GONE : View.VISIBLE);
                    tips = noDataTipRes < 0 ? null : getResources().getString(noDataTipRes);
                    break;
                }
            case 3:
                if (errorImageRes > 0) {
                    statusImage.setImageDrawable(getResources().getDrawable(errorImageRes));
                    statusTip.setVisibility(errorTipRes < 0 ? View.GONE : View.VISIBLE);
                    tips = errorTipRes < 0 ? null : getResources().getString(errorTipRes);
                    break;
                }
            case 4:
                if (oldVersionImageRes > 0) {
                    statusImage.setImageDrawable(getResources().getDrawable(oldVersionImageRes));
                    statusTip.setVisibility(oldVersionTipRes < 0 ? View.GONE : View.VISIBLE);
                    tips = oldVersionTipRes < 0 ? null : getResources().getString(oldVersionTipRes);
                    break;
                }
            default:
                hide();
                return;
        }

        // A null tip clears any text left over from an earlier status.
        statusTip.setText(tips);
        // Looked up by the requested status, not by the case that supplied the image.
        Pair<String, OnClickListener> action = actions.get(status);
        actionButton.setVisibility(action == null ? View.GONE : View.VISIBLE);
        if (action != null) {
            actionButton.setText(action.first);
            // The listener is reassigned on each refresh, so the button always triggers the
            // current status's action.
            actionButton.setOnClickListener(action.second);
        }
        show();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void setStatus(int status) {
        this.status = status;
        refreshView();
    }

    /**
     * Replaces only the tip for the given status, then displays that status. Passing -1 hides its
     * tip. A status outside 1 to 4 changes no resource and ends with the panel hidden.
     */
    public void setStatus(int status,int defaultTipRes){

        switch (status){
            case 1:
                this.noNetworkTipRes = defaultTipRes;
                break;
            case 2:
                this.noDataTipRes = defaultTipRes;
                break;
            case 3:
                this.errorTipRes = defaultTipRes;
                break;
            case 4:
                this.oldVersionTipRes = defaultTipRes;
                break;
        }

        setStatus(status);
    }
    /**
     * Replaces the image and tip for the status before displaying it. An image id of 0 or less
     * makes that status fall through to the next case.
     */
    public void setStatus(int status,int defaultImageRes,int defaultTipRes){

        switch (status){
            case 1:
                this.noNetworkImageRes = defaultImageRes;
                this.noNetworkTipRes = defaultTipRes;
                break;
            case 2:
                this.noDataImageRes = defaultImageRes;
                this.noDataTipRes = defaultTipRes;
                break;
            case 3:
                this.errorImageRes = defaultImageRes;
                this.errorTipRes = defaultTipRes;
                break;
            case 4:
                this.oldVersionImageRes = defaultImageRes;
                this.oldVersionTipRes = defaultTipRes;
                break;
        }

        setStatus(status);
    }

    /**
     * 设置状态下的动作
     * @param status 状态
     * @param actionName 动作名
     * @param listener 响应事件
     */
    public void setStatusAction(int status, String actionName, OnClickListener listener) {
        // A null label or listener removes the action instead of storing one.
        if (listener == null || actionName == null) {
            actions.remove(status);
            return;
        }
        actions.put(status, new Pair<String, OnClickListener>(actionName, listener));
    }


}
