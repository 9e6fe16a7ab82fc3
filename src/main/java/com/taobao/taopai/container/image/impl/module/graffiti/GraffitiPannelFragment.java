/*
 * Drives the graffiti panel controls: color picks, undo, cancel and confirm go through the module
 * group to whichever overlay is registered. Showing the panel locks the image pager and unlocks
 * drawing, and detaching locks drawing again.
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.ColorSelectorView;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;

public class GraffitiPannelFragment extends CustomFragment<GraffitiPannelModule> {
    public ColorSelectorView mColorSelectorView;
    public PluginCompat mPluginCompat;

    public ColorSelectorView.OnColorCheckedListener colorCheckedListener = new ColorSelectorView.OnColorCheckedListener() {
        @Override
        public void onColorChecked(int color) {
            getModule().getModuleGroup().setColor(color);
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Cancel drops the strokes drawn since the record was last cleared, then frees the
            // pager and closes the panel. Confirm keeps those strokes and does the same two
            // closing steps.
            if(id == R.id.cancel) {
                getModule().getModuleGroup().resetCurrent(); //后退

                mPluginCompat.setImageViewPagerLocked(false);
                //关闭面板
                mPluginCompat.closeImagePanelModule("Graffiti");
            }else if(id == R.id.confirm) {
                mPluginCompat.setImageViewPagerLocked(false);
                //关闭面板
                mPluginCompat.closeImagePanelModule("Graffiti");
            }else if(id == R.id.undo) {
                // Undo removes only the newest stroke and leaves the panel open.
                getModule().getModuleGroup().undo();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_graffiti_panel, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.undo).setOnClickListener(clickListener);
        view.findViewById(R.id.cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.confirm).setOnClickListener(clickListener);


        mColorSelectorView = (ColorSelectorView) view.findViewById(R.id.color_selector);
        mColorSelectorView.setOnColorCheckedListener(colorCheckedListener);
        // mPluginCompat is only created here, so the click listener depends on the view having
        // been created before any click.
        mPluginCompat = new PluginCompat(getModule().getEditorSession());
        // The pager stays locked while drawing so that swipes draw instead of turning pages.
        // setlocked(false) unlocks drawing after its 150 ms delay, and that unlock also clears the
        // stroke record that cancel uses.
        mPluginCompat.setImageViewPagerLocked(true);
        getModule().getModuleGroup().setlocked(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Relocking makes the overlay let touches pass through again.
        getModule().getModuleGroup().setlocked(true);
    }
}
