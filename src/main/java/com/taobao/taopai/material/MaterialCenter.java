/*
 * Sends requests to the material and music services and turns the JSON replies into beans for
 * listeners. Each request builds a parameter map from common() or musicCommon(), adds its own
 * keys, picks a response cache path, and runs a JsonMaterialBusiness with a parser lambda. The
 * context, biz line and scene set by init are static and shared by all instances. Request handles
 * are per instance, so clear() or the cancel methods reach only that instance's requests.
 * getMaterialRes chains a detail request into a file download. getMusicRes chains a URL lookup
 * into blocking OkHttp downloads on an io thread, then emits on the main thread.
 */
package com.taobao.taopai.material;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.bean.MaterialResource;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.listener.IMaterialRequestListener;
import com.taobao.taopai.material.request.base.JsonMaterialBusiness;
import com.taobao.taopai.material.request.materialcategory.CategoryListParams;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.taopai.material.request.materialdetail.IMaterialDetailListener;
import com.taobao.taopai.material.request.materialdetail.MaterialDetailParams;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;
import com.taobao.taopai.material.request.materialfile.MaterialFileBusiness;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.taopai.material.request.materialres.IMaterialResListener;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai.material.request.musiclist.MusicListParams;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListListener;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListener;
import com.taobao.taopai.material.request.musiclove.MusicLoveParams;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicreport.IMusicReportListener;
import com.taobao.taopai.material.request.musicreport.MusicReportBusiness;
import com.taobao.taopai.material.request.musicreport.MusicReportParams;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlBusiness;
import com.taobao.taopai.material.request.musicunlove.IMusicUnLoveListener;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveParams;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.taopai2.material.business.res.MusicResource;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry of the material service: categories, material lists and details, and the materials'
 * files. init(context, bizLine) once per process; requests of one instance can be cancelled by
 * kind, or all at once with clear().
 */
public class MaterialCenter {

    private static final String API_MATERIAL_LIST = "mtop.alibaba.tspeditor.material.list";
    private static final String API_CATEGORY_LIST = "mtop.alibaba.tspeditor.material.category.list";
    private static final String API_MATERIAL_DETAIL = "mtop.alibaba.tspeditor.material.detail";
    private static final String API_MUSIC_TYPE_LIST = "mtop.alibaba.tspeditor.videomaterial.music.type.list";
    /**
     * The music endpoints sit in a different namespace from the material ones but are sent with
     * the same API_VERSION.
     */
    private static final String API_MUSIC_LIST = "mtop.gohigh.media.listMusic";
    private static final String API_MUSIC_LIKE = "mtop.gohigh.media.likeMusic";
    private static final String API_MUSIC_UNLIKE = "mtop.gohigh.media.unlikeMusic";
    private static final String API_MUSIC_LIKE_LIST = "mtop.gohigh.media.listLikedMusic";
    private static final String API_VERSION = "1.0";

    /**
     * Fixed page size for music lists, searches and the liked list; the params carry only the page
     * number.
     */
    private static final int MUSIC_PAGE_SIZE = 20;

    /** version of the material formats this client reads */
    private static final int CLIENT_VERSION = 203;

    /**
     * Application context, set by init or by the first constructor given a non-null context;
     * getApplicationContext keeps an Activity from being held here.
     */
    private static Context sContext;

    /**
     * Set only by init; prepareResource builds its params from it, and getBizLine exposes it.
     */
    private static String sBizLine = "";

    private static String sBizScene = "";

    /**
     * Handles of the pending list, category and detail requests; each getter cancels the previous
     * one first, so at most one of each kind runs per instance.
     */
    private JsonMaterialBusiness<MaterialListBean> mListBusiness;
    private JsonMaterialBusiness<List<MaterialCategoryBean>> mCategoryBusiness;
    private JsonMaterialBusiness<MaterialDetail> mDetailBusiness;
    /**
     * File downloads and music requests can overlap, so they are kept in lists, each guarded by
     * its own monitor because both the start methods and clear() touch them. Entries leave the
     * lists only through clear(), not on completion.
     */
    private final List<MaterialFileBusiness> mFileBusinesses = new ArrayList<>();
    /**
     * Only the latest music info lookup is kept; getMusicInfo cancels the one before it.
     */
    private MusicUrlBusiness mMusicUrlBusiness;
    private final List<JsonMaterialBusiness<?>> mMusicBusinesses = new ArrayList<>();

    /**
     * With mBizLine and mBizScene left null, music requests keep whatever biz line and scene their
     * params carry.
     */
    public MaterialCenter() {
    }

    /**
     * Per-instance overrides applied by musicCommon and getMusicRes; null keeps the params' own
     * values.
     */
    private String mBizLine;

    private String mBizScene;

    public MaterialCenter(Context context) {
        // Only the first non-null context is kept, so a later instance built with another context
        // does not replace it, whereas init always overwrites it.
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    /**
     * An instance whose music requests are sent for this biz line and scene.
     */
    public MaterialCenter(Context context, String bizLine, String bizScene) {
        this(context);
        mBizLine = bizLine;
        mBizScene = bizScene;
    }

    public static void init(Context context, String bizLine) {
        // Overwrites any context a constructor stored; unlike the constructor, a null context
        // throws here because getApplicationContext is called on it.
        sContext = context.getApplicationContext();
        sBizLine = bizLine;
    }

    /**
     * As {@link #init(Context, String)}, and the scene that requests are sent for.
     */
    public static void init(Context context, String bizLine, String bizScene) {
        // The biz line and context are set first, then the scene; callers of the two-argument form
        // leave any earlier scene in place.
        init(context, bizLine);
        sBizScene = bizScene;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getBizLine() {
        return sBizLine;
    }

    public static String getBizScene() {
        return sBizScene;
    }

    public static int getClientVersion() {
        return CLIENT_VERSION;
    }

    /**
     * Fields sent with every material request, read from the params rather than from the static
     * init values; callers add their endpoint-specific keys to the returned map.
     */
    private static Map<String, Object> common(com.taobao.taopai.material.request.base.BaseMaterialParams params) {
        Map<String, Object> data = new HashMap<>();
        data.put("bizLine", params.getBizLine());
        data.put("bizScene", params.getBizScene());
        data.put("clientVer", params.getClientVersion());
        return data;
    }

    /**
     * As common, but a non-null instance biz line or scene replaces the params' value. For
     * example, an instance built with scene A sends scene A even when the params carry scene B.
     */
    private Map<String, Object> musicCommon(com.taobao.taopai.material.request.base.BaseMaterialParams params) {
        Map<String, Object> data = common(params);
        if (mBizLine != null) {
            data.put("bizLine", mBizLine);
        }
        if (mBizScene != null) {
            data.put("bizScene", mBizScene);
        }
        return data;
    }

    /**
     * Reads the list from "model" and falls back to "result"; returns null when neither key holds
     * an array.
     */
    private static JSONArray resultArray(JSONObject data) {
        JSONArray array = data.getJSONArray("model");
        return array != null ? array : data.getJSONArray("result");
    }

    // -- lists

    public void getMaterialList(MaterialListParams params, IMaterialListListener listener) {
        // Drops any earlier list request of this instance, so only one is outstanding.
        cancelMaterialList();
        Map<String, Object> data = common(params);
        data.put("currentPage", params.getCurrentPage());
        data.put("pageSize", params.getPageSize());
        data.put("materialType", params.getMaterialType());
        data.put("templateId", params.getTemplateId());
        data.put("categoryId", params.getCategoryId());
        data.put("version", params.getVersion());
        // One cache file per query. For example, type 1, template 0, category 5 and page 2 give
        // material_list_1_0_5_2 appended to the response cache path; bizLine and version are not
        // part of the key.
        String cache = PathConfig.getMaterialResponseCachePath() + "material_list_" + params.getMaterialType() + "_"
                + params.getTemplateId() + "_" + params.getCategoryId() + "_" + params.getCurrentPage();
        mListBusiness = new JsonMaterialBusiness<>(params, API_MATERIAL_LIST, API_VERSION, data, cache,
                MaterialListBean.class, json -> {
                    JSONArray array = resultArray(json);
                    if (array == null) {
                        return null;
                    }
                    MaterialListBean bean = new MaterialListBean();
                    bean.setModel(JSON.parseArray(array.toJSONString(), MaterialDetail.class));
                    // When the reply omits currentPage, the requested page is used, so paging
                    // still advances.
                    bean.setCurrentPage(json.containsKey("currentPage") ? json.getIntValue("currentPage") : params.getCurrentPage());
                    return bean;
                }, "material_list", listener);
        mListBusiness.execute();
    }

    /**
     * Does nothing when no list request is held; nulling the field lets clear() call this again
     * with no effect.
     */
    public void cancelMaterialList() {
        if (mListBusiness != null) {
            mListBusiness.cancel();
            mListBusiness = null;
        }
    }

    /**
     * The double cast lets the concrete CategoryList class stand for List<MaterialCategoryBean>,
     * which has no class literal. The parser therefore returns a CategoryList, so that the parsed
     * value and the declared class agree.
     */
    @SuppressWarnings("unchecked")
    public void getCategoryList(CategoryListParams params, ICategoryListListener listener) {
        cancelCategoryList();
        Map<String, Object> data = common(params);
        data.put("materialType", params.getMaterialType());
        data.put("templateId", params.getTemplateId());
        // Keyed only by material type and template, so different biz lines and scenes share one
        // cached category list.
        String cache = PathConfig.getMaterialResponseCachePath() + "category_list_" + params.getMaterialType() + "_"
                + params.getTemplateId();
        mCategoryBusiness = new JsonMaterialBusiness<List<MaterialCategoryBean>>(params, API_CATEGORY_LIST, API_VERSION,
                data, cache, (Class<List<MaterialCategoryBean>>) (Class<?>) CategoryList.class, json -> {
                    JSONArray array = resultArray(json);
                    if (array == null) {
                        return null;
                    }
                    CategoryList list = new CategoryList();
                    list.addAll(JSON.parseArray(array.toJSONString(), MaterialCategoryBean.class));
                    return list;
                }, "category_list", listener);
        mCategoryBusiness.execute();
    }

    /** A category list that can be read back from the cache as a whole. */
    public static class CategoryList extends ArrayList<MaterialCategoryBean> {
    }

    public void cancelCategoryList() {
        if (mCategoryBusiness != null) {
            mCategoryBusiness.cancel();
            mCategoryBusiness = null;
        }
    }

    // -- details and files

    public void getMaterialDetail(MaterialDetailParams params, IMaterialDetailListener listener) {
        cancelMaterialDetail();
        Map<String, Object> data = common(params);
        data.put("tid", params.getTid());
        data.put("version", params.getVersion());
        // Keyed by tid alone; a different requested version reads the same cache file.
        String cache = PathConfig.getMaterialResponseCachePath() + "material_detail_" + params.getTid();
        mDetailBusiness = new JsonMaterialBusiness<>(params, API_MATERIAL_DETAIL, API_VERSION, data, cache,
                MaterialDetail.class, json -> {
                    // The detail is read from "model", then from "result"; if neither is an
                    // object, the whole reply is parsed as the detail.
                    JSONObject model = json.getJSONObject("model");
                    if (model == null) {
                        model = json.getJSONObject("result");
                    }
                    return JSON.parseObject((model != null ? model : json).toJSONString(), MaterialDetail.class);
                }, "material_detail", listener);
        mDetailBusiness.execute();
    }

    public void cancelMaterialDetail() {
        if (mDetailBusiness != null) {
            mDetailBusiness.cancel();
            mDetailBusiness = null;
        }
    }

    /**
     * No earlier download is cancelled here. Each call adds one more, registered before execute so
     * that clear() can cancel it while it runs.
     */
    public void getMaterialFile(MaterialFileParams params, IMaterialFileListener listener) {
        MaterialFileBusiness business = new MaterialFileBusiness(params, listener);
        synchronized (mFileBusinesses) {
            mFileBusinesses.add(business);
        }
        business.execute();
    }

    /**
     * The material's detail, then its files; the result carries where they were unpacked.
     */
    public void getMaterialRes(Context context, MaterialDetailParams params, IMaterialResListener listener) {
        // Goes through getMaterialDetail, so it cancels a pending detail request of this instance,
        // and cancelMaterialDetail can stop it until the detail arrives.
        getMaterialDetail(params, new IMaterialDetailListener() {
            @Override
            public void onSuccess(MaterialDetail detail) {
                final MaterialResource resource = new MaterialResource();
                resource.setTid(detail.getTid());
                resource.setName(detail.getName());
                resource.setLogoUrl(detail.getLogoUrl());
                resource.setResourceUrl(detail.getResourceUrl());
                resource.setVersion(detail.getVersion());
                resource.setMaterialType(detail.getMaterialType());
                resource.setExtend(detail.getExtend());
                resource.setModifiedTime(detail.getModifiedTime());
                // The file request takes the detail's type, version and resourceUrl, with the
                // numeric tid passed as text.
                MaterialFileParams fileParams = new MaterialFileParams(detail.getMaterialType(), detail.getVersion(),
                        String.valueOf(detail.getTid()), detail.getResourceUrl());
                getMaterialFile(fileParams, new IMaterialFileListener() {
                    @Override
                    public void onSuccess(String tid, String path) {
                        // dirPath is set only here, just before the listener is told of success.
                        resource.setDirPath(path);
                        listener.onSuccess(resource);
                    }

                    @Override
                    public void onFail(String tid, String errorCode, String errorMsg) {
                        // File failures reach the listener's two-argument onFail without the tid.
                        listener.onFail(errorCode, errorMsg);
                    }

                    @Override
                    public void onProgress(String tid, int progress) {
                        listener.onProgress(progress);
                    }
                });
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                listener.onFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * True when the named resource's files are on this device.
     */
    public static boolean isResourceAvailable(String name) {
        // A blank path counts as missing. So does a directory that is empty or cannot be listed,
        // where list() returns null.
        String dir = PathConfig.getMaterialFileCachePath(name, false);
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        String[] files = new File(dir).list();
        return files != null && files.length > 0;
    }

    /**
     * Reports the named resource's directory once its files are on this device. A resource that is not
     * there yet is asked of the material service by its name (its detail gives the file), and fetched.
     */
    public static void prepareResource(String name, IMaterialRequestListener<String> listener) {
        // A cached resource is reported at once, on the caller's thread, with the same path that
        // was just checked.
        if (isResourceAvailable(name)) {
            listener.onSuccess(PathConfig.getMaterialFileCachePath(name, false));
            return;
        }
        // Built from the global biz line, so per-instance settings play no part. The name is sent
        // as resourceName, and no cache path is given, so the lookup goes out every time.
        MaterialDetailParams params = new MaterialDetailParams(sBizLine, 0);
        Map<String, Object> data = common(params);
        data.put("resourceName", name);
        new JsonMaterialBusiness<>(params, API_MATERIAL_DETAIL, API_VERSION, data, null, MaterialDetail.class,
                json -> {
                    JSONObject model = json.getJSONObject("model");
                    if (model == null) {
                        model = json.getJSONObject("result");
                    }
                    return JSON.parseObject(model.toJSONString(), MaterialDetail.class);
                },
                "resource_detail", new IMaterialDetailListener() {
                    @Override
                    public void onSuccess(MaterialDetail detail) {
                        // This method is static, so a new MaterialCenter runs the download.
                        // Nothing keeps a reference to that instance, so clear() on any other
                        // instance cannot cancel it. The file request is keyed by the resource
                        // name.
                        new MaterialCenter().getMaterialFile(new MaterialFileParams(detail.getMaterialType(),
                                detail.getVersion(), name, detail.getResourceUrl()), new IMaterialFileListener() {
                            @Override
                            public void onSuccess(String tid, String path) {
                                listener.onSuccess(path);
                            }

                            @Override
                            public void onFail(String tid, String errorCode, String errorMsg) {
                                // Both failure paths report the resource name where an error code
                                // would go, together with the message.
                                listener.onFail(name, errorMsg);
                            }

                            // Progress is not passed on; the listener hears only the final path or
                            // a failure.
                            @Override
                            public void onProgress(String tid, int progress) {
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        listener.onFail(name, errorMsg);
                    }
                }).execute();
    }

    // -- music

    private <T> void startMusic(JsonMaterialBusiness<T> business) {
        // Registered before execute so that clear() can cancel it even while it is running.
        synchronized (mMusicBusinesses) {
            mMusicBusinesses.add(business);
        }
        business.execute();
    }

    /** A music category list that can be read back from the cache as a whole. */
    public static class MusicCategoryList extends ArrayList<MusicCategoryBean> {
    }

    @SuppressWarnings("unchecked")
    public void getMusicTypeList(MusicTypeListParams params, IMusicTypeListListener listener) {
        // musicCommon runs first, so the cache key below uses the scene actually sent.
        Map<String, Object> data = musicCommon(params);
        data.put("liveDegree", params.getLiveDegree());
        // Keyed by scene and liveDegree; for example, scene s with degree 2 gives music_type_s_2.
        String cache = PathConfig.getMaterialResponseCachePath() + "music_type_" + data.get("bizScene") + "_"
                + params.getLiveDegree();
        startMusic(new JsonMaterialBusiness<List<MusicCategoryBean>>(params, API_MUSIC_TYPE_LIST, API_VERSION, data,
                cache, (Class<List<MusicCategoryBean>>) (Class<?>) MusicCategoryList.class, json -> {
                    JSONArray array = resultArray(json);
                    if (array == null) {
                        return null;
                    }
                    MusicCategoryList list = new MusicCategoryList();
                    list.addAll(JSON.parseArray(array.toJSONString(), MusicCategoryBean.class));
                    return list;
                }, "music_type_list", listener));
    }

    /**
     * Music lists are read from "module", else from "model" or "result" via resultArray, and the
     * result is null when none of these is an array. A PageInfo is always attached, but its
     * currentPage and totalPage are set only when pageInfo is present, through getIntValue.
     */
    private static MusicListBean parseMusicList(JSONObject json) {
        JSONArray array = json.getJSONArray("module");
        if (array == null) {
            array = resultArray(json);
        }
        if (array == null) {
            return null;
        }
        MusicListBean bean = new MusicListBean();
        bean.module = JSON.parseArray(array.toJSONString(), MusicItemBean.class);
        JSONObject page = json.getJSONObject("pageInfo");
        bean.mPageInfo = new MusicListBean.PageInfo();
        if (page != null) {
            bean.mPageInfo.currentPage = page.getIntValue("currentPage");
            bean.mPageInfo.totalPage = page.getIntValue("totalPage");
        }
        return bean;
    }

    private void requestMusicList(MusicListParams params, String keyWords, IMusicListListener listener) {
        Map<String, Object> data = musicCommon(params);
        // The music API takes pageNo, where the material list takes currentPage.
        data.put("pageNo", params.getPage());
        data.put("pageSize", MUSIC_PAGE_SIZE);
        data.put("type", params.getTypeId());
        data.put("seedNum", params.getSeedNum());
        // A null keyWords means a plain list; any non-null value, even an empty one, makes the
        // request a search.
        if (keyWords != null) {
            data.put("keyWords", keyWords);
        }
        // Searches are never cached. Plain lists are keyed by type and page, so type 3, page 1
        // gives music_list_3_1; seedNum and the scene are not part of the key.
        String cache = keyWords != null ? null : PathConfig.getMaterialResponseCachePath() + "music_list_"
                + params.getTypeId() + "_" + params.getPage();
        startMusic(new JsonMaterialBusiness<>(params, API_MUSIC_LIST, API_VERSION, data, cache,
                MusicListBean.class, MaterialCenter::parseMusicList, "music_list", listener));
    }

    public void getMusicList(MusicListParams params, IMusicListListener listener) {
        requestMusicList(params, null, listener);
    }

    public void searchMusic(MusicListParams params, IMusicListListener listener) {
        // A null keyword becomes empty, so the request still takes the search path and skips the
        // cache.
        requestMusicList(params, params.getKeyWords() == null ? "" : params.getKeyWords(), listener);
    }

    public void getMusicLoveList(MusicLoveListParams params, IMusicLoveListListener listener) {
        // No cache path is given for the liked list.
        Map<String, Object> data = musicCommon(params);
        data.put("pageNo", params.getPage());
        data.put("pageSize", MUSIC_PAGE_SIZE);
        startMusic(new JsonMaterialBusiness<>(params, API_MUSIC_LIKE_LIST, API_VERSION, data, null,
                MusicListBean.class, MaterialCenter::parseMusicList, "music_love_list", listener));
    }

    /**
     * Shared by like and unlike. The reply's content is ignored, since the parser always yields
     * TRUE, and success just runs onSuccess without data. The api name also serves as the
     * request's tag.
     */
    private void mark(com.taobao.taopai.material.request.base.BaseMaterialParams params, String api, String id,
                      String audioId, int vendorType, Runnable onSuccess,
                      com.taobao.taopai.material.request.base.IBaseMaterialListener listener) {
        Map<String, Object> data = musicCommon(params);
        data.put("id", id);
        data.put("audioId", audioId);
        data.put("vendorType", vendorType);
        startMusic(new JsonMaterialBusiness<>(params, api, API_VERSION, data, null, Boolean.class,
                json -> Boolean.TRUE, api, new IMaterialRequestListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        onSuccess.run();
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        listener.onFail(errorCode, errorMsg);
                    }
                }));
    }

    public void loveMusic(MusicLoveParams params, IMusicLoveListener listener) {
        // Caching is turned off on the caller's own params object, which is changed in place.
        params.setUseCache(false);
        mark(params, API_MUSIC_LIKE, params.getId(), params.getAudioId(), params.getVendorType(),
                listener::onSuccess, listener);
    }

    public void unLoveMusic(MusicUnLoveParams params, IMusicUnLoveListener listener) {
        params.setUseCache(false);
        mark(params, API_MUSIC_UNLIKE, params.getId(), params.getAudioId(), params.getVendorType(),
                listener::onSuccess, listener);
    }

    public void getMusicInfo(MusicUrlParams params, IMusicUrlListener listener) {
        // A new call cancels the previous lookup, so two getMusicRes subscriptions on one instance
        // that overlap cancel each other's lookup.
        if (mMusicUrlBusiness != null) {
            mMusicUrlBusiness.cancel();
        }
        mMusicUrlBusiness = new MusicUrlBusiness(params, listener);
        mMusicUrlBusiness.execute();
    }

    /**
     * Looks the music up, downloads it (and its waveform when it has one) into the music cache and
     * emits it with the local paths, on the main thread.
     */
    public Observable<MusicResource> getMusicRes(String id, String audioId, int vendorType) {
        // The lookup starts in create, on whichever thread subscribes. Its callback emits the bean
        // and completes, or fails with an IOException holding the id, code and message; tryOnError
        // is used so a disposed subscriber gets no error delivered.
        return Observable.<MusicItemBean>create(emitter -> {
            MusicUrlParams params = new MusicUrlParams(id, audioId, vendorType);
            params.setUseCache(false);
            if (mBizLine != null) {
                params.setBizLine(mBizLine);
            }
            if (mBizScene != null) {
                params.setBizScene(mBizScene);
            }
            getMusicInfo(params, new IMusicUrlListener() {
                @Override
                public void onSuccess(MusicItemBean bean) {
                    emitter.onNext(bean);
                    emitter.onComplete();
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    emitter.tryOnError(new IOException("music " + id + ": " + errorCode + " " + errorMsg));
                }
            });
        }).observeOn(Schedulers.io()).map(bean -> {
            // Runs on an io thread, so the blocking downloads below stay off the main thread; each
            // music id gets its own cache directory, for example music_42 for id 42.
            String dir = PathConfig.getMaterialFileCachePath("music_" + id, true);
            // A blank directory path stops the chain here with an IOException.
            if (TextUtils.isEmpty(dir)) {
                throw new IOException("material center not initialised");
            }
            MusicResource resource = new MusicResource();
            resource.id = bean.id;
            resource.audioId = bean.audioId;
            resource.name = bean.name;
            resource.artists = bean.artists;
            resource.logoUrl = bean.logoUrl;
            resource.iconUrls = bean.iconUrls;
            resource.duration = bean.duration;
            resource.vendorType = bean.vendorType;
            resource.liked = bean.liked;
            resource.downloadUrl = bean.downloadUrl;
            resource.listenUrl = bean.listenUrl;
            resource.waveformUrl = bean.waveformUrl;
            resource.refrainStartTime = bean.refrainStartTime;
            resource.refrainEndTime = bean.refrainEndTime;
            resource.directUseRefrain = bean.directUseRefrain;
            resource.refrainSource = bean.refrainSource;
            resource.dataFrom = bean.dataFrom;
            // downloadUrl is preferred: an empty downloadUrl with a listenUrl fetches the
            // listenUrl, and when both are empty fetch throws.
            String url = !TextUtils.isEmpty(bean.downloadUrl) ? bean.downloadUrl : bean.listenUrl;
            // Saved as music.mp3 whatever the URL's format. A non-empty file already there is
            // reused, so a second call for the same id makes no network request even if the URL
            // changed.
            resource.musicPath = fetch(url, new File(dir, "music.mp3"));
            // filePath and musicPath point to the same file.
            resource.filePath = resource.musicPath;
            // Without a waveform URL, musicWavePath is left unset.
            if (!TextUtils.isEmpty(bean.waveformUrl)) {
                resource.musicWavePath = fetch(bean.waveformUrl, new File(dir, "waveform"));
            }
            return resource;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One client shared by every fetch call.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /**
     * Downloads url into file unless it is there already; returns the file's path.
     */
    private static String fetch(String url, File file) throws IOException {
        // A non-empty file counts as complete. Downloads in progress never carry this name,
        // because they are written to a .part file and renamed only after the whole body is
        // copied.
        if (file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no url for " + file.getName());
        }
        File part = new File(file.getPath() + ".part");
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body fails before anything is written;
            // try-with-resources closes the response either way.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[32 * 1024];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
        // A failed rename leaves the .part file behind; a later call downloads again and
        // overwrites it, because FileOutputStream truncates.
        if (!part.renameTo(file)) {
            throw new IOException("cannot move " + part);
        }
        return file.getAbsolutePath();
    }

    /**
     * Both outcomes are ignored, and the request is not tracked, so clear() does not cancel it.
     */
    public void reportMusic(MusicReportParams params) {
        new MusicReportBusiness(params, new IMusicReportListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
            }
        }).execute();
    }

    /**
     * Cancels every request of this instance.
     */
    public void clear() {
        // Each per-kind cancel also nulls its field, so a second clear finds nothing to cancel.
        cancelMaterialList();
        cancelCategoryList();
        cancelMaterialDetail();
        if (mMusicUrlBusiness != null) {
            mMusicUrlBusiness.cancel();
            mMusicUrlBusiness = null;
        }
        // The lists are emptied under the same locks the start methods take, so a request added
        // concurrently is either cancelled here or added after the clear.
        synchronized (mMusicBusinesses) {
            for (JsonMaterialBusiness<?> business : mMusicBusinesses) {
                business.cancel();
            }
            mMusicBusinesses.clear();
        }
        synchronized (mFileBusinesses) {
            for (MaterialFileBusiness business : mFileBusinesses) {
                business.cancel();
            }
            mFileBusinesses.clear();
        }
    }
}
