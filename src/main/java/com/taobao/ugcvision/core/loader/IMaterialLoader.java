/*
 * Loads media for a whole script or for a list of media models through a FileResolver. SrcType
 * names four kinds of source location.
 */
package com.taobao.ugcvision.core.loader;

import android.content.Context;

import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.core.script.models.MediaModel;

import java.util.List;

public interface IMaterialLoader {
    enum SrcType {
        NETWORK, RESOURCE, ASSETS,FILE
    }

    boolean loadFromScript(Context context,FileResolver customFileFactory,Script script);

    boolean loadMediaModels(FileResolver fileResolver, List<MediaModel> models);
}
