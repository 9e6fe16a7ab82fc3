/*
 * Hosts three child panels (filter, sticker and edit) in one shared container and shows one at a
 * time, hiding the other two in the same transaction. A click on a menu entry logs a statistic and
 * then calls the show method for that panel. A default panel chosen through setShowFlag is applied
 * by a Handler message, and a flag set before the view exists is only stored until onViewCreated
 * posts the switch. Each child reports its hidden state back through onHiddenChanged, which keeps
 * the selected state of the matching menu label in step. The close listener must be set before
 * onViewCreated, because setup hands it to the children only once.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.FlowUtils;
import com.taobao.taopai.business.util.TPUTUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 多个菜单切换界面
 */
public class BottomMultipleBarFragment extends BaseFragment implements View.OnClickListener, BaseFragment.OnHiddenChangedListener {

    /**
     * Fully qualified class name, kept as a constant so it can serve as this fragment's tag.
     */
    public final static String TAG_ADD_NAME = BottomMultipleBarFragment.class.getName();
    /**
     * Panel choices read by FragmentHandler; FLAG_NONE makes the handler do nothing, so no panel
     * is opened.
     */
    public static final int FLAG_NONE = -1;
    public static final int FLAG_FILTER = 1;
    public static final int FLAG_STICKER = 2;
    public static final int FLAG_EDIT = 3;
    /**
     * The three children are created together with this fragment and reused on every switch, and
     * the show methods add each one to the container at most once.
     */
    private BottomFilterFragment mBottomFilterFragment = new BottomFilterFragment();
    private BottomEditPanelFragment mBottomEditPanelFragment = new BottomEditPanelFragment();
    private BottomPasterFragment mBottomPasterFragment = new BottomPasterFragment();
    private TextView mTextFilter, mTextSticker, mTextEdit;
    /**
     * Panel requested through setShowFlag; it is read when a SWITCHOVER_FRAGMENT message is
     * handled, not when the message is posted.
     */
    private int mFlag = FLAG_NONE;
    /**
     * Becomes true only at the end of onViewCreated; until then setShowFlag just stores the flag,
     * because the show methods need params and mMultiplelayout.
     */
    private boolean mIsViewCreated = false;
    private Handler mHandler = new FragmentHandler(this);
    private TaopaiParams params;
    private Config mConfig;
    private LinearLayout mMultiplelayout;
    private View.OnClickListener mOnCloseClickListener;

    /**
     * The config object is fetched once here, and setupView reads its enable flags from it later.
     */
    public BottomMultipleBarFragment() {
        mConfig = Pissarro.instance().getConfig();
    }

    /**
     * Returns null once the fragment is detached from its activity, and each show method then
     * returns without switching.
     */
    @SuppressLint("CommitTransaction")
    private FragmentTransaction getTransaction() {
        if (getActivity() != null) {
            return getActivity().getSupportFragmentManager().beginTransaction();
        }
        return null;
    }

    /**
     * 初始化数据
     */
    private void setup(View view) {
        // The listener for hidden-state changes and the close listener are handed to the children
        // here, so a close listener set after this point never reaches them; the edit panel is not
        // given the arguments Bundle here.
        setupView(view);
        mBottomFilterFragment.setOnHiddenChangedListener(this);
        mBottomEditPanelFragment.setOnHiddenChangedListener(this);
        mBottomPasterFragment.setOnHiddenChangedListener(this);
        mBottomFilterFragment.setArguments(getArguments());
        mBottomPasterFragment.setArguments(getArguments());
        mBottomFilterFragment.setOnCloseClickListener(mOnCloseClickListener);
        mBottomEditPanelFragment.setOnCloseClickListener(mOnCloseClickListener);
        mBottomPasterFragment.setOnCloseClickListener(mOnCloseClickListener);
    }

    /**
     * 界面UI处理
     */
    private void setupView(View view) {
        View filterView = view.findViewById(R.id.filter);
        filterView.setOnClickListener(this);
        // Entries are only switched to VISIBLE; when a flag is off, the visibility from the layout
        // stays as it is.
        if (mConfig.isEnableFilter()) {
            filterView.setVisibility(View.VISIBLE);
        }

        View stickerView = view.findViewById(R.id.sticker);
        stickerView.setOnClickListener(this);
        if (mConfig.isEnableSticker()) {
            stickerView.setVisibility(View.VISIBLE);
        }

        View editView = view.findViewById(R.id.edit);
        editView.setOnClickListener(this);

        mMultiplelayout = (LinearLayout) view.findViewById(R.id.multiple_layout);
        // Depends on params, which onViewCreated reads from the arguments before calling setup.
        if (params.isOnionBizType()) {
            mMultiplelayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.taopai_onion_top_corner));
        }

        // && binds tighter than ||, so edit is shown when edit is enabled and either multiple mode
        // with multiple-edit support holds, or unity edit is available; for example, enabled, not
        // multiple and unity true gives visible.
        if (mConfig.isEnableEdit() && (mConfig.isMultiple() && FlowUtils.hasMultipleEdit() || FlowUtils.hasUnityEdit())) {
            editView.setVisibility(View.VISIBLE);
        }
        mTextFilter = (TextView) view.findViewById(R.id.text_filter);
        mTextSticker = (TextView) view.findViewById(R.id.text_sticker);
        mTextEdit = (TextView) view.findViewById(R.id.text_edit);
    }

    /**
     * For the onion business type the bar is first reset to the normal height, while the sticker
     * panel uses the onion height instead. If the edit panel is already visible, an empty
     * transaction is committed and the panel stays shown.
     */
    private void showOrHideEditPanelFragment() {
        if (params.isOnionBizType()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMultiplelayout.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.taopai_paster_height_normal);
            mMultiplelayout.setLayoutParams(layoutParams);
        }
        FragmentTransaction transaction = getTransaction();
        if (transaction == null) {
            return;
        }
        if (!mBottomEditPanelFragment.isVisible()) {
            // isAdded covers this instance, and the tag lookup also skips the add when any
            // fragment with that tag is already registered in the activity's manager, so the
            // container never gets a second copy.
            if (!mBottomEditPanelFragment.isAdded() && getActivity().getSupportFragmentManager().findFragmentByTag(BottomEditPanelFragment.TAG_ADD_NAME) == null) {
                transaction.add(R.id.fragment_container, mBottomEditPanelFragment, BottomEditPanelFragment.TAG_ADD_NAME);
            }
            transaction.hide(mBottomFilterFragment).hide(mBottomPasterFragment).show(mBottomEditPanelFragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the cost of the change possibly not being kept in that saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same flow as the edit panel, except that the onion business type gets the taller onion
     * paster height.
     */
    private void showOrHideStickerFragment() {
        if (params.isOnionBizType()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMultiplelayout.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.taopai_paster_height_onion);
            mMultiplelayout.setLayoutParams(layoutParams);
        }
        FragmentTransaction transaction = getTransaction();
        if (transaction == null) {
            return;
        }
        if (!mBottomPasterFragment.isVisible()) {
            if (!mBottomPasterFragment.isAdded() && getActivity().getSupportFragmentManager().findFragmentByTag(BottomPasterFragment.TAG_ADD_NAME) == null) {
                transaction.add(R.id.fragment_container, mBottomPasterFragment, BottomPasterFragment.TAG_ADD_NAME);
            }
            transaction.hide(mBottomFilterFragment).hide(mBottomEditPanelFragment).show(mBottomPasterFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public BottomEditPanelFragment getEditPanelFragment() {
        return mBottomEditPanelFragment;
    }

    public BottomFilterFragment getFilterFragment() {
        return mBottomFilterFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_multiple_bar;
    }

    public BottomPasterFragment getPasterFragment() {
        return mBottomPasterFragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each click event is logged under page "Page_TaoAlbumEdit" with the biz scene and type
        // from the current config, joined into one parameter string.
        Map<String, String> map = new ArrayMap<>();
        map.put("biz_scene", Pissarro.instance().getConfig().getBizSence());
        map.put("biz_type", Pissarro.instance().getConfig().getBizType());

        if (id == R.id.filter) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Filter", TPUTUtil.map2UtParamString(map));
            showOrHideFilterFragment();
        } else if (id == R.id.sticker) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Sticker", TPUTUtil.map2UtParamString(map));
            showOrHideStickerFragment();
        } else if (id == R.id.edit) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Edit", TPUTUtil.map2UtParamString(map));
            showOrHideEditPanelFragment();
        }
    }

    /**
     * 根据子界面的显示状态更新对应菜单的选中状态
     */
    @Override
    public void onHiddenChanged(Fragment fragment, boolean hidden) {
        // Maps a child to its menu label; callbacks from any other fragment are ignored. A label
        // is selected while its child is shown, so hiding the filter panel deselects mTextFilter.
        TextView view;
        if (fragment == mBottomFilterFragment) {
            view = mTextFilter;
        } else if (fragment == mBottomEditPanelFragment) {
            view = mTextEdit;
        } else if (fragment == mBottomPasterFragment) {
            view = mTextSticker;
        } else {
            return;
        }
        view.setSelected(!hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold a TaopaiParams under this key, because setupView and every show
        // method call params.isOnionBizType.
        params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        setup(view);

        // Set before the message is posted, so any later setShowFlag call posts its own switch
        // instead of only storing the flag.
        mIsViewCreated = true;

        // The switch is queued rather than run directly, so it takes place after onViewCreated has
        // returned, when the handler processes the message.
        Message message = Message.obtain();
        message.what = FragmentHandler.SWITCHOVER_FRAGMENT;
        mHandler.sendMessage(message);

    }

    /**
     * Only takes effect if called before onViewCreated, since setup copies the value into the
     * children only once.
     */
    public void setOnCloseClickListener(View.OnClickListener OnCloseClickListener) {
        mOnCloseClickListener = OnCloseClickListener;
    }

    /**
     * 设置默认显示界面
     *
     * @param flag FLAG_NONE, FLAG_FILTER, FLAG_STICKER or FLAG_EDIT
     */
    public void setShowFlag(@Flag int flag) {
        // Example: calling setShowFlag(FLAG_STICKER) before the view exists only stores 2, and the
        // message from onViewCreated then opens the sticker panel; calling it afterwards posts a
        // new message at once.
        mFlag = flag;
        if (mIsViewCreated) {
            Message message = Message.obtain();
            message.what = FragmentHandler.SWITCHOVER_FRAGMENT;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Public counterpart of the other two show methods: it resets the onion bar to the normal
     * height and then shows the filter panel in the same way.
     */
    public void showOrHideFilterFragment() {
        if (params.isOnionBizType()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMultiplelayout.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.taopai_paster_height_normal);
            mMultiplelayout.setLayoutParams(layoutParams);
        }
        FragmentTransaction transaction = getTransaction();
        if (transaction == null) {
            return;
        }
        if (!mBottomFilterFragment.isVisible()) {
            if (!mBottomFilterFragment.isAdded() && getActivity().getSupportFragmentManager().findFragmentByTag(BottomFilterFragment.TAG_ADD_NAME) == null) {
                    transaction.add(R.id.fragment_container, mBottomFilterFragment, BottomFilterFragment.TAG_ADD_NAME);
            }
            transaction.hide(mBottomEditPanelFragment).hide(mBottomPasterFragment).show(mBottomFilterFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Lets lint restrict setShowFlag to the four FLAG constants; it is kept at source level only.
     */
    @IntDef({FLAG_NONE, FLAG_FILTER, FLAG_STICKER, FLAG_EDIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {
    }

    /**
     * A static class holding only a weak reference, so queued messages do not keep the fragment
     * alive; a message that arrives after the fragment has been collected is dropped.
     */
    public static class FragmentHandler extends Handler {
        public static final int SWITCHOVER_FRAGMENT = 100;

        private WeakReference<BottomMultipleBarFragment> mFragment;

        public FragmentHandler(BottomMultipleBarFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BottomMultipleBarFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }

            if (msg.what == SWITCHOVER_FRAGMENT) {
                // Uses mFlag as it is when the message is handled; for example, two quick
                // setShowFlag calls with FILTER and then EDIT post two messages that both open the
                // edit panel.
                switch (fragment.mFlag) {
                    case FLAG_NONE:
                        //nothing
                        break;
                    case FLAG_FILTER:
                        fragment.showOrHideFilterFragment();
                        break;
                    case FLAG_STICKER:
                        fragment.showOrHideStickerFragment();
                        break;
                    case FLAG_EDIT:
                        fragment.showOrHideEditPanelFragment();
                        break;
                }
            }
        }
    }
}
