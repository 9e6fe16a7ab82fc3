/*
 * Builds and drives a pop-up goods panel for one piece of content. init inflates a landscape or
 * portrait layout depending on the screen type, loads the matching pair of slide animations, and
 * fills a vertical RecyclerView through HivPopGoodsAdapter. attachTo places the panel in a host
 * ViewGroup, while show and hide play an animation, switch visibility and notify the IGoodsOperate
 * listener. For any other screen type no view is built, so attachTo does nothing and show and hide
 * only notify the listener.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.media.resources.R;

public class HivPopGoodsController {
    DWContext dwContext;
    /**
     * hiv 相关数据源
     */
    private ContentDetailData contentDetailData;
    private View contentView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HivPopGoodsAdapter adapter;
    /**
     * 关闭动画
     */
    private Animation hideDownAnim;
    /**
     * 打开动画
     */
    private Animation showUpAnim;
    /**
     * 从左到右关闭
     */
    private Animation hideLeftAnim;
    /**
     * 从右到左打开
     */
    private Animation showRightAnim;
    /**
     * 显示、隐藏事件监听
     */
    private IGoodsOperate operateListener;

    public HivPopGoodsController(DWContext dwContext, ContentDetailData contentDetailData) {
        this.dwContext = dwContext;
        this.contentDetailData = contentDetailData;
        init();
    }


    /**
     * Returns early, leaving every view and animation null, when the data or context is missing.
     */
    private void init() {
        if (contentDetailData == null || dwContext == null) {
            return;
        }
        // Only one animation pair is loaded: landscape gets right-to-left open and left-to-right
        // close, and portrait gets up and down. show and hide rely on the other pair staying null.
        if (dwContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
            contentView = LayoutInflater.from(dwContext.getActivity()).inflate(R.layout.dw_hiv_pop_goods, null);
            showRightAnim = AnimationUtils.loadAnimation(dwContext.getActivity(), R.anim.goods_open_right_to_left);
            hideLeftAnim = AnimationUtils.loadAnimation(dwContext.getActivity(), R.anim.goods_close_left_to_right);
        } else if (dwContext.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN) {
            contentView = LayoutInflater.from(dwContext.getActivity()).inflate(R.layout.dw_hiv_pop_goods_portrait, null);
            View rootLayout = contentView.findViewById(R.id.fl_hiv_goods_root);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            // The portrait panel takes half the screen height, for example 2400 px gives 1200 px;
            // the existing params object is changed in place.
            layoutParams.height = DisplayUtils.getScreenHeight() / 2;
            rootLayout.invalidate();

            showUpAnim = AnimationUtils.loadAnimation(dwContext.getActivity(), R.anim.goods_open_to_up);
            hideDownAnim = AnimationUtils.loadAnimation(dwContext.getActivity(), R.anim.goods_close_to_down);
        }

        if (contentView == null) {
            return;
        }
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(dwContext.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // measuring itself again.
        recyclerView.setHasFixedSize(true);
        adapter = new HivPopGoodsAdapter(dwContext, contentDetailData);
        recyclerView.setAdapter(adapter);
        // Taps on the panel background go to a ToggleScreenListener bound to this controller.
        contentView.setOnClickListener(new ToggleScreenListener(this));
    }

    /**
     * 添加相关事件
     */
    public void setGoodsOperate(IGoodsOperate iGoodsOperate) {
        this.operateListener = iGoodsOperate;
    }

    /**
     * 附加到viewGroup 此viewGroup可以是activity 或者fragment的任意有效viewGroup
     */
    public void attachTo(ViewGroup viewGroup) {
        // Ignored without a host, a built panel or an activity.
        if (null == viewGroup || null == contentView || dwContext == null || dwContext.getActivity() == null) {
            return;
        }

        // A view can have only one parent, and addView throws otherwise, so the panel is removed
        // from any earlier host first.
        if (null != contentView.getParent()) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        // The panel fills the host and uses FrameLayout params whatever the host's type.
        viewGroup.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        // At most one of the two animation checks can match, because init loads only one pair.
        if (null != hideDownAnim && null != contentView) {
            contentView.startAnimation(hideDownAnim);
        }

        if (null != hideLeftAnim && null != contentView) {
            contentView.startAnimation(hideLeftAnim);
        }

        if (null != contentView) {
            contentView.setVisibility(View.GONE);
        }

        // The listener is notified even when no panel was built.
        if (null != operateListener) {
            operateListener.goodsDismiss();
        }
    }

    public void show() {
        if (null != showUpAnim && null != contentView) {
            contentView.startAnimation(showUpAnim);
        }

        if (null != showRightAnim && null != contentView) {
            contentView.startAnimation(showRightAnim);
        }

        //如果有数据，就允许显示
        if (null != contentDetailData && null != contentView) {
            // The panel becomes visible in the same call that starts its opening animation.
            contentView.setVisibility(View.VISIBLE);
        }
        if (null != operateListener) {
            operateListener.goodsShow();
        }
    }

    /**
     * Callbacks fired at the end of show and hide.
     */
    public interface IGoodsOperate {
        void goodsShow();

        void goodsDismiss();
    }
}
