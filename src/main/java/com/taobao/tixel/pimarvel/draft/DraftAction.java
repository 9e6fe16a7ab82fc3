/*
 * Base for one step of saving a draft: each subclass writes one file into the draft's folder and
 * reports success from save, and DraftManager.saveDrafts runs the steps by getSortOrder, lowest
 * first.
 */
package com.taobao.tixel.pimarvel.draft;

import com.taobao.login4android.Login;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.util.PathUtil;

import java.io.File;
import java.text.SimpleDateFormat;

public abstract class DraftAction {

    protected static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public String draftId;

    public DraftAction(String id) {
        draftId = id;
    }

    /**
     * Builds draft dir + biz line + user id + draft id + file name, the same layout as
     * DraftManager.getDraftRootDir; without a valid login session the user segment is default.
     */
    public final String getFilePath() {
        String userId = "default";
        if (Login.checkSessionValid()) {
            userId = Login.getUserId();
        }

        String rootDir = PathUtil.getDraftDir(AppHolder.INSTANCE.getApplication()) +
                QPSession.getBizLine() + File.separator + userId + File.separator;

        return rootDir + draftId + File.separator + getFileName();
    }

    public abstract int getSortOrder();

    protected abstract String getFileName();

    public abstract boolean save();
}
