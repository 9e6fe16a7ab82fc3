package com.taobao.taopai.business.image;

import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.external.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the image picker and editor ({@link Pissarro}'s config) for a flow.
 */
public class ImageConfig {

    /**
     * @param maxCount the most images the flow may pick; 0 or less leaves the picking count as
     *                 it is (the editor opened on images already picked)
     */
    public static void Config(TaopaiParams params, int maxCount) {
        Config.Builder builder = new Config.Builder();
        if (params != null) {
            builder.setBizType(params.bizType).setBizSence(params.bizScene);
            String stickerTemplate = params.getImageStickerTemplateId();
            if (!TextUtils.isEmpty(stickerTemplate) && !"0".equals(stickerTemplate)) {
                List<String> ids = new ArrayList<>();
                ids.add(stickerTemplate);
                builder.setStickerIds(ids);
            }
        }
        if (maxCount > 0) {
            builder.setMaxSelectCount(maxCount).setMultiple(maxCount > 1);
        } else {
            Config current = Pissarro.instance().getConfig();
            builder.setMaxSelectCount(current.getMaxSelectCount()).setMultiple(current.isMultiple());
        }
        Pissarro.instance().setConfig(builder.build());
    }
}
