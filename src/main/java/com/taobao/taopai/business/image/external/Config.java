/*
 * A Builder owns one Config from the start, and every setter writes straight into it. build hands
 * back that same object rather than a copy, so a setter called after build still changes the built
 * configuration. Values are stored as given; counts are not checked against each other or against
 * zero. FlowUtils counts an edit tool only when enableEdit is also on.
 */
package com.taobao.taopai.business.image.external;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the image picker and image editor offer: how many images may be picked, which edit tools
 * show, the crop ratio and the sticker groups. Built with {@link Builder}; every tool is on by
 * default.
 */
public class Config implements Serializable {

    /** Definition modes: 0 compressed images, 1 original images, 2 the user chooses. */
    public static final int DEFINITION_COMPRESSED = 0;
    public static final int DEFINITION_ORIGINAL = 1;
    public static final int DEFINITION_CHOOSE = 2;

    private String bizType;
    private String bizSence;
    private boolean multiple;
    /**
     * With these defaults exactly one image is picked: at least one and at most one.
     */
    private int maxSelectCount = 1;
    private int minSelectCount = 1;
    private int maxStickerCount = 10;
    /**
     * Meant to be one of the three DEFINITION_ constants, but any int given to the builder is
     * kept.
     */
    private int definitionMode = DEFINITION_COMPRESSED;
    /**
     * Null until set, which means no fixed ratio.
     */
    private AspectRatio aspectRatio;
    private boolean supportGif;
    /**
     * The master switch: in FlowUtils no tool counts unless this is on.
     */
    private boolean enableEdit = true;
    private boolean enableFilter = true;
    private boolean enableSticker = true;
    private boolean enableTag = true;
    private boolean enableGoods = true;
    private boolean enableCut = true;
    private boolean enableClip = true;
    private boolean enableGraffiti = true;
    private boolean enableMosaic = true;
    /**
     * Never null: it starts empty, and the builder turns a null list into an empty one.
     */
    private List<String> stickerIds = new ArrayList<>();

    /**
     * Private, so a Config is made only through Builder.
     */
    private Config() {
    }

    public String getBizType() {
        return bizType;
    }

    public String getBizSence() {
        return bizSence;
    }

    /** More than one image may be picked. */
    public boolean isMultiple() {
        return multiple;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public int getMinSelectCount() {
        return minSelectCount;
    }

    public int getMaxStickerCount() {
        return maxStickerCount;
    }

    public int getDefinitionMode() {
        return definitionMode;
    }

    /** The fixed crop ratio, or null for a free crop. */
    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public boolean isSupportGif() {
        return supportGif;
    }

    public boolean isEnableEdit() {
        return enableEdit;
    }

    public boolean isEnableFilter() {
        return enableFilter;
    }

    public boolean isEnableSticker() {
        return enableSticker;
    }

    public boolean isEnableTag() {
        return enableTag;
    }

    public boolean isEnableGoods() {
        return enableGoods;
    }

    public boolean isEnableCut() {
        return enableCut;
    }

    public boolean isEnableClip() {
        return enableClip;
    }

    public boolean isEnableGraffiti() {
        return enableGraffiti;
    }

    public boolean isEnableMosaic() {
        return enableMosaic;
    }

    /** Ids of the sticker groups the sticker panel offers. */
    public List<String> getStickerIds() {
        // Returns the stored list itself, so changes to it reach the configuration.
        return stickerIds;
    }

    public static class Builder {
        /**
         * Made together with the builder, so every default is in place before any setter runs.
         */
        private final Config config = new Config();

        public Builder setBizType(String bizType) {
            config.bizType = bizType;
            return this;
        }

        public Builder setBizSence(String bizSence) {
            config.bizSence = bizSence;
            return this;
        }

        public Builder setMultiple(boolean multiple) {
            config.multiple = multiple;
            return this;
        }

        public Builder setMaxSelectCount(int count) {
            config.maxSelectCount = count;
            return this;
        }

        public Builder setMinSelectCount(int count) {
            config.minSelectCount = count;
            return this;
        }

        public Builder setMaxStickerCount(int count) {
            config.maxStickerCount = count;
            return this;
        }

        public Builder setDefinitionMode(int mode) {
            config.definitionMode = mode;
            return this;
        }

        public Builder setAspectRatio(AspectRatio ratio) {
            config.aspectRatio = ratio;
            return this;
        }

        public Builder setSupportGif(boolean supportGif) {
            config.supportGif = supportGif;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            config.enableEdit = enable;
            return this;
        }

        public Builder setEnableFilter(boolean enable) {
            config.enableFilter = enable;
            return this;
        }

        public Builder setEnableSticker(boolean enable) {
            config.enableSticker = enable;
            return this;
        }

        public Builder setEnableTag(boolean enable) {
            config.enableTag = enable;
            return this;
        }

        public Builder setEnableGoods(boolean enable) {
            config.enableGoods = enable;
            return this;
        }

        public Builder setEnableCut(boolean enable) {
            config.enableCut = enable;
            return this;
        }

        public Builder setEnableClip(boolean enable) {
            config.enableClip = enable;
            return this;
        }

        public Builder setEnableGraffiti(boolean enable) {
            config.enableGraffiti = enable;
            return this;
        }

        public Builder setEnableMosaic(boolean enable) {
            config.enableMosaic = enable;
            return this;
        }

        public Builder setStickerIds(List<String> ids) {
            // Keeps the caller's list itself, not a copy.
            config.stickerIds = ids != null ? ids : new ArrayList<>();
            return this;
        }

        public Config build() {
            // Gives the same instance each time, so building twice yields one shared object.
            return config;
        }
    }
}
