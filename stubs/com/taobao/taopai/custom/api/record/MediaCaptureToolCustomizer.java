// Stand-in for the taopai customization framework's record tools customizer: the business's entrances (buttons) on the record page and the tool modules behind them.
package com.taobao.taopai.custom.api.record;

import android.view.LayoutInflater;
import android.view.View;

import com.taobao.taopai.custom.api.record.descriptor.EntranceDescriptor;

import java.util.Collections;
import java.util.List;

public abstract class MediaCaptureToolCustomizer extends MediaCaptureCustomizer {

    /** The entrances the business adds; never null. */
    public List<EntranceDescriptor> getEntranceDescriptors() {
        return Collections.emptyList();
    }

    /** The view of an entrance, or null when it has none. */
    public View getEntranceView(EntranceDescriptor descriptor, LayoutInflater inflater) {
        return null;
    }
}
