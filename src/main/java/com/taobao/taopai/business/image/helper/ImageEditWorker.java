/*
 * Renders a source bitmap through a downloaded filter off-screen and hands the result back as a
 * bitmap. Public calls that change state or start work check for the main thread and otherwise
 * post themselves there through UIPoster. setSrcImage builds a Compositor sized to the bitmap and
 * takes its bitmap input and output extensions. capture then resolves the current filter id to a
 * FilterRes1 (memory cache first, else a material-file or material-detail download), applies it to
 * a new project and exports. release recycles the source bitmap, closes the compositor and empties
 * the filter cache.
 */
package com.taobao.taopai.business.image.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.helper.api.IImageCapture;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.material.adapter.MaterialBeanAdapter;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialResource;
import com.taobao.taopai.material.request.materialdetail.MaterialDetailParams;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.taopai.material.request.materialres.IMaterialResListener;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension2;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.thread.UIPoster;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageEditWorker {

    private static final String TAG = "ImageEditWorker";

    private Bitmap mSrcBitmap;

    MaterialFileParams mFileParams;

    /**
     * Strength passed to ProjectCompat.setFilter at capture; stays 0.5 unless setFilterWeight
     * changes it.
     */
    float mFilterWeight  = 0.5f;

    Context mContext;

    private String mBizLine;

    private SessionBootstrap mSessionBootstrap;
    private SessionClient mSessionClient;
    Compositor mImageCompositor;//离屏 做filter 以及export的功能
    private BitmapOutputExtension2 mBitmapOutputExt2;

    /**
     * 0 means no filter; handleFilter reports it as "filter empty" and capture then exports
     * nothing.
     */
    private int mFilterId;
    /**
     * Keyed by filter id, filled only after a successful download and cleared on release, so a
     * repeat capture with the same id skips the download.
     */
    Map<Integer, FilterRes1> mFilterResCache = new HashMap<>();


    /**
     * Overload without a business line; mBizLine keeps its previous value, which downloadFilterRes
     * passes into MaterialDetailParams.
     */
    public void init(Context context, SessionBootstrap sessionBootstrap, SessionClient sessionClient) {
        this.mContext = context;
        this.mSessionBootstrap = sessionBootstrap;
        this.mSessionClient = sessionClient;
    }

    public void init(Context context, String bizLine, SessionBootstrap sessionBootstrap, SessionClient sessionClient) {
        this.mContext = context;
        this.mBizLine = bizLine;
        this.mSessionBootstrap = sessionBootstrap;
        this.mSessionClient = sessionClient;
    }

    public void setSrcImage(Bitmap bitmap) {

        // Called off the main thread, the work is posted and runs later, so the caller can return
        // before the compositor exists.
        if (UIPoster.isMainThread()) {
            doSetSrcImage(bitmap);
        } else {
            UIPoster.post(() -> doSetSrcImage(bitmap));
        }

    }

    public void setFilterWeight(float filterWeight) {

        if (UIPoster.isMainThread()) {
            mFilterWeight = filterWeight;
        } else {
            UIPoster.post(() -> {
                mFilterWeight = filterWeight;
            });
        }
    }

    /**
     * Non-null params switch filter loading to downloadMaterialFile, which fetches the file these
     * params describe; the filter id then only labels the result and keys the cache.
     */
    public void setFilterFileParams(MaterialFileParams fileParams) {

        mFileParams = fileParams;
    }

    public void setFilter(int filterId) {

        if (UIPoster.isMainThread()) {
            mFilterId = filterId;
        } else {
            UIPoster.post(() -> {
                mFilterId = filterId;
            });
        }
    }

    public void resetFilter() {

        if (UIPoster.isMainThread()) {
            mFilterId = 0;
        } else {
            UIPoster.post(() -> {
                mFilterId = 0;
            });
        }
    }

    public void capture(IImageCapture imageCapture) {

        if (UIPoster.isMainThread()) {
            doFilterCapture(imageCapture);
        } else {
            UIPoster.post(() -> doFilterCapture(imageCapture));
        }
    }


    public void release() {

        if (UIPoster.isMainThread()) {
            doRelease();
        } else {
            UIPoster.post(()->doRelease());
        }
    }


    private void doSetSrcImage(Bitmap bitmap) {

        // Passing the current bitmap or null does nothing. The compositor must be rebuilt before
        // initBitmapExtension because the extensions are fetched from the new instance.
        if(mSrcBitmap != bitmap && bitmap != null){

            mSrcBitmap = bitmap;
            updateImageCompositor();
            initBitmapExtension();
        }

    }


    private void doRelease(){

        // The source bitmap is recycled here, so the caller must not draw it afterwards.
        if (mSrcBitmap != null) {
            mSrcBitmap.recycle();
            mSrcBitmap = null;
        }

        if (mImageCompositor != null) {

            mImageCompositor.onPause();
            mImageCompositor.close();
        }

        mFilterResCache.clear();
    }

    private void doFilterCapture(IImageCapture imageCapture) {

        // On failure the cause is only shown as a toast on the main thread; imageCapture gets no
        // callback in that case.
        handleFilter(new IFilterResCallBack() {
            @Override
            public void onFilterFileFail(String cause) {
                UIPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShow(mContext, cause);
                    }
                });
            }

            @Override
            public void onFilterFileSuc(FilterRes1 filterRes) {
                doExport(imageCapture);
            }
        });
    }

    /**
     * 剥离出已下好的filter之后的capture能力
     */
    final void doExport(IImageCapture imageCapture) {

        // Without a source image no compositor has been built, so nothing is exported and
        // imageCapture is never called.
        if (mSrcBitmap == null) {
            return;
        }
        // The exported bitmap reaches imageCapture on the main thread. Output size equals the
        // source size, e.g. a 1080x1440 source gives a 1080x1440 result.
        mBitmapOutputExt2.setCaptureCallback(bitmap -> UIPoster.post(()->imageCapture.onImageCapture(bitmap)));
        mBitmapOutputExt2.setDesiredPicSize(mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
        mBitmapOutputExt2.export();
    }




    private void handleFilter(IFilterResCallBack filterResCallBack) {
        // A fresh project per capture; the filter is set on it, and the compositor's composition
        // is notified with it before export.
        Project project = mSessionBootstrap.createProject();

        if (mFilterId != 0) {
            getFilterRes(mFilterId, new IFilterResCallBack() {
                @Override
                public void onFilterFileFail(String cause) {

                    filterResCallBack.onFilterFileFail(cause);
                }

                @Override
                public void onFilterFileSuc(FilterRes1 filterRes) {

                    // A null resource, whether from the cache or a conversion, is reported as "res
                    // invalid" instead of being applied.
                    if (filterRes != null) {

                        ProjectCompat.setFilter(project, filterRes, mFilterWeight);
                        mImageCompositor.getComposition().notifyContentChanged(project, 1);
                        filterResCallBack.onFilterFileSuc(filterRes);
                    } else {

                        filterResCallBack.onFilterFileFail("res invalid");
                    }

                }
            });

        } else {
            filterResCallBack.onFilterFileFail("filter empty");
        }
    }


    private void updateImageCompositor() {

        if (mImageCompositor != null) {
            mImageCompositor.onPause();
            mImageCompositor.close();
        }
        // The exporter is sized from the bitmap, e.g. an 800x600 source gives an 800x600 target,
        // then invalidated and resumed, the reverse of the onPause and close used above to dispose
        // of the old one.
        mImageCompositor = mSessionBootstrap.createImageExporter(mSessionClient,
                mSrcBitmap.getWidth(),
                mSrcBitmap.getHeight());
        mImageCompositor.setInvalidate();
        mImageCompositor.onResume();
    }

    private void initBitmapExtension() {

        try {
            // The frame size is set to the bitmap size before the bitmap is attached. If
            // BitmapExtension is missing the method returns early and mBitmapOutputExt2 keeps its
            // old value; an IllegalArgumentException is only printed.
            mImageCompositor.setVideoFrame(mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
            BitmapExtension bitmapExtension = mImageCompositor.getExtension(BitmapExtension.class);
            if (bitmapExtension == null) {
                Log.e(TAG, "bitmap extension null");
                return;
            }
            bitmapExtension.setBitmap(mSrcBitmap);

            mBitmapOutputExt2 = mImageCompositor.getExtension(BitmapOutputExtension2.class);//for capture
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


    }


    /**
     * Callback for filter loading, used both by the download paths and by handleFilter to continue
     * into export or report failure.
     */
    interface IFilterResCallBack {
        void onFilterFileFail(String cause);

        void onFilterFileSuc(FilterRes1 filterRes);
    }

    private void getFilterRes(int filterId, IFilterResCallBack finalFilterResCallBack) {

        // A cache hit calls back at once on the caller's thread; a miss completes whenever the
        // download listener fires.
        if (mFilterResCache.containsKey(filterId)) {
            finalFilterResCallBack.onFilterFileSuc(mFilterResCache.get(filterId));
            return;
        } else {

            requesetCacheOrNet(filterId, finalFilterResCallBack);

        }
    }


    private void requesetCacheOrNet(int filterId, IFilterResCallBack filterResCallBack) {


        if (mFileParams != null) {
              downloadMaterialFile(filterId, filterResCallBack);
        } else {
            downloadFilterRes(filterId, filterResCallBack);
        }

    }

    private void downloadMaterialFile(int filterId, IFilterResCallBack filterResCallBack) {
        MaterialCenter materialCenter = new MaterialCenter();
        materialCenter.getMaterialFile(mFileParams, new IMaterialFileListener() {
            @Override
            public void onFail(String tid, String code, String msg) {
                filterResCallBack.onFilterFileFail(msg);
            }

            @Override
            public void onProgress(String tid, int progress) {

            }

            @Override
            public void onSuccess(String tid, String filterDir) {
                // The resource is built from the request params plus the unpacked directory;
                // filterIndex and position are fixed at 0, and the requested id is stored and also
                // used as the cache key.
                FilterRes1 filterRes1 = new FilterRes1();
                filterRes1.tid = tid;
                filterRes1.zipUrl = mFileParams.getUrl();
                filterRes1.name = mFileParams.getFileName();
                filterRes1.dirPath = filterDir;
                filterRes1.dir = new File(filterDir);
                filterRes1.filterIndex = 0;
                filterRes1.position = 0;
                filterRes1.id = filterId;
                filterResCallBack.onFilterFileSuc(filterRes1);

                // Cached only after the callback has run.
                mFilterResCache.put(filterId, filterRes1);
            }
        });
    }

    private void downloadFilterRes(int filterId, IFilterResCallBack filterResCallBack) {
        MaterialCenter materialCenter = new MaterialCenter();
        // Looks the filter up by business line and id, then converts the returned MaterialResource
        // into a FilterRes1 with the same fixed index, position and id as the file path.
        MaterialDetailParams params = new MaterialDetailParams(mBizLine, filterId);
        materialCenter.getMaterialRes(mContext, params, new IMaterialResListener() {
            @Override
            public void onFail(String code, String msg) {
                filterResCallBack.onFilterFileFail(msg);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(MaterialResource resource) {
                FilterRes1 filterRes1 = MaterialBeanAdapter.convertFilter(resource);
                filterRes1.filterIndex = 0;
                filterRes1.position = 0;
                filterRes1.id = filterId;
                filterResCallBack.onFilterFileSuc(filterRes1);

                mFilterResCache.put(filterId, filterRes1);
            }
        });
    }



}
