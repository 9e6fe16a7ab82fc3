/*
 * Base for one step of saving a draft. Each subclass writes one file, named by configFileName,
 * inside the draft's folder under the current user's draft root, and priority decides the order of
 * the steps.
 */
package com.taobao.tixel.magicwand.business.draft;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.config.PathConfig;

import java.io.File;
import java.text.SimpleDateFormat;

public abstract class DraftAction {

    protected static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * This field is not final: DraftManager fills it in for actions created without an id, and
     * CoreDraftAction replaces it when it creates a draft.
     */
    protected String mDraftId;

    private String mBaseRootPath;


    public DraftAction(String draftId) {
        this.mDraftId = draftId;
        mBaseRootPath = PathConfig.getDraftDirPath(MagicWandApplication.getContext());
    }


    /**
     * The path is the root (ending in a separator) + draft id + separator + file name; for
     * example, id 123 gives <root>/123/data.json for the core action.
     */
    public final String getAbsolutePath() {
        return DraftManager.getInstance().getDraftRootPath() + mDraftId + File.separator + configFileName();
    }

    protected abstract String configFileName();

    public abstract boolean doAction();

    /**
     * 0为核心文件，1为extra.json等
     *
     * @return 优先级
     */
    public abstract int priority();

}
