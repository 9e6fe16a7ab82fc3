/*
 * Client-side access to remote editor, material, tag and publishing APIs. Most methods fill a
 * params object and hand it, with a Response subclass and an API name and version, to
 * RequestBuilder. They then set session, ECode and HTTP method options and expose the call as an
 * RxJava Single, usually mapped to the response data. A few calls instead run through Business
 * objects that report to an MtopRequestListener. File uploads are wrapped in Singles, and the
 * unified submitVideo chains a video upload and a cover upload into one submit call. A shared
 * instance can be installed with setInstance and is handed out by newInstance.
 */
package com.taobao.taopai.business.request;

import com.taobao.taopai.business.request.topic.TopicModel;
import com.taobao.taopai.business.request.topic.TopicRequestParams;
import com.taobao.taopai.business.request.topic.TopicResponse;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.module.upload.UploadBizResult;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.taobao.taopai.business.module.upload.UploaderTaskAdapter;
import com.taobao.taopai.business.music2.request.like.MusicLikeBusiness;
import com.taobao.taopai.business.music2.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.like.MusicLikeParams;
import com.taobao.taopai.business.music2.request.like.MusicUnlikeBusiness;
import com.taobao.taopai.business.music2.request.list.MusicListLikeBusiness;
import com.taobao.taopai.business.music2.request.list.MusicListLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicListLikeParams;
import com.taobao.taopai.business.music2.request.list.MusicListTagModel;
import com.taobao.taopai.business.music2.request.list.MusicListTagParams;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.music2.request.url.MusicUrlParams;
import com.taobao.taopai.business.request.areffects.ArContentModel;
import com.taobao.taopai.business.request.areffects.ArContentRequestParams;
import com.taobao.taopai.business.request.areffects.ArTemplateListModel;
import com.taobao.taopai.business.request.areffects.ArTemplateListRequestParams;
import com.taobao.taopai.business.request.faceswap.AlgorithmInvocation;
import com.taobao.taopai.business.request.faceswap.AlgorithmInvocationStatus;
import com.taobao.taopai.business.request.faceswap.AlgorithmRequest;
import com.taobao.taopai.business.request.faceswap.FaceSwapRequest;
import com.taobao.taopai.business.request.faceswap.InvocationStatusQuery;
import com.taobao.taopai.business.request.faceswap.RemotePath;
import com.taobao.taopai.business.request.inputRecommendTag.InputRecommendTagModel;
import com.taobao.taopai.business.request.inputRecommendTag.InputRecommendTagRequestParams;
import com.taobao.taopai.business.request.kfc.KfcModel;
import com.taobao.taopai.business.request.kfc.KfcRequestParams;
import com.taobao.taopai.business.request.material.data.MaterialDataRequestParam;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.taopai.business.request.material.data.MaterialListResultModel;
import com.taobao.taopai.business.request.material.type.MaterialCategoryResultModel;
import com.taobao.taopai.business.request.material.type.MaterialTypeRequestParams;
import com.taobao.taopai.business.request.material.type.MaterialTypeResultModel;
import com.taobao.taopai.business.request.mediatype.MaterialStyleRequestParams;
import com.taobao.taopai.business.request.mediatype.MaterialStyleResultModel;
import com.taobao.taopai.business.request.param.MaterialCategoryRequestParams;
import com.taobao.taopai.business.request.param.MaterialListRequestParam;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterType;
import com.taobao.taopai.business.request.share.FetchTagsRequestParams;
import com.taobao.taopai.business.request.share.SubmitRelationshipParams;
import com.taobao.taopai.business.request.share.SubmitVideoParams;
import com.taobao.taopai.business.request.share.SubmitVideoResult;
import com.taobao.taopai.business.request.share.UnifiedPublishResult;
import com.taobao.taopai.business.request.share.VideoRelationshipModel;
import com.taobao.taopai.business.request.share.VideoSaveResult;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.recordtag.TagListBusiness;
import com.taobao.taopai.business.request.recordtag.TagListModel;
import com.taobao.taopai.business.request.recordtag.TagListParams;
import com.taobao.taopai.business.request.tag.TagModel;
import com.taobao.taopai.business.request.weitao.WeitaoRemainBusiness;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;
import com.taobao.taopai.business.request.weitao.WeitaoRemainParams;
import com.taobao.taopai.business.request.tag.TagRequestParams;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.brinoro.core.e;
import com.brinoro.core.i;
import com.brinoro.core.n;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * Mappers here that dereference response.data or deeper fields throw when those are missing.
 * RxJava delivers that as an error of the returned Single, so callers see a failure rather than a
 * null result.
 */
public class DataService {

    /**
     * Set only through setInstance; both newInstance overloads hand it out when present.
     */
    private static DataService sInstance;

    /**
     * Gives the same result as newInstance().
     */
    public static DataService newInstance(Context context) {
        return newInstance();
    }

    public static DataService newInstance() {
        // Returns the installed instance if setInstance was called, else a fresh DataService on
        // every call, because the new object is not stored in sInstance.
        return (sInstance == null ? new DataService() : sInstance);
    }

    /**
     * Replaces the instance returned by both newInstance overloads; passing null brings back a
     * fresh instance per call.
     */
    public static void setInstance(DataService service) {
        sInstance = service;
    }

    public DataService() {
    }

    /**
     * Fixed type "qn_seller" and category "headAnchor" with head as the anchor, which makes
     * getVideoTag build a TagJson for the request.
     */
    public Single<TagResultModel> fetchQnItemTemplateTag(String head) {
        return getVideoTag("qn_seller", "headAnchor", head,
                null, null);
    }

    /**
     * Only categoryId is given, so getVideoTag passes no TagJson.
     */
    public Single<TagResultModel> fetchQnDetailRecordTag(String categoryId) {
        return getVideoTag("qn_seller", "categoryTag",
                null, categoryId, null);
    }

    /**
     * Every optional argument is null, so the request carries only the type and category strings.
     */
    public Single<TagResultModel> fetchShopTag() {
        return getVideoTag("qn_seller", "shopAlbum", null, null, null);
    }

    /**
     * Only urlParams is given; getVideoTag still builds a TagJson, with a null head anchor, just
     * to carry the map.
     */
    public Single<TagResultModel> fetchWeitaoTag(Map<String, String> urlParams) {
        return getVideoTag("weitao", null, null, null, urlParams);
    }

    /**
     * Looks up one track by its type and id and emits only the response's data.
     */
    public Single<MusicUrlModel> getMusicUrl(String type, int musicId) {
        MusicUrlParams params = new MusicUrlParams(type, musicId);
        return new RequestBuilder<>(params, MusicUrlResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.music.getByIdAndType", "1.0")
                .toSingle().map(input -> input.data);
    }

    /** One page of the music of a category (type; 0 = all) on the channel. */
    public Single<MusicListTagModel> getMusic2ItemList(int categoryId, int pageNo, int channelCode) {
        MusicListTagParams params = new MusicListTagParams();
        // The category id travels in the params' type field.
        params.type = categoryId;
        params.pageNo = pageNo;
        params.channelCode = channelCode;
        return new RequestBuilder<>(params, MusicListTagResponse.class)
                .setTarget("mtop.gohigh.media.listMusic", "1.0")
                .toSingle().map(input -> input.data);
    }

    /** One page of the music the user liked, on the channel. */
    public void getMusicLikeItemList(MtopRequestListener<MusicListLikeModel> listener, int pageNo, int channelCode) {
        // Unlike the Single-based methods, this runs through a MusicListLikeBusiness object and
        // reports the page to listener.
        MusicListLikeParams params = new MusicListLikeParams();
        params.pageNo = pageNo;
        params.channelCode = channelCode;
        new MusicListLikeBusiness().execute(params, listener);
    }

    /**
     * Like and unlike send the same MusicLikeParams(musicId, type) and differ only in the Business
     * class that executes them.
     */
    public void doMusicLike(MtopRequestListener<MusicLikeModel> listener, String musicId, int type) {
        new MusicLikeBusiness().execute(new MusicLikeParams(musicId, type), listener);
    }

    public void doMusicUnlike(MtopRequestListener<MusicLikeModel> listener, String musicId, int type) {
        new MusicUnlikeBusiness().execute(new MusicLikeParams(musicId, type), listener);
    }

    /**
     * Issues the untyped status query below, then decodes its algoData string into T with fastjson
     * and dataType.
     */
    public final <T> Single<Response<AlgorithmInvocationStatus<T>>> getAlgorithmInvocationStatus(
            String requestId, String src, TypeReference<T> dataType) {
        return getAlgorithmInvocationStatus(requestId, src)
                .map(new Function<Response<AlgorithmInvocationStatus<String>>,
                        Response<AlgorithmInvocationStatus<T>>>() {

                    @Override
                    public Response<AlgorithmInvocationStatus<T>> apply(
                            Response<AlgorithmInvocationStatus<String>> o) {
                        // from(o) carries over o's envelope; the nested status and its data are
                        // then rebuilt level by level with T in place of String.
                        Response<AlgorithmInvocationStatus<T>> response = new Response<>();
                        response.from(o);

                        // Each null level ends the copy early, so deeper fields of the result stay
                        // null instead of failing. For example, an answer with data but no
                        // data.data yields a status holding only errCode.
                        if (o.data == null) {
                            return response;
                        }
                        response.data = new AlgorithmInvocationStatus<>();
                        response.data.errCode = o.data.errCode;
                        if (o.data.data == null) {
                            return response;
                        }
                        response.data.data = new AlgorithmInvocationStatus.Data<>();

                        final AlgorithmInvocationStatus.Data<String> src = o.data.data;
                        final AlgorithmInvocationStatus.Data<T> dst = response.data.data;

                        dst.algoErrCode = src.algoErrCode;
                        dst.algoErrMsg = src.algoErrMsg;

                        if (src.algoData == null) {
                            return response;
                        }
                        // A malformed algoData throws here, which ends the Single with an error.
                        // Example: algoData {"url":"x"} with a TypeReference for a class with a
                        // url field yields that object with url "x".
                        dst.algoData = JSON.parseObject(src.algoData, dataType);
                        return response;
                    }
                });
    }

    /**
     * Queries the state of an earlier asynchronous algorithm call by requestId and src; algoData
     * stays a raw JSON string at this level.
     */
    protected Single<Response<AlgorithmInvocationStatus<String>>> getAlgorithmInvocationStatus(
            String requestId, String src) {
        InvocationStatusQuery request = new InvocationStatusQuery();
        request.requestId = requestId;
        request.src = src;
        return new RequestBuilder<>(request, AlgorithmInvocationStatusResponse.class)
                .setTarget("mtop.taobao.tmap.gateway.TmapService.getDataByRequestId", "1.0")
                .withSession()
                .withECode()
                .useMethod(MethodEnum.POST)
                .toSingle();
    }

    /**
     * Fetches one material's content record by id and emits the whole Response; its content field
     * is JSON text that getVideoMaterialContentParsed parses.
     */
    public Single<Response<ArContentModel>> getVideoMaterialContent(String materialId) {
        ArContentRequestParams params = new ArContentRequestParams(materialId);
        return new RequestBuilder<>(params, VideoMaterialContentResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.content", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle();
    }

    public Single<MaterialContent> getVideoMaterialContentParsed(String materialId) {
        return getVideoMaterialContent(materialId)
                .map(new Function<Response<ArContentModel>, MaterialContent>() {

                    @Override
                    public MaterialContent apply(Response<ArContentModel> response) {
                        // If response.data is null the mapper throws and the Single fails. A null
                        // parse result also fails it, because RxJava 2 map rejects null.
                        return JSON.parseObject(response.data.content, MaterialContent.class);
                    }
                });
    }

    /**
     * Sends the subtitle text and the list of languages with POST and emits the response data.
     */
    public Single<KfcModel> getKfc(String content, ArrayList<String> lang) {
        KfcRequestParams params = new KfcRequestParams(content, lang);
        return new RequestBuilder<>(params, KfcResponse.class)
                .setTarget("mtop.media.video.subtitle.validate", "1.0")
                .withoutECode()
                .withSession()
                .useMethod(MethodEnum.POST)
                .toSingle()
                .map(input -> input.data);
    }

    /** The material of a topic (its type, resources and download address). */
    /**
     * Adds an uploaded video (by media cloud file id) to the Qianniu seller's videos.
     */
    public Single<com.alibaba.fastjson.JSONObject> addVideo(com.taobao.taopai.business.qianniu.request.AddVideoParams params) {
        // A null data field is replaced with an empty JSONObject, since an RxJava 2 map may not
        // return null.
        return new RequestBuilder<>(params, com.taobao.taopai.business.qianniu.request.QNVideoResponse.class)
                .setTarget("mtop.taobao.qianniu.video.add", "1.0")
                .toSingle()
                .map(response -> response.data != null ? response.data : new com.alibaba.fastjson.JSONObject());
    }

    /**
     * Binds an uploaded video (by media cloud file id) to the goods of params, with the video's
     * tags as anchors, for the seller userId.
     */
    public Single<com.alibaba.fastjson.JSONObject> bindGoods(String fileId,
            com.taobao.taopai.business.qianniu.upload.UploadParams params,
            java.util.List<com.taobao.taopai.business.project.VideoTagInfo> tagInfos, String userId) {
        // Item id, title and cover come from params and the seller id from userId; fileId names
        // the video that was already uploaded.
        com.taobao.taopai.business.qianniu.request.BindGoodsVideoParams request =
                new com.taobao.taopai.business.qianniu.request.BindGoodsVideoParams();
        request.fileId = fileId;
        request.itemId = params.mItemId;
        request.title = params.mTitle;
        request.cover = params.mCoverUrl;
        request.sellerId = userId;
        // Each tag becomes an Anchor of its text and its startTime as a string, so a tag "shoes"
        // at startTime 1500 gives ("shoes", "1500"). The list is sent as one JSON array string;
        // with null or empty tagInfos, anchorInfo is left unset.
        if (tagInfos != null && !tagInfos.isEmpty()) {
            java.util.List<com.taobao.taopai.business.qianniu.request.BindGoodsVideoParams.Anchor> anchors = new ArrayList<>();
            for (com.taobao.taopai.business.project.VideoTagInfo tag : tagInfos) {
                anchors.add(new com.taobao.taopai.business.qianniu.request.BindGoodsVideoParams.Anchor(
                        tag.tag, String.valueOf(tag.startTime)));
            }
            request.anchorInfo = com.alibaba.fastjson.JSON.toJSONString(anchors);
        }
        return new RequestBuilder<>(request, com.taobao.taopai.business.qianniu.request.QNVideoResponse.class)
                .setTarget("mtop.taobao.qianniu.video.item.bind", "1.0")
                .toSingle()
                .map(response -> response.data != null ? response.data : new com.alibaba.fastjson.JSONObject());
    }

    /**
     * Emits the model nested inside the response data; a missing data field fails the Single.
     */
    public Single<TopicModel> getTopicMedia(String topicId) {
        return new RequestBuilder<>(new TopicRequestParams(topicId), TopicResponse.class)
                .setTarget("mtop.alibaba.tspeditor.material.detail", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(response -> response.data.model);
    }

    /**
     * Asks for tag suggestions for the text content and emits the response data.
     */
    public Single<InputRecommendTagModel> getRecommendTags(String content) {
        InputRecommendTagRequestParams params = new InputRecommendTagRequestParams(content);
        return new RequestBuilder<>(params, InputRecommendTagResponse.class)
                .setTarget("mtop.taobao.wlpublish.plugin.tag.recommend",
                        "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(input -> input.data);
    }

    /**
     * The video and image addresses go into a FaceSwapRequest, which is serialized to JSON and
     * carried as a string in AlgorithmRequest.params. The whole Response, envelope included, is
     * emitted.
     */
    protected Single<Response<AlgorithmInvocation>> requestFaceSwap(String videoUrl, String imageUrl, String src, String serviceId) {
        FaceSwapRequest requestParam = new FaceSwapRequest();
        requestParam.videoId = videoUrl;
        requestParam.image = new RemotePath();
        requestParam.image.remotePath = imageUrl;

        AlgorithmRequest request = new AlgorithmRequest();
        request.serviceId = serviceId;
        request.params = JSON.toJSONString(requestParam);
        request.src = src;
        return new RequestBuilder<>(request, AlgorithmInvocationResponse.class)
                .setTarget("mtop.taobao.tmap.gateway.TmapService.asyncCallAlgorithm", "1.0")
                .useMethod(MethodEnum.POST)
                .withSession()
                .withECode()
                .toSingle();
    }

    public final Single<Response<AlgorithmInvocation>> requestFaceSwapImage(String videoUrl, String imageUrl, String src) {
        // Passes the fixed service id "2"; the video variant below differs only by passing "1".
        return requestFaceSwap(videoUrl, imageUrl, src, "2");
    }

    public final Single<Response<AlgorithmInvocation>> requestFaceSwapVideo(String videoUrl, String imageUrl, String src) {
        return requestFaceSwap(videoUrl, imageUrl, src, "1");
    }

    /**
     * Both list helpers pass a fixed category id to getMaterialByTypeId and differ only in that
     * id.
     */
    public Single<PasterData> getFilterList(int pageNum, int pageSize, int source, PasterType type) {
        return getMaterialByTypeId(pageNum, pageSize, source, "14", type);
    }

    public Single<PasterData> getStickerList(int pageNum, int pageSize, int source, PasterType type) {
        return getMaterialByTypeId(pageNum, pageSize, source, "9", type);
    }

    public Single<PasterData> getMaterialByTypeId(int pageNum, int pageSize, int source, String categoryId, PasterType type) {
        // type is dereferenced here at call time, so a null type throws before any Single is
        // built; its videoMaterialCode narrows the list request.
        String videototalCode = type.videoMaterialCode;
        return getVideoMaterialList(pageNum, pageSize, source, categoryId, videototalCode).map(new Function<Response<ArTemplateListModel>, PasterData>() {
            @Override
            public PasterData apply(Response<ArTemplateListModel> arTemplateListResultResponse) {
                // Pairs the returned module with the requested type; a missing data field fails
                // the Single.
                return PasterData.newInstance(type, arTemplateListResultResponse.data.module);
            }
        });
    }

    /**
     * videototalCode may be null as marked. The whole Response is emitted, and getMaterialByTypeId
     * unwraps it.
     */
    public Single<Response<ArTemplateListModel>> getVideoMaterialList(int pageNum, int pageSize, int source, String categoryId, @Nullable String videototalCode) {
        ArTemplateListRequestParams requestParams = new ArTemplateListRequestParams(source, pageNum, pageSize, categoryId, videototalCode);
        return new RequestBuilder<>(requestParams, VideoMaterialListResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle();
    }

    /**
     * Sends region, page size, source, layout, category and the begin and end values, and wraps
     * the response model in PasterData.
     */
    public Single<PasterData> getMaterialDatas(String regionCode, int pageSize, int source, int layout, Long begin, Long end, int categoryId) {
        MaterialDataRequestParam params = new MaterialDataRequestParam(layout, begin, end, regionCode, pageSize, source, categoryId);
        return new RequestBuilder<>(params, MaterialDataResponse.class)
                .setTarget("mtop.acp.taopai.template.material.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(input -> PasterData.newInstance(input.data.model));
    }

    /**
     * This overload takes a String layout and a child count and emits the style result as a list
     * of PasterType.
     */
    public Single<List<PasterType>> getMaterialTypes(String layout, int categoryId, int childNum) {
        MaterialStyleRequestParams params = new MaterialStyleRequestParams(categoryId, layout, childNum);
        return new RequestBuilder<>(params, MaterialStyleResponse.class)
                .setTarget("mtop.alibaba.tspeditor.videomaterial.style.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(input -> input.data.result);
    }

    /**
     * This overload takes an int layout and calls a different API, emitting the category model as
     * a list of MaterialType.
     */
    public Single<List<MaterialType>> getMaterialTypes(int layout, String merchandiseId,
                                                       Long materialSetId, int regionCode) {
        MaterialTypeRequestParams params = new MaterialTypeRequestParams(merchandiseId, layout,
                materialSetId, regionCode);
        return new RequestBuilder<>(params, MaterialTypeResponse.class)
                .setTarget("mtop.acp.taopai.material.category.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(input -> input.data.model);
    }

    /**
     * Unlike the other material list, PasterData here is built from the layout as well as the
     * result list.
     */
    public Single<PasterData> getMaterialDatas(String source, String sourceParameter, int fixType, long productId, int layout, long materialSetId, int regionCode, int sortType) {
        MaterialListRequestParam param = new MaterialListRequestParam(source, sourceParameter, fixType, productId, layout, materialSetId, regionCode, sortType);
        return new RequestBuilder<>(param, MaterialListResponse.class)
                .setTarget("mtop.alibaba.tspeditor.material.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(input -> PasterData.newInstance(layout,input.data.result));
    }

    /**
     * Each category keeps only its id and name in the emitted MaterialType.
     */
    public Single<List<MaterialType>> getMaterialCategorys(String source, String sourceParameter, int fixType, long productId, int layout, long materialSetId) {
        MaterialCategoryRequestParams param = new MaterialCategoryRequestParams(source, sourceParameter, fixType, productId, layout, materialSetId);
        return new RequestBuilder<>(param, MaterialCategoryResponse.class)
                .setTarget("mtop.alibaba.tspeditor.material.category.list", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(input -> {
                    List<MaterialType> materialTypes = new ArrayList<>();
                    List<MaterialCategoryResultModel.MaterialCategoryInfo> categoryInfos = input.data.result;
                    // A null or empty result gives an empty list instead of failing; a null data
                    // field still fails the Single.
                    if (categoryInfos != null && !categoryInfos.isEmpty()) {
                        for (MaterialCategoryResultModel.MaterialCategoryInfo categoryInfo : categoryInfos) {
                            MaterialType materialType = new MaterialType();
                            materialType.categoryId = categoryInfo.id;
                            materialType.name = categoryInfo.name;
                            materialTypes.add(materialType);
                        }
                    }
                    return materialTypes;
                });
    }

    /**
     * Emits the whole Response, so callers must check data themselves, as the unified overload
     * does through isSubmitDataNull.
     */
    public Single<Response<SubmitVideoResult>> submitVideo(final SubmitVideoParams params) {
        return new RequestBuilder<>(params, SubmitVideoResponse.class)
                .setTarget("mtop.taobao.content.publish.wireless.video.submit", "1.0")
                .useMethod(MethodEnum.POST)
                .withSession()
                .withECode()
                .toSingle();
    }

    /**
     * Uploads the video and the cover image, then submits title, bizCode, the cover address and
     * the video's file id. The result combines both upload addresses, the file id and the returned
     * contentId.
     */
    public <R> Single<UnifiedPublishResult> submitVideo(
            String title,
            String videoFilePath,
            String coverImageFilePath,
            String videoBizType,
            String snapshotBizType,
            String bizCode,
            @Nullable Observer<Integer> sendVideoObservable,
            @Nullable Observer<Integer> sendImageObservable,
            @Nullable Function<Single<UnifiedPublishResult>, ? extends SingleSource<UnifiedPublishResult>> function) {

        // cache() runs each upload at most once per returned Single and replays its result to any
        // later subscriber.
        final Single<e> firstTask = sendVideo(videoFilePath, videoBizType, sendVideoObservable).cache();
        final Single<e> secondTask = sendImage(coverImageFilePath, snapshotBizType, sendImageObservable).cache();

        // zip waits for both uploads, and if either fails the submit is never sent. The zipper
        // returns a Single rather than a value, so flatMap(aSingle -> aSingle) subscribes to it
        // and flattens the chain.
        return Single.zip(firstTask, secondTask, (uploadResult, uploadResult2) -> {
            // The video upload's biz result is JSON carrying mediaCloudFileId, used both as the
            // submitted fileId and as videoFileId in the result.
            final UploadBizResult uploadBizResult = JSON.parseObject(uploadResult.getBizResult(), UploadBizResult.class);
            final UnifiedPublishResult unifiedPublishResult = new UnifiedPublishResult();
            unifiedPublishResult.posterImageUrl = uploadResult2.getFileUrl();
            unifiedPublishResult.videoFileId = uploadBizResult.mediaCloudFileId;
            unifiedPublishResult.videoUrl = uploadResult.getFileUrl();

            SubmitVideoParams submitParams = new SubmitVideoParams();
            submitParams.snapshotUrl = uploadResult2.getFileUrl();
            submitParams.title = title;
            submitParams.bizCode = bizCode;
            submitParams.fileId = uploadBizResult.mediaCloudFileId;

            // Built here but subscribed only when the flatMap below subscribes to the returned
            // source.
            Single<UnifiedPublishResult> submitTask = submitVideo(submitParams)
                    .map(res -> {
                        // A response without data.model ends the chain with a NullPointerException
                        // instead of emitting a result that lacks contentId.
                        if (isSubmitDataNull(res)) {
                            throw new NullPointerException("submitResult data is null");
                        }
                        unifiedPublishResult.contentId = res.data.model;
                        return unifiedPublishResult;
                    });
            SubmitTaskHolder:
            {
            }
            SingleSource<UnifiedPublishResult> result = submitTask;
            // The optional function receives the submit Single, and its return value replaces it,
            // so the caller can wrap or change the submit step.
            if (function != null) {
                result = function.apply(submitTask);
            }
            return result;
        }).flatMap(aSingle -> aSingle);
    }

    /**
     * True when the response, its data or data.model is null.
     */
    private boolean isSubmitDataNull(Response<SubmitVideoResult> res) {
        return res == null || res.data == null || res.data.model == null;
    }

    public Single<VideoSaveResult> saveVideo(final ShareVideoInfo video) {
        // noWeitao gets the negation of publishWeitao; the topic is given as a TopicParam of
        // topicBizId and topicBizType.
        final VideoRelationshipModel model = new VideoRelationshipModel.Builder()
                .fileId(video.fileId)
                .videoUrl(video.fileUrl)
                .duration(video.mDuration)
                .cover(video.coverUrl)
                .title(video.mTitle)
                .content(video.mContent)
                .tags(video.mTags)
                .itemIds(video.itemIds)
                .aspect(video.getAspect())
                .extendParams(video.extendParams)
                .topic(new VideoRelationshipModel.TopicParam(video.topicBizId, video.topicBizType))
                .bizScene(video.bizScene)
                .rippleType(video.rippleType)
                .tagName(video.tagName)
                .noWeitao(!video.publishWeitao)
                .recommondIds(video.recommondIds)
                .cpcItemIds(video.cpcItemIds)
                .aiRecommend(video.aiRecommend)
                .setTemplateId(video.templateId)
                .setTopicId(video.topicId)
                .build();
        // These three are assigned on the built model directly, after build() and before it is
        // serialized below.
        model.activityId = video.activityId;
        model.srcScene = video.srcScene;
        model.urlParams = video.urlParams;

        // The whole model travels as one JSON string next to the biz type and file id.
        final SubmitRelationshipParams params = new SubmitRelationshipParams(
                video.mBizType,
                video.fileId,
                JSON.toJSONString(model));

        // POST with ECode and session; emits only the response data.
        return new RequestBuilder<>(params, VideoSaveResponse.class)
                .setTarget("mtop.media.item.video.save", "1.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle()
                .map(response -> response.data);
    }

    /**
     * type and category pick the tag set, headAnchor and urlParams go into an optional TagJson,
     * and categoryId is passed alongside.
     */
    public Single<TagResultModel> getVideoTag(String type, @Nullable String category, @Nullable String headAnchor,
                                              @Nullable String categoryId, @Nullable Map<String, String> urlParams) {
        final FetchTagsRequestParams.TagJson params;
        // A TagJson is built only when headAnchor or urlParams is present, otherwise null is
        // passed. For example, fetchShopTag passes null here, while fetchWeitaoTag gets
        // TagJson(null) carrying its map.
        if (headAnchor != null || urlParams != null) {
            params = new FetchTagsRequestParams.TagJson(headAnchor);
            params.urlParams = urlParams;
        } else {
            params = null;
        }
        FetchTagsRequestParams tagParams = new FetchTagsRequestParams(type, category, params, categoryId);
        // Called with version "2.0", while the other calls here use "1.0".
        return new RequestBuilder<>(tagParams, GetVideoTagResponse.class)
                .setTarget("mtop.media.video.tag.get", "2.0")
                .useMethod(MethodEnum.POST)
                .withECode()
                .withSession()
                .toSingle()
                .map(response -> response.data);
    }

    /**
     * Tags for one item and file, emitted as the response data.
     */
    public Single<TagModel> getTags(String itemId, String fileId) {
        TagRequestParams params = new TagRequestParams(itemId, fileId);
        return new RequestBuilder<>(params, TagResponse.class)
                .setTarget("mtop.taobao.onion.tag.get", "1.0")
                .withoutECode()
                .withoutSession()
                .toSingle()
                .map(response -> response.data);
    }

    public Single<e> sendVideo(final String filePath, final String bizType, Observer<Integer> observable) {
        // Builds a video UploaderTask from the path and biz type and passes media type 0 to
        // upload; sendImage passes 1 instead.
        final UploaderTask task = UploaderTask.newVideo().setFilePath(filePath).setBizType(bizType).get();
        return upload(task, observable, 0);
    }

    public Single<e> sendImage(final String filePath, Observer<Integer> observable) {
        // Uses the default biz type "m_tb_svideo_preimg".
        return sendImage(filePath, "m_tb_svideo_preimg", observable);
    }

    public Single<e> sendImage(final String filePath, final String bizType, Observer<Integer> observable) {
        final UploaderTask task = UploaderTask.newImage().setFilePath(filePath).setBizType(bizType).get();
        return upload(task, observable, 1);
    }

    /**
     * n.bMc() runs at call time, but uploader.a runs only when the Single is subscribed, because
     * Single.create defers its body. UploaderTaskAdapter receives the emitter, the progress
     * observer and mediaType.
     */
    public Single<e> upload(UploaderTask task, Observer<Integer> observable, int mediaType) {
        final i uploader = n.bMc();
        // new Handler() binds to the Looper of the subscribing thread, so subscription must happen
        // on a thread that has one, such as the main thread, or the constructor throws.
        return Single.create(singleEmitter -> uploader.a(task, new UploaderTaskAdapter(uploader, task, singleEmitter, observable, mediaType), new Handler()));
    }

    /**
     * Concrete subclasses like this fix Response's type argument so RequestBuilder receives a
     * plain Class to parse into, since a generic type cannot be given as a class literal.
     */
    public static class VideoSaveResponse extends Response<VideoSaveResult> {
    }

    public static class GetVideoTagResponse extends Response<TagResultModel> {
    }

    public static class SubmitVideoResponse extends Response<SubmitVideoResult> {
    }

    /**
     * algoData stays a JSON string here; the typed getAlgorithmInvocationStatus parses it
     * afterwards.
     */
    public static final class AlgorithmInvocationStatusResponse extends Response<AlgorithmInvocationStatus<String>> {
    }

    public static class AlgorithmInvocationResponse extends Response<AlgorithmInvocation> {
    }

    public static final class KfcResponse extends Response<KfcModel> {
    }

    public static final class InputRecommendTagResponse extends Response<InputRecommendTagModel> {
    }

    public static final class TagResponse extends Response<TagModel> {

    }

    public static class MusicListTagResponse extends Response<MusicListTagModel> {
    }

    public static class MusicUrlResponse extends Response<MusicUrlModel> {

    }

    public static final class VideoMaterialContentResponse extends Response<ArContentModel> {

    }

    public static final class MaterialListResponse extends Response<MaterialListResultModel> {

    }

    public static final class MaterialDataResponse extends Response<MaterialDataResultModel> {
    }

    public static final class VideoMaterialListResponse extends Response<ArTemplateListModel> {

    }

    public static class MaterialStyleResponse extends Response<MaterialStyleResultModel> {
    }

    public static class MaterialTypeResponse extends Response<MaterialTypeResultModel> {
    }

    public static class MaterialCategoryResponse extends Response<MaterialCategoryResultModel> {
    }

    /**
     * Asks for the user's remaining weitao quota; the answer goes to {@code listener}.
     */
    public void getWeitaoRemain(String needWeitaoCount, String needIdentity,
                                MtopRequestListener<WeitaoRemainModel> listener) {
        // Listener-based like the music like calls, not a Single.
        new WeitaoRemainBusiness().execute(new WeitaoRemainParams(needWeitaoCount, needIdentity), listener);
    }

    /**
     * Asks for the recording tags of the material record page; the answer goes to {@code listener}.
     */
    public void getRecordMaterialTagList(MtopRequestListener<TagListModel> listener) {
        // TagListParams is built without arguments.
        new TagListBusiness().execute(new TagListParams(), listener);
    }

    /**
     * The details (title, picture) of the goods {@code itemIds}; the answer's "itemList" holds one
     * entry per item.
     */
    public Single<com.alibaba.fastjson.JSONObject> getGoodsDetailList(String[] itemIds) {
        // The item ids go into the query as given.
        com.taobao.taopai.business.request.share.GoodsDetailQueryParams query =
                new com.taobao.taopai.business.request.share.GoodsDetailQueryParams();
        query.setItemIdList(itemIds);
        // A null data field becomes an empty JSONObject, so the map never emits null.
        return new RequestBuilder<>(query, com.taobao.taopai.business.qianniu.request.QNVideoResponse.class)
                .setTarget("mtop.taobao.media.taopai.item.list", "1.0")
                .toSingle()
                .map(response -> response.data != null ? response.data : new com.alibaba.fastjson.JSONObject());
    }
}
