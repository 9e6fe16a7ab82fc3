/*
 * Builds the audio panel, where two seek bars set the background-music and source volumes sent to
 * the shared effect host. onCreateView inflates the layout and pushes the starting volume pair to
 * effectCreator. It then tints both bars white and gives each a listener that updates its field,
 * its label and the host. setEffectCreator must run before onCreateView, since the host is used
 * there at once.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.taobao.android.ugcvision.template.AppResources;

public class AudioEditorFragment extends BaseEditorFragment {

    TextView bgmText;
    TextView srcText;

    /**
     * Source starts muted and background music at 1.0; this pair goes to the host before either
     * bar moves.
     */
    float srcVolume = 0.f;
    float bgmVolume = 1.f;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable   Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // layout root.
        View rootView = inflater.inflate(AppResources.LayoutResources.lay_template_editor_panel_audio,null);

        bgmText = rootView.findViewById(AppResources.IdResources.tv_bgm);
        srcText = rootView.findViewById(AppResources.IdResources.tv_src);

        // The host receives the initial pair even if the user never touches a bar.
        effectCreator.setPosition(bgmVolume, srcVolume);

        // One opaque-white SRC_IN filter is shared by both bars, turning their track and thumb
        // white while keeping their shapes.
        final PorterDuffColorFilter contrastFilter = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);

        AppCompatSeekBar bgmSeekBar = rootView.findViewById(AppResources.IdResources.sb_bgm);
        bgmSeekBar.getProgressDrawable().setColorFilter(contrastFilter);
        bgmSeekBar.getThumb().setColorFilter(contrastFilter);
        bgmSeekBar.setOnSeekBarChangeListener(new BgmSeekBarListener(this));

        AppCompatSeekBar srcSeekBar = rootView.findViewById(AppResources.IdResources.sb_src);
        srcSeekBar.getProgressDrawable().setColorFilter(contrastFilter);
        srcSeekBar.getThumb().setColorFilter(contrastFilter);
        srcSeekBar.setOnSeekBarChangeListener(new SrcSeekBarListener(this));

        return rootView;
    }
}
