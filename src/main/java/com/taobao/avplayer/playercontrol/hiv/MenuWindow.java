/*
 * Builds a vertical menu of icon-and-text rows from a list of item codes and exposes it as a plain
 * LinearLayout that the caller adds to its own layout. Rows are created by populateItems, which
 * must run before getView returns anything but null. dismiss only makes the layout INVISIBLE. The
 * report row is kept in a field so its visibility can be toggled on its own, and shareVideo hands
 * the current content to the context's share adapter.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avsdk.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Map;

public class MenuWindow {
    MenuItemCallback menuItemCallback;
    private LinearLayout menuLayout;
    private Context mContext;
    /**
     * Running total of row heights, 48dp added per row in populateItems; it is not reset between
     * calls.
     */
    private int menuHeight = 0;
    private int menuWidth;
    private DWContext dwContext;
    private ContentDetailData contentDetail;

    /**
     * Does nothing without a share adapter or content detail. Outside portrait full screen it
     * first sends a back key to the context, then pauses the video, passes the title, cover image
     * URL and share URL to the share adapter, and finally commits the fullInteractShare tracking
     * event with params built from the context and content.
     */
    final void shareVideo() {
        if (this.dwContext.mSharedapter != null && this.contentDetail != null) {
            if (this.dwContext.screenType() != DWVideoScreenType.PORTRAIT_FULL_SCREEN) {
                dwContext.handleKeyBack();
            }
            this.dwContext.getVideo().pauseVideo();
            this.dwContext.mSharedapter.shareVideoByType(this.dwContext.getActivity(), this.contentDetail.videoTitle, "", this.contentDetail.videoCoverImgUrl, this.contentDetail.shareUrl, "2017zaowu-live");
            Map<String, String> params = HivTrackUtils.buildParams(this.dwContext, this.contentDetail);
            HivTrackUtils.commitEvent(this.dwContext, "fullInteractShare", params);
        }
    }

    public void setMenuItemCallback(MenuItemCallback callback) {
        menuItemCallback = callback;
    }

    /**
     * The row built for code 1002; it stays null when the list has no such code, and then
     * showReportItem and hideReportItem do nothing.
     */
    private View reportItemView;

    public void hideReportItem() {
        if (reportItemView != null) {
            reportItemView.setVisibility(View.GONE);
        }
    }

    public void showReportItem() {
        if (reportItemView != null) {
            reportItemView.setVisibility(View.VISIBLE);
        }
    }

    public void setContentDetail(ContentDetailData data) {
        contentDetail = data;
    }

    public MenuWindow(Context c, DWContext context) {
        this.mContext = c;
        this.dwContext = context;
        // The width is converted from 187dp once, using the given Android context.
        menuWidth = DisplayUtils.dip2px(this.mContext, 187f);
    }

    /**
     * Hides without removing: the view stays in its parent and still takes layout space, because
     * INVISIBLE is used rather than GONE.
     */
    public void dismiss() {
        if (menuLayout != null) {
            menuLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null until populateItems has run with a non-empty list.
     */
    public View getView() {
        return menuLayout;
    }

    public interface MenuItemCallback {
        void onClick();
    }

    /**
     * A null or empty list leaves any existing layout untouched; otherwise each call builds a new
     * layout. Each code becomes a 48dp-high row with a 40dp icon and a 126dp text column; 1001 and
     * 1002 get an icon, label and click listener, and any other code yields a row with none of
     * these. For [1001, 1002] the result is share row, divider, report row.
     */
    public void populateItems(ArrayList<Integer> menuItems) {
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        menuLayout = new LinearLayout(mContext);
        menuLayout.setBackgroundResource(ResourceIds.drawable.hiv_menu_window_bg);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        int height = DisplayUtils.dip2px(mContext, 48);
        LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Divider: 125dp wide, 1px high, indented 36dp from the left.
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(DisplayUtils.dip2px(mContext, 125f), 1);
        lineParam.setMargins(DisplayUtils.dip2px(mContext, 36f), 0, 0, 0);
        for (int i = 0; i < menuItems.size(); i++) {
            menuHeight += DisplayUtils.dip2px(mContext, 48f);
            LinearLayout itemLayout = new LinearLayout(mContext);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView iconView = new ImageView(mContext);
            TextView textView = new TextView(mContext);
            switch (menuItems.get(i)) {
                case 1001:
                    iconView.setImageDrawable(ContextCompat.getDrawable(mContext, ResourceIds.drawable.hiv_share_icon));
                    textView.setText("分享");
                    itemLayout.setOnClickListener(new ShareItemClickListener(this));
                    break;
                case 1002:
                    iconView.setImageDrawable(ContextCompat.getDrawable(mContext, ResourceIds.drawable.hiv_alarm_icon));
                    textView.setText("我要举报");
                    itemLayout.setOnClickListener(new ReportItemClickListener(this));
                    reportItemView = itemLayout;
                    break;
                default:
                    break;
            }
            int imageHeight = DisplayUtils.dip2px(mContext, 40);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(imageHeight, imageHeight);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(mContext, 126f), ViewGroup.LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER;
            txtParams.gravity = Gravity.CENTER;

            iconView.setLayoutParams(iconParams);
            textView.setLayoutParams(txtParams);
            textView.setTextSize(16);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            itemLayout.addView(iconView, iconParams);
            itemLayout.addView(textView, txtParams);

            // Dividers go between rows and never above the first one.
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundResource(ResourceIds.color.detail_action_bar_divider_bg);
                menuLayout.addView(line, lineParam);
            }
            menuLayout.addView(itemLayout, itemLayoutParam);
        }

    }

}
