/*
 * Singleton that owns the draft box. It keeps an in-memory list of DraftBeans ordered newest-first
 * by last modify time, plus per-user folders on disk where each draft has data.json, marvel.json
 * and extra.json. A save runs a sorted chain of DraftActions on a worker, then updates the cache
 * and calls back on the caller's looper. Queries fill the cache from disk when it is empty and
 * serve it from memory after that. Login and logout broadcasts clear the cache so it is reloaded
 * for the current user. Successful saves, copies, applies and deletes send a local update
 * broadcast.
 */
package com.taobao.tixel.magicwand.business.draft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.edit.BaseData;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditorExtraInfo;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.ThreadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DraftManager {
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A synchronized list, because it is read and changed from worker threads, callback threads
     * and the caller's looper.
     */
    private List<DraftBean> mDrafts = Collections.synchronizedList(new ArrayList<>());

    private Context mContext;


    private DraftManager() {
        mContext = MagicWandApplication.getContext();
        // The receiver is registered once, when the singleton is built, and stays for the process.
        LoginBroadcastHelper.registerLoginReceiver(mContext, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LoginAction action = LoginAction.valueOf(intent.getAction());
                if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                    // With the cache empty, the query reads the new user's drafts from disk.
                    mDrafts.clear();
                    queryDraftList(new IDraftQueryListener() {
                        @Override
                        public void onQueryResult(List<DraftBean> list) {
                            mDrafts.clear();
                            mDrafts.addAll(list);
                        }
                    });
                } else if (action == LoginAction.NOTIFY_LOGOUT) {
                    mDrafts.clear();
                }
            }
        });
    }

    /**
     * Holder defers building the instance, and so the receiver registration, until the first call.
     */
    public static DraftManager getInstance() {
        return Holder.sInstance;
    }


    /**
     * 已登录时按用户ID区分目录，否则使用default目录
     *
     * @return 草稿根路径
     */
    public String getDraftRootPath() {
        // The returned path ends with File.separator, so callers append the draft id and file name
        // directly.
        String uId = "default";
        if (Login.checkSessionValid()) {
            uId = Login.getUserId();
        }
        return PathConfig.getDraftDirPath(mContext) + uId + File.separator;
    }

    /**
     * 优先从内存中找草稿
     *
     * @param id 草稿ID
     * @return 草稿实体
     */
    DraftBean findCacheDraft(String id) {
        DraftBean concreteBean = null;
        for (DraftBean bean : mDrafts) {
            if (bean != null && TextUtils.equals(id, bean.mId)) {
                concreteBean = bean;
                break;
            }
        }
        return concreteBean;
    }

    /**
     * 按优先级依次执行草稿保存动作
     */
    public void saveDraft(final IDraftExportListener listener, final DraftAction... actions) {
        // For a null or empty action list nothing runs and the listener is never called.
        if (actions == null || actions.length <= 0) {
            return;
        }
        final List<DraftAction> list = new ArrayList<>();
        list.addAll(Arrays.asList(actions));
        // Sorts by ascending priority: core (0), extra (1), marvel (2). Collections.sort is
        // stable, so equal priorities keep their argument order.
        Collections.sort(list, (o1, o2) -> o1.priority() - o2.priority());
        DraftAction firstAction = list.get(0);

        // If the lowest-priority action is not a core one, a core action with the first action's
        // id is put in front, so the run starts by writing data.json.
        if (!(firstAction instanceof CoreDraftAction)) {
            //没有核心草稿动作时，用首个动作的ID补一个
            String id = firstAction.mDraftId;
            if (TextUtils.isEmpty(id)) {
                // Without an id there is no folder to write to, so the save is dropped and the
                // listener is not called.
                return;
            }
            list.add(0, new CoreDraftAction(id));
        }
        // The result is posted to this thread's looper, so the listener and the cache update run
        // on the calling thread. A thread without a looper gets the result on the main thread.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        final Handler handler = new Handler(looper);
        // The chain runs off the calling thread. Because &= evaluates every doAction, later
        // actions still run after a failure, but any single false makes the whole result false.
        ThreadManager.post(1, () -> {
                    boolean result = true;
                    String id = "";
                    for (DraftAction draftAction : list) {
                        if (draftAction instanceof CoreDraftAction) {
                            result &= draftAction.doAction();
                            // The id is read after doAction because a newly created draft only
                            // gets its generated id there.
                            id = draftAction.mDraftId;
                        } else {
                            //未设置ID时沿用核心草稿的ID
                            if (TextUtils.isEmpty(draftAction.mDraftId)) {
                                draftAction.mDraftId = id;
                            }
                            result &= draftAction.doAction();
                        }
                    }
                    final boolean draftResult = result;
                    // Back on the caller's looper, the cache update, the listener call and the
                    // broadcast run there in that order.
                    handler.post(() -> {
                        DraftAction firstAction2 = list.get(0);
                        if (firstAction2 instanceof CoreDraftAction) {
                            CoreDraftAction draftAction = (CoreDraftAction) firstAction2;
                            if (draftAction.isNewCreate()) {
                                // Only new drafts are inserted here. An existing draft was either
                                // the cached bean, which was changed in place, or was parsed from
                                // disk and so is not added.
                                mDrafts.add(0, draftAction.getDraftBean());
                            }
                        }
                        // Sorting again, newest-first, moves the just-saved draft to the front.
                        Collections.sort(mDrafts, (bean1, bean2) -> Long.compare(bean2.mLastModifyTime, bean1.mLastModifyTime));
                        if (listener != null) {
                            listener.onDraftExportComplete(draftResult);
                        }
                        // The listener hears both outcomes, but the update broadcast goes out only
                        // after a fully successful save.
                        if (draftResult) {
                            sendDraftUpdate();
                        }

                    });
                }
        );
    }

    /**
     * Sends a local in-app broadcast with no extras, so receivers must query again to see what
     * changed.
     */
    private void sendDraftUpdate() {
        Intent intent = new Intent("action.draft.content.update");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 从磁盘读取草稿
     *
     * @param id 草稿ID
     * @return 草稿实体，不存在时为null
     */
    private DraftBean findDraft(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        DraftBean bean = null;
        String path = getDraftRootPath() + id + File.separator + "data.json";
        String content = FileUtil.readFromFile(path);
        if (!TextUtils.isEmpty(content)) {
            bean = JSON.parseObject(content, DraftBean.class);
        }
        return bean;
    }

    /**
     * Writes the bean to its data.json on the calling thread, creating the folder if needed. The
     * bean must be non-null. The in-memory cache is not changed.
     */
    public void applyDraft(DraftBean bean) {
        String path = getDraftRootPath() + bean.mId + File.separator;
        boolean result = false;
        if (FileUtil.createParentsIfNeed(path)) {
            result = FileUtil.saveToFile(path + "data.json", JSON.toJSONString(bean));
        }
        if (result) {
            sendDraftUpdate();
        }
    }


    /**
     * 异步查询草稿列表
     *
     * @param listener 草稿箱回调
     */
    public void queryDraftList(IDraftQueryListener listener) {
        if (listener == null) {
            return;
        }
        // Callers get mDrafts itself here, not a copy, so later cache changes show through the
        // list they hold.
        if (mDrafts.size() > 0) {
            listener.onQueryResult(mDrafts);
            return;
        }
        // The root is resolved on the calling thread, so a login change after this call does not
        // redirect the scan.
        String rootPath = getDraftRootPath();
        ThreadManager.post(1, () -> {
            // This is checked again on the worker because another query may have filled the cache
            // in the meantime; in that case a copy is delivered and the disk is not scanned.
            if (mDrafts.size() > 0) {
                List<DraftBean> list = new ArrayList<>();
                list.addAll(mDrafts);
                ThreadManager.post(2, () -> listener.onQueryResult(list));
                return;
            }
            File file = new File(rootPath);
            // Each child name of the root is taken as a draft id, and entries without readable
            // data.json are skipped. File.list returns null when the root is not a directory,
            // which leaves an empty result.
            String[] list = file.list();
            String content;
            List<DraftBean> tempList = new ArrayList<>();
            if (list != null) {
                String path;
                for (String filePath : list) {
                    path = rootPath + filePath + File.separator + "data.json";
                    content = FileUtil.readFromFile(path);
                    if (!TextUtils.isEmpty(content)) {
                        // Malformed JSON makes fastjson throw here, which ends the scan before any
                        // callback is posted.
                        DraftBean bean = JSON.parseObject(content, DraftBean.class);
                        tempList.add(bean);
                    }
                }
            }
            // Newest first, the same order that saveDraft keeps.
            Collections.sort(tempList, (o1, o2) -> Long.compare(o2.mLastModifyTime, o1.mLastModifyTime));
            ThreadManager.post(2, () -> {
                // The cache takes a copy of the elements, so the listener receives tempList, a
                // separate list from the cache.
                mDrafts.clear();
                mDrafts.addAll(tempList);
                listener.onQueryResult(tempList);
            });
        });
    }

    /**
     * 删除草稿
     *
     * @param id 草稿ID
     * @return 删除是否成功
     */
    public boolean deleteDraft(String id) {
        // 先删缓存
        for (int i = mDrafts.size() - 1; i >= 0; i--) {
            // The loop walks backwards so that removing an entry does not shift the indices still
            // to visit, and every cached draft with this id is removed.
            if (TextUtils.equals(mDrafts.get(i).mId, id)) {
                mDrafts.remove(i);
            }
        }
        // 再删文件
        String path = getDraftRootPath() + id;
        // The whole draft folder is deleted. The cache entry is already gone even if this fails,
        // and the broadcast is sent only on success.
        boolean result = FileUtil.delete(path);
        if (result) {
            sendDraftUpdate();
        }
        return result;
    }

    /**
     * Duplicates a draft under a new time-based id with a numbered title. data.json is written
     * fresh, and marvel.json and extra.json are copied when they exist. The return value depends
     * only on the data.json write.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean copyDraft(DraftBean bean) {
        if (bean == null) {
            return false;
        }
        DraftBean draft = DraftBean.copy(bean);
        // For example, copying "Trip(1)" strips the title to "Trip" and picks the first "Trip(n)"
        // that no cached draft uses.
        draft.mTitle = genName(bean.mTitle);

        String rootPath = getDraftRootPath();
        String filePath = rootPath + draft.mId + File.separator;
        boolean result = false;
        if (FileUtil.createParentsIfNeed(filePath)) {
            // 写入data.json
            result = FileUtil.saveToFile(filePath + "data.json", JSON.toJSONString(draft));
            // 复制marvel.json和extra.json
            String marvelPath = rootPath + bean.mId + File.separator + "marvel.json";
            if (new File(marvelPath).exists()) {
                FileUtil.copyFile(marvelPath, rootPath + draft.mId + File.separator + "marvel.json");
            }
            String extraPath = rootPath + bean.mId + File.separator + "extra.json";
            if (new File(extraPath).exists()) {
                FileUtil.copyFile(extraPath, rootPath + draft.mId + File.separator + "extra.json");
            }
        }
        if (result) {
            // The copy goes to the front because its modify time is the newest; no re-sort is
            // needed.
            mDrafts.add(0, draft);
            sendDraftUpdate();
        }
        return result;
    }

    /**
     * Cuts the name at the first '(' (only when that '(' is not the first character), then counts
     * up from 1 until the name plus "(n)" is unused. For example, "Trip(2)" becomes "Trip"; if
     * "Trip(1)" is taken and "Trip(2)" is not, the result is "Trip(2)". An empty name falls back
     * to the current time, with no number.
     */
    private String genName(String name) {
        String tempName = name;
        if (TextUtils.isEmpty(tempName)) {
            return FORMAT.format(new Date());
        }
        int index = tempName.indexOf("(");
        if (index > 0) {
            tempName = tempName.substring(0, index);
        }
        int number = 1;
        while (isNameExist(tempName + "(" + number + ")")) {
            number++;
        }
        return tempName + "(" + number + ")";
    }

    /**
     * Checks for an exact title match against cached drafts only.
     */
    public boolean isNameExist(String name) {
        for (DraftBean bean : mDrafts) {
            if (TextUtils.equals(name, bean.mTitle)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds the path only; the file may not exist.
     */
    public String getMarvelJsonFilePath(String id) {
        return getDraftRootPath() + id + File.separator + "marvel.json";
    }

    /**
     * Runs on the calling thread and calls back there. extra.json is first parsed as an
     * EditorExtraInfo object. If that throws, the content is parsed as a bare BaseData array into
     * mMaterialDetailList, so both shapes written through ExtraDraftAction load. A null parse
     * result keeps the default object.
     */
    public void queryDraft(String id, IQueryEditDraftListener listener) {
        String path = getDraftRootPath() + id + File.separator + "extra.json";
        String content = FileUtil.readFromFile(path);
        EditorExtraInfo extraInfo = new EditorExtraInfo();
        try {
            EditorExtraInfo parsed = JSON.parseObject(content, EditorExtraInfo.class);
            if (parsed != null) {
                extraInfo = parsed;
            }
        } catch (JSONException e) {
            extraInfo.mMaterialDetailList = JSON.parseArray(content, BaseData.class);
        }
        if (listener != null) {
            listener.onQueryResult(extraInfo);
        }
    }

    /**
     * 查询草稿信息，在子线程读取文件，结果回调到主线程
     *
     * @param id       草稿ID
     * @param listener 查询回调
     */
    public void queryDraftInfo(String id, IQueryDraftListener listener) {
        // Reads all three files for one id on a worker. bean is null when data.json is empty.
        ThreadManager.post(1, () -> {
            final String rootPath = getDraftRootPath();
            DraftBean bean = findDraft(id);
            String contentMarvel = FileUtil.readFromFile(rootPath + id + File.separator + "marvel.json");
            String contentExtra = FileUtil.readFromFile(rootPath + id + File.separator + "extra.json");
            ThreadManager.post(2, () -> {
                if (listener != null) {
                    // The extra.json text goes into the second parameter, named content, and the
                    // marvel.json text goes into the third.
                    listener.onQueryResult(bean, contentExtra, contentMarvel);
                }
            });
        });
    }


    /**
     * Drafts arrive newest first, and the list may be the live cache (see queryDraftList).
     */
    public interface IDraftQueryListener {
        void onQueryResult(List<DraftBean> drafts);
    }

    public interface IDraftExportListener {
        /**
         * @param result 草稿导出结果
         */
        void onDraftExportComplete(boolean result);

    }

    public interface IQueryEditDraftListener {
        void onQueryResult(EditorExtraInfo extraInfo);
    }

    /**
     * content carries the extra.json text and marvel carries the marvel.json text.
     */
    public interface IQueryDraftListener {
        void onQueryResult(DraftBean draft, String content, String marvel);
    }


    private static class Holder {
        private static DraftManager sInstance = new DraftManager();
    }

}
