/*
 * Keeps an in-memory list of drafts and mirrors it against per-draft folders under a per-user
 * root, each holding data.json plus optional marvel.json and extra.json. Disk reads and saves run
 * as ThreadManager tasks and hand results back through further posted tasks or a Handler, after
 * which the cached list is updated, re-sorted newest first, and a qpSaveDraftSuccess local
 * broadcast is sent. A save runs a sorted list of DraftAction steps, where the JSON step fixes the
 * draft id that later steps reuse. After a successful save, draft folders beyond 100 are trimmed,
 * oldest data.json first.
 */
package com.taobao.tixel.pimarvel.draft;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pimarvel.util.PathUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 草稿管理说明：
 * 1：草稿的id是唯一的，草稿数据保存在baseDir/id/data.json
 * 2：草稿title有可能是重复的，复制草稿时会按照testTitle(序号)的形式重命名。
 */
@SuppressWarnings("unchecked")
public class DraftManager {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Cache shared by the query, save, copy and delete paths and kept newest first; once it is
     * non-empty it is served instead of rescanning disk.
     */
    private List<DraftBean> drafts = Collections.synchronizedList(new ArrayList<>());

    private Context mContext;

    private DraftManager() {
        mContext = AppHolder.INSTANCE.getApplication().getApplicationContext();
    }

    public static DraftManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialised, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static DraftManager INSTANCE = new DraftManager();
    }

    /**
     * Reads <root>/<id>/data.json and parses it; an empty id or a missing or empty file gives
     * null.
     */
    @WorkerThread
    private DraftBean readDraftBean(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        } else {
            String path = getDraftRootDir() + id + File.separator + "data.json";
            String content = FileUtil2.readFromFile(path);
            if (!TextUtils.isEmpty(content)) {
                return JSON.parseObject(content, DraftBean.class);
            }
        }
        return null;
    }

    /**
     * 如果存在相同的名字，在名字后加数字使之唯一
     *
     * @param title 期望的名字
     * @return 最终返回的唯一的名字
     */
    private String generateUniqueTitle(String title) {
        // An empty title falls back to the current time in yyyy-MM-dd HH:mm form, with no
        // uniqueness check.
        if (TextUtils.isEmpty(title)) {
            return DATE_FORMAT.format(new Date());
        }
        // Drops everything from the first '(' so copies of copies don't stack numbers: Trip(1)
        // becomes Trip, and if Trip(1) is taken Trip(2) is returned; a title starting with '(' is
        // kept whole because idx must be above 0.
        int idx = title.indexOf("(");
        if (idx > 0) {
            title = title.substring(0, idx);
        }
        // Counts up until hasTitle finds no match; hasTitle checks only the cached list, so titles
        // of drafts not yet loaded are not seen.
        for (int i = 1; ; i++) {
            String name = title + "(" + i + ")";
            if (!hasTitle(name)) {
                return name;
            }
        }
    }

    /**
     * Orders newer modify times first: 200 against 100 gives -1, so the draft at 200 comes first;
     * a null on either side compares equal.
     */
    private static int compareByModifyTime(DraftBean c1, DraftBean c2) {
        if (c1 != null && c2 != null) {
            if (c1.mLastModifyTime != c2.mLastModifyTime) {
                return c1.mLastModifyTime > c2.mLastModifyTime ? -1 : 1;
            }
        }
        return 0;
    }

    private void loadDraftsFromDisk(DraftsLoadedCallback callback, final String draftRootDir) {
        // If the cache was filled while this task waited, a copy of it is handed back instead of
        // rescanning.
        if (drafts.size() > 0) {
            final List<DraftBean> copyList = new ArrayList<>();
            copyList.addAll(drafts);
            ThreadManager.postOnce(2, () -> notifyDraftsLoaded(callback, copyList));
        } else {
            File rootDir = new File(draftRootDir);
            // list() gives null when the root folder is missing, which leaves beans empty and so
            // clears the cache.
            String[] subDrafts = rootDir.list();
            List<DraftBean> beans = new ArrayList<>();
            if (subDrafts != null) {
                for (int i = 0, N = subDrafts.length; i < N; i++) {
                    //遍历草稿总文件夹下的所有草稿
                    String filePath = draftRootDir + subDrafts[i] + File.separator + "data.json";
                    String content = FileUtil2.readFromFile(filePath);
                    // Subfolders without a non-empty data.json are skipped.
                    if (!TextUtils.isEmpty(content)) {
                        beans.add(JSON.parseObject(content, DraftBean.class));
                    }
                }
            }
            //按照最后编辑时间进行排序
            Collections.sort(beans, (b1, b2) -> compareByModifyTime(b1, b2));
            // The cache is replaced and the callback invoked from a posted task rather than on
            // this loading thread.
            ThreadManager.postOnce(2, () -> replaceCachedDrafts(beans, callback));
        }
    }

    private static void notifyDraftsLoaded(DraftsLoadedCallback callback, List<DraftBean> copyList) {
        callback.onDraftsLoaded(copyList);
    }

    private static void notifyQueryResult(DraftQueryCallback callback, DraftBean bean, String extra, String marvel) {
        if (callback != null) {
            callback.onQueryResult(bean, extra, marvel);
        }
    }


    /***
     * 保存草稿
     *
     * @param actionList 保存草稿的列表
     */
    private void saveAllDrafts(final List<DraftAction> actionList, Handler uiHandler, ExportCallback callback) {
        boolean success = true;
        String tempDraftId = "";
        // Actions arrive sorted by getSortOrder, so JsonDraftAction (order 0) runs before
        // MarvelDraftAction (order 2); its draftId, which its save may have just generated, is
        // remembered for later actions with an empty id.
        for (DraftAction action : actionList) {
            if (action instanceof JsonDraftAction) {
                // Non-short-circuit & still runs every remaining save after a failure while
                // keeping the overall result false.
                success = success & action.save();
                tempDraftId = action.draftId;
            } else {
                if (TextUtils.isEmpty(action.draftId)) {
                    action.draftId = tempDraftId;
                }
                //依赖于前面的action save 方法
                success = success & action.save();
            }
        }
        boolean finalSuccess = success;
        // finishSave runs on the looper captured in saveDrafts, so the cache is updated there
        // rather than on this worker.
        uiHandler.post(() -> DraftManager.this.finishSave(actionList, finalSuccess, callback));
    }

    private void replaceCachedDrafts(List<DraftBean> beans, DraftsLoadedCallback callback) {
        drafts.clear();
        drafts.addAll(beans);
        callback.onDraftsLoaded(beans);
    }

    /**
     * 异步队列完成保存草稿操作
     */
    private void finishSave(List<DraftAction> actionList, boolean success, ExportCallback callback) {
        // Only the first action after sorting is checked; a new draft enters the cache only when
        // that action is the JSON step and every save succeeded.
        DraftAction action = actionList.get(0);

        if (action instanceof JsonDraftAction) {
            JsonDraftAction jsonDraftAction = (JsonDraftAction) action;
            if (jsonDraftAction.isNewDraft() && success) {
                drafts.add(0, jsonDraftAction.getSavedDraft());
            }
        }

        // Re-sorting also moves an existing cached draft whose time the JSON step just bumped back
        // into newest-first order.
        Collections.sort(drafts, (b1, b2) -> compareByModifyTimeDesc(b1, b2));
        if (null != callback) {
            callback.onDraftExportComplete(success);
        }

        // Trimming and the change broadcast follow only a fully successful save.
        if (success) {
            scheduleTrimDrafts();
            notifyDraftsChanged();
        }
    }

    /**
     * True when the folder holds data.json, so the trim step counts only real drafts.
     */
    private static boolean hasDraftFile(File dir) {
        String filePath = dir + File.separator + "data.json";
        return FileUtil2.isFileExist(filePath);
    }

    /**
     * 按最后修改时间排序，最新的在前
     */
    private static int compareByModifyTimeDesc(DraftBean c1, DraftBean c2) {
        if (c1 != null && c2 != null) {
            if (c1.mLastModifyTime != c2.mLastModifyTime) {
                // Gives the same newest-first order as compareByModifyTime, taken from the sign of
                // the difference.
                return c2.mLastModifyTime - c1.mLastModifyTime > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int compareBySortOrder(DraftAction a1, DraftAction a2) {
        // Maps the difference to -1, 0 or 1, so a lower sort order runs first.
        int c = (a1.getSortOrder() - a2.getSortOrder());
        if (c == 0) {
            return 0;
        } else {
            return c > 0 ? 1 : -1;
        }
    }

    /**
     * 同步查询草稿
     */
    private void queryDraftSync(String key, DraftQueryCallback callback) {
        // Reads data.json, marvel.json and extra.json of one draft on this thread, then delivers
        // all three together from a posted task; a null callback is skipped.
        String rootDir = getDraftRootDir();
        DraftBean bean = readDraftBean(key);
        String qpFilePath = rootDir + key + File.separator + "marvel.json";
        String marvel = FileUtil2.readFromFile(qpFilePath);

        //额外的
        String extraFilePath = rootDir + key + File.separator + "extra.json";
        String extra = FileUtil2.readFromFile(extraFilePath);
        ThreadManager.postOnce(2, () -> notifyQueryResult(callback, bean, extra, marvel));
    }

    /**
     * Trimming runs as its own ThreadManager task after the save result has been reported.
     */
    private void scheduleTrimDrafts() {
        ThreadManager.postOnce(1, () -> {
            trimDraftFiles();
        });
    }

    private void notifyDraftsChanged() {
        // Receivers registered with LocalBroadcastManager for qpSaveDraftSuccess hear about saves,
        // copies and deletes alike.
        Intent intent = new Intent("qpSaveDraftSuccess");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 草稿超过100个时删除多余的草稿
     */
    private void trimDraftFiles() {
        final File pool = new File(getDraftRootDir());
        // The filter receives each child File, so only subfolders holding data.json count toward
        // the limit of 100.
        File[] drafts = pool.listFiles(dir -> hasDraftFile(dir));

        // Keeps at most 100 draft folders; with 103 folders the 3 least recently saved ones are
        // deleted.
        if (drafts.length <= 100) {
            return;
        }

        // Sorts oldest first by the data.json modify time on disk, not by the cached
        // mLastModifyTime.
        Arrays.sort(drafts, (f1, f2) -> Long.compare(new File(f1, "data.json").lastModified(),
                new File(f2, "data.json").lastModified()));
        for (int N = drafts.length - 100, i = 0; i < N; i++) {
            FileUtil2.delete(drafts[i]);
            String id = drafts[i].getName();
            // Cache removal is posted as a separate task per id; findCachedDraft gives null for an
            // id that was never cached.
            ThreadManager.postOnce(2, () -> this.drafts.remove(findCachedDraft(id)));
        }
    }

    /**
     * Reads on the caller's thread and passes the text straight to the callback.
     */
    private void readFile(String path, @NonNull ExtraQueryCallback callback) {
        if (null != callback) {
            callback.onQueryResult(FileUtil2.readFromFile(path));
        }
    }

    /**
     * Linear search of the cache by id, skipping null entries; JsonDraftAction uses it to edit a
     * cached bean in place.
     */
    DraftBean findCachedDraft(String draftId) {
        for (DraftBean bean : drafts) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(draftId, bean.mId)) {
                return bean;
            }
        }
        return null;
    }

    public File getCoverFile(String draftId) {
        return new File(getDraftRootDir() + draftId, "cover.jpg");
    }

    public boolean deleteDraft(String id) {
        return deleteDraftById(id, true);
    }

    //判断title是否已经存在
    public boolean hasTitle(String title) {
        // Searches only the cached list, so before queryAllDrafts has loaded drafts every title
        // counts as free.
        for (DraftBean bean : drafts) {
            if (TextUtils.equals(title, bean.mTitle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存草稿
     */
    public void saveDrafts(ExportCallback callback, DraftAction... actions) {
        // Null or empty actions do nothing and the callback is never called.
        if (actions != null && actions.length > 0) {
            List<DraftAction> actionList = new ArrayList<>();
            actionList.addAll(Arrays.asList(actions));
            //首先将执行顺序排好
            Collections.sort(actionList, (a1, a2) -> compareBySortOrder(a1, a2));

            // The finish step is posted to the calling thread's looper; the main looper is used if
            // that thread has none.
            Looper looper = null;
            if ((looper = Looper.myLooper()) == null) {
                looper = Looper.getMainLooper();
            }
            Handler uiHandler = new Handler(looper);
            ThreadManager.postOnce(1, () -> {
                saveAllDrafts(actionList, uiHandler, callback);
            });
        }
    }


    public interface ExportCallback {
        void onDraftExportComplete(boolean success);
    }

    /**
     * Runs queryDraftSync on a ThreadManager task; the result comes back through another posted
     * task.
     */
    public void queryDraftAsync(String qpId, DraftQueryCallback callback) {
        ThreadManager.postOnce(1, () -> {
            queryDraftSync(qpId, callback);
        });
    }

    public void queryExtraInCache(String draftId, @NonNull ExtraQueryCallback callback) {
        // Uses PathUtil.getPublicDraftDir instead of the per-user root from getDraftRootDir, so it
        // reads a different folder than queryExtra.
        String path = PathUtil.getPublicDraftDir(mContext) + draftId + File.separator + "extra.json";
        readFile(path, callback);
    }

    public interface ExtraQueryCallback {
        void onQueryResult(String extra);
    }

    public interface DraftQueryCallback {
        void onQueryResult(DraftBean bean, String extra, String marvel);
    }

    public boolean deleteDraftById(String id, boolean notifyChanges) {
        // Walks backwards so removing an index doesn't skip the next entry, and removes every
        // cached entry with this id.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(drafts.get(i).mId, id)) {
                drafts.remove(i);
            }
        }
        String rootPath = getDraftRootDir() + id;
        // The cache entries are removed even if deleting the folder fails; the broadcast goes out
        // only when the delete succeeds and notifyChanges is set.
        boolean done = FileUtil2.delete(rootPath);
        if (done && notifyChanges) {
            notifyDraftsChanged();
        }
        return done;
    }


    //保存草稿bean
    public void saveDraft(DraftBean bean) {
        // Writes data.json only and leaves the cache untouched; the broadcast follows a successful
        // write.
        String rootPath = getDraftRootDir() + bean.mId + File.separator;//文件夹
        if (FileUtil2.ensureDirExists(rootPath)) {
            String path = rootPath + "data.json";
            String content = JSON.toJSONString(bean);
            boolean succ = FileUtil2.saveToFile(path, content);
            if (succ) {
                notifyDraftsChanged();
            }
        }
    }


    /**
     * 获取本地所有草稿
     */
    public void queryAllDrafts(DraftsLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        // A non-empty cache goes to the callback at once, on the caller's thread, as the live list
        // rather than a copy; otherwise disk is scanned in the background.
        if (drafts.size() > 0) {
            callback.onDraftsLoaded(drafts);
        } else {
            // Resolved before posting, so the scan uses the user logged in at call time.
            final String draftRootDir = getDraftRootDir();
            ThreadManager.postOnce(1, () -> loadDraftsFromDisk(callback, draftRootDir));
        }
    }


    /**
     * 同步获取草稿extra
     */
    public void queryExtra(String qpId, @NonNull ExtraQueryCallback callback) {
        String path = getDraftRootDir() + qpId + File.separator + "extra.json";
        readFile(path, callback);
    }

    /**
     * 获取本地草稿的数量
     */
    public int getDraftCount() {
        // Counts every entry in the root folder, including ones without data.json, unlike the trim
        // step.
        String path = getDraftRootDir();
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        String[] objs = file.list();
        return objs.length;
    }

    public String getDraftRootDir() {
        // Drafts are separated by biz line and by login user; without a valid session they go
        // under default.
        String userId = "default";
        if (Login.checkSessionValid()) {
            userId = Login.getUserId();
        }
        return PathUtil.getDraftDir(mContext) +
                QPSession.getBizLine() + File.separator + userId + File.separator;
    }

    /**
     * 复制草稿
     */
    public boolean addDraft(DraftBean oldBean) {
        if (oldBean == null) {
            return false;
        }
        // copy already gives the new draft a fresh millisecond id and modify time, so only the
        // title needs deduplicating.
        DraftBean draftBean = DraftBean.copy(oldBean);
        draftBean.mTitle = generateUniqueTitle(oldBean.mTitle);

        boolean saved = false;
        String rootPath = getDraftRootDir();
        String rootPath2 = rootPath + draftBean.mId + File.separator;
        if (FileUtil2.ensureDirExists(rootPath2)) {
            String path = rootPath2 + "data.json";
            String content = JSON.toJSONString(draftBean);
            saved = FileUtil2.saveToFile(path, content);

            // marvel.json and extra.json are copied only when the source has them, and their copy
            // results don't affect the return value.
            String marvelSrc = rootPath + oldBean.mId + File.separator + "marvel.json";
            File srcFile = new File(marvelSrc);
            if (srcFile.exists()) {
                String marvelDest = rootPath + draftBean.mId + File.separator + "marvel.json";
                FileUtil2.copyFile(marvelSrc, marvelDest);
            }
            String extraSrc = rootPath + oldBean.mId + File.separator + "extra.json";
            srcFile = new File(extraSrc);
            if (srcFile.exists()) {
                String extraDest = rootPath + draftBean.mId + File.separator + "extra.json";
                FileUtil2.copyFile(extraSrc, extraDest);
            }

            // The copy goes to the head of the cache only once its data.json is written.
            if (saved) {
                drafts.add(0, draftBean);
                notifyDraftsChanged();
            }
        }
        return saved;
    }

    public String getMarvelJsonPath(String draftId) {
        return getDraftRootDir() + draftId + File.separator + "marvel.json";
    }


    /**
     * 草稿列表加载完成回调
     */
    public interface DraftsLoadedCallback {
        void onDraftsLoaded(List<DraftBean> draftBeanList);
    }
}
