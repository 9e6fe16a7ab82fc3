package com.taobao.taopai.material.download;

import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;
import com.taobao.taopai.material.request.materialfile.MaterialFileBusiness;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;

/**
 * Fetches and unpacks the files of one material into the material file cache, reporting to the
 * listener on the main thread. A task runs one download at a time: starting again cancels the
 * previous one.
 */
public class MaterialDownloadTask {

    private final IMaterialFileListener listener;
    private MaterialFileBusiness business;

    public MaterialDownloadTask(IMaterialFileListener listener) {
        this.listener = listener;
    }

    /**
     * @param bizLine    the business line the material belongs to
     * @param materialId tid of the material; the listener gets it back
     * @param url        where the material zip is
     * @param version    version of the material; a cached copy of another version is not used
     * @param useCache   whether a cached copy may answer instead of downloading
     */
    public void start(String bizLine, String materialId, String url, int version, boolean useCache) {
        cancel();
        MaterialFileParams params = new MaterialFileParams(0, version, materialId, url);
        if (bizLine != null) {
            params.setBizLine(bizLine);
        }
        params.setUseCache(useCache);
        business = new MaterialFileBusiness(params, listener);
        business.execute();
    }

    /** Stops the running download; its listener is not called any more. */
    public void cancel() {
        if (business != null) {
            business.cancel();
            business = null;
        }
    }
}
