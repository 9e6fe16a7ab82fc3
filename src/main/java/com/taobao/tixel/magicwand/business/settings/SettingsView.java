/*
 * A vertical layout for the settings screen. It inflates settings_layout into itself, wires the
 * back, login, switch-account and registration buttons, and lists SettingItem rows in a
 * RecyclerView. Each click is forwarded to the SettingsViewListener given at construction, and
 * clicks are dropped when that listener is null. The owner drives the view through setItems, which
 * replaces the row list and rebinds every row, and through setLoggedIn, which switches the login
 * area between its logged-in and logged-out looks.
 */
package com.taobao.tixel.magicwand.business.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;

import java.util.List;

class SettingsView extends LinearLayout {

    private View backButton;

    private View loginIcon;

    private LinearLayout loginButton;

    private TextView loginText;

    private RecyclerView mRecyclerView;

    private NormalAdapter adapter;

    private SettingsViewListener listener;

    private View switchAccountView;

    /**
     * The orientation is set before initView inflates the children, so they stack vertically.
     */
    public SettingsView(@NonNull Context context, SettingsViewListener listener) {

        super(context);

        setOrientation(LinearLayout.VERTICAL);

        this.listener = listener;

        initView();
    }

    /**
     * Each click handler checks for a null listener, so a view built without one ignores clicks.
     */
    private void onRegisterClick(View v) {

        if (null != listener) {

            listener.onRegister();

        }
    }

    private void onSwitchAccountClick(View v) {

        if (null != listener) {

            listener.onSwitchAccount();

        }
    }

    private void onLoginClick(View v) {

        if (null != listener) {

            listener.onLogin();

        }
    }

    private void onBackClick(View v) {

        if (null != listener) {

            listener.onBack();

        }

    }

    private void initView() {

        // attachToRoot true makes the inflated views children of this layout, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.settings_layout, this, true);

        //关闭按钮
        backButton = findViewById(R.id.settings_back);

        //登录图标
        loginIcon = findViewById(R.id.settings_login_icon);

        //登录/退出标识
        loginButton = findViewById(R.id.settings_login_btn);

        //登录/退出文本
        loginText = findViewById(R.id.settings_login_text);

        //切换账号
        switchAccountView = findViewById(R.id.setting_switch_account);
        //设置选项列表
        adapter = new NormalAdapter();

        mRecyclerView = findViewById(R.id.settings_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(adapter);

        switchAccountView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color262626, ThemeConstants.dp8));

        backButton.setOnClickListener(this::onBackClick);

        loginButton.setOnClickListener(this::onLoginClick);

        switchAccountView.setOnClickListener(this::onSwitchAccountClick);

        findViewById(R.id.tv_registration).setOnClickListener(this::onRegisterClick);

    }


    /**
     * The list is held by reference, not copied. notifyDataSetChanged rebinds every visible row.
     */
    public void setItems(List<SettingItem> items) {

        adapter.setData(items);

        adapter.notifyDataSetChanged();

    }

    /**
     * When logged in, it shows the icon, the dark button with logout text, and the switch-account
     * view. When logged out, it hides the icon and switch-account view and uses the colorFB393F
     * button with login text.
     */
    public void setLoggedIn(boolean loggedIn) {

        if (loggedIn) {

            loginIcon.setVisibility(View.VISIBLE);

            loginButton.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color262626, ThemeConstants.dp8));

            loginText.setText(R.string.logout);

        } else {

            loginIcon.setVisibility(View.GONE);

            loginButton.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dp8));

            loginText.setText(R.string.login);

        }

        switchAccountView.setVisibility(loggedIn ? VISIBLE : GONE);
    }

    /**
     * An adapter over the SettingItem list. It reports zero rows until setData gives it a list.
     */
    public class NormalAdapter extends RecyclerView.Adapter {

        private List<SettingItem> items;

        /**
         * Passes the key of the item at index to the listener, where index is the position
         * captured at bind time.
         */
        private void handleItemClick(int index, View view) {


            if (null != listener) {
                listener.onItemClick(items.get(index).key);
            }

        }

        /**
         * Type 0 rows show the description and hide the arrow, and any other type does the
         * reverse. An index beyond the list leaves the holder untouched.
         */
        public void bindItem(VH holder, final int index) {

            if (items != null && items.size() > index) {

                holder.titleView.setText(items.get(index).title);

                if (items.get(index).type == 0) {
                    //value与next互斥

                    holder.descriptionView.setText(items.get(index).description);

                    holder.descriptionView.setVisibility(View.VISIBLE);

                    holder.nextIcon.setVisibility(View.GONE);

                } else {
                    holder.descriptionView.setVisibility(View.GONE);

                    holder.nextIcon.setVisibility(View.VISIBLE);

                }

                // The click listener is replaced on every bind, so a recycled holder reports the
                // row it now shows.
                holder.itemView.setOnClickListener(view -> handleItemClick(index, view));
            }
        }

        @Override
        public int getItemCount() {

            return items == null ? 0 : items.size();

        }

        /**
         * Every row inflates settings_item, whatever the viewType.
         */
        public VH createItem(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item, parent, false);

            return new VH(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((VH) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        public void setData(List<SettingItem> items) {
            this.items = items;
        }

        /**
         * Caches the row's title, description and arrow views so bindItem avoids repeated lookups.
         */
        public class VH extends RecyclerView.ViewHolder {

            public final TextView titleView;

            public final TextView descriptionView;

            public final ImageView nextIcon;

            public VH(View itemView) {

                super(itemView);

                titleView = itemView.findViewById(R.id.settings_item_title);

                descriptionView = itemView.findViewById(R.id.settings_item_descri);

                nextIcon = itemView.findViewById(R.id.settings_item_next);

            }
        }
    }
}
