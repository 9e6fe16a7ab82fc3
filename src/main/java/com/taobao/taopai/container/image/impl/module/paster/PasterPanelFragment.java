/*
 * Shows the sticker picker panel: a tab list of sticker groups kept in step with a ViewPager of
 * sticker pages, both filled from the groups PasterGroupLoader returns for the configured sticker
 * ids. Tapping a sticker hands it to the module group, which passes it to the registered overlay,
 * and then closes the panel through PluginCompat. Panel height and background colour can be
 * overridden from the Taopai params and the fragment arguments.
 */
package com.taobao.taopai.container.image.impl.module.paster;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.taopai.business.ModuleHelper;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.adapter.PasterPagerAdapter;
import com.taobao.taopai.business.image.edit.adapter.StickerGroupAdapter;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.util.PasterGroupLoader;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;

import java.util.List;

public class PasterPanelFragment extends CustomFragment<PasterPanelModule> {
    public RecyclerView mRecyclerView;

    public ViewPager mViewPager;

    public StickerGroupAdapter mGroupAdapter;

    public PasterPagerAdapter mAdapter;

    public PluginCompat mPluginCompat;

    /**
     * Tab selection moves the pager, and the page listener below marks the matching tab, so the
     * two stay in step by shared position.
     */
    public StickerGroupAdapter.OnGroupSelectedListener onGroupSelectedListener = new StickerGroupAdapter.OnGroupSelectedListener() {
        @Override
        public void onGroupSelected(int position) {
            mViewPager.setCurrentItem(position);
        }
    };

    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mGroupAdapter.setSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate because the close listeners and the sticker click handler use it.
        mPluginCompat = new PluginCompat(getModule().getEditorSession());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the host attaches the returned view.
        View rootView = inflater.inflate(R.layout.ly_paster_panel, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCloseListener(view);
        adjustPanelHeight(view);
        mViewPager = (ViewPager) view.findViewById(R.id.paster_viewpager);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.sticker_group);
        mRecyclerView.setHasFixedSize(true);
        mGroupAdapter = new StickerGroupAdapter(getContext());
        mGroupAdapter.setOnGroupSelectedListener(onGroupSelectedListener);
        mRecyclerView.setAdapter(mGroupAdapter);

        // The adapters are set only when loading succeeds; on failure the panel stays empty.
        PasterGroupLoader.getInstance(getActivity().getApplicationContext(), getModule().getTaopaiParams()).start(Pissarro.instance().getConfig().getStickerIds(), new PasterGroupLoader.OnPasterLoaderListener() {
            @Override
            public void onLoaderSuccess(List<PasterGroup> groupList) {
                mAdapter = new PasterPagerAdapter(getContext(), groupList);
                mViewPager.setAdapter(mAdapter);
                mAdapter.setOnPasterClickListener(new PasterPagerAdapter.OnPasterClickListener() {
                    @Override
                    public void onPasterClick(Paster item) {
                        // The sticker is passed on before the panel closes.
                        getModule().getModuleGroup().addPaster(item);
                        mPluginCompat.closeImagePanelModule("Paster");
                    }
                });
                // The tabs receive the same list as the pager, so tab and page positions match.
                mGroupAdapter.replace(groupList);
            }

            @Override
            public void onLoaderFail(String msg) {
            }
        });

        setCustomBgColor(view);
    }

    private void setCloseListener(View rootView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPluginCompat.closeImagePanelModule("Paster");
            }
        };
        // Both the root view and the close button close the panel.
        rootView.findViewById(R.id.paster_root_view).setOnClickListener(listener);
        rootView.findViewById(R.id.close).setOnClickListener(listener);
    }

    private void setCustomBgColor(View rootView) {
        int color = ModuleHelper.getBgColor(getContext(), getArguments());
        // A colour of 0 keeps the layout's own background.
        if (color != 0) {
            LinearLayout mPasterContainer = (LinearLayout) rootView.findViewById(R.id.paster_container);
            int radius = ScreenUtils.dpToPx(getContext(), 10.0F);
            // Rounded background with a 10 dp radius for the first two corner arguments and 0 for
            // the last two.
            mPasterContainer.setBackgroundDrawable(DrawableBgUtils.getRoundRect(radius, radius, 0, 0, color));
        }
    }

    private void adjustPanelHeight(View rootView) {
        // Only a positive height from the params replaces the layout height, in pixels.
        if (getModule().getTaopaiParams().picPasterPanelHeight > 0) {
            LinearLayout mPasterContainer = (LinearLayout) rootView.findViewById(R.id.paster_container);
            mPasterContainer.getLayoutParams().height = getModule().getTaopaiParams().picPasterPanelHeight;
        }
    }
}
