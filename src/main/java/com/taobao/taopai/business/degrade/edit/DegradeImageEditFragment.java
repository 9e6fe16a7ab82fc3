/*
 * Shows chosen images in a swipeable pager and, on confirm, returns them to the calling activity
 * as a JSON list under IMAGE_PATH. Pages come from a single IMAGE_PATH argument or from the
 * PREVIEW_CHECKED parcelable list, and the toolbar title tracks the current page. On confirm, if
 * any item has a content URI, every item is first copied into a cache file by a background task.
 * The resulting paths go through onNext, which may upload them all at once and attach CDN URLs
 * before sendResult sets the result and pops the engine's activities.
 */
package com.taobao.taopai.business.degrade.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.CompatViewPager;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.CustomClickListener;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.workspace.DirectoryLayout;
import com.brinoro.core.e;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DegradeImageEditFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private Toolbar mToolbar;
    private CompatViewPager mViewPager;
    private DegradeImageEditAdapter mAdapter;
    /**
     * Shared with the adapter and CopyImageTask; filled once in setupViewPager, and its order is
     * both the page order and the order of the returned images.
     */
    List<PageItem> mPageItems = new ArrayList<>();
    private TaopaiParams params;

    /**
     * CDN URLs of one upload batch, appended in the zipped result order.
     */
    private List<String> uploadImageList;
    /**
     * Local paths of the images actually sent for upload, in upload order.
     */
    private List<String> localImageList;

    /**
     * Entries pair by position: the i-th CDN URL and the i-th local path go onto the i-th uploaded
     * image. The loop stops at the shorter of uploadImageList and uploadedImages.
     */
    private void loadData(List<String> mImages, List<Image> uploadedImages, List<Image> images) {
        for (int i = 0; i < uploadImageList.size() && i < uploadedImages.size(); i++) {
            uploadedImages.get(i).setCdnURL(uploadImageList.get(i));
            // mImages must be at least as long as the loop runs; syncUpload passes localImageList,
            // which holds one path per uploaded image.
            uploadedImages.get(i).setPath(mImages.get(i));
        }
        // uploadedImages holds the same Image objects as images, so the CDN URLs set above appear
        // in the full list sent back.
        sendResult(images);
    }

    /**
     * Reached from the confirm click or from CopyImageTask; params is read in onCreateView, so
     * this must run after the view is created.
     */
    final void onNext(List<Image> images) {
        if (params.syncUpload) {
            syncUpload(images);
        } else {
            sendResult(images);
        }
    }

    private void sendResult(List<Image> images) {
        Activity activity = getActivity();
        // Returns quietly when the fragment is no longer attached, for example when an upload or
        // copy finishes after the screen closed.
        if (activity == null) {
            return;
        }
        // The list is serialized with fastjson, reparsed into a JSONArray and serialized again, so
        // the extra is a JSON array string of the images' properties.
        JSONArray jsonArray = JSONObject.parseArray(JSON.toJSONString(images));
        Intent intent = new Intent();
        intent.putExtra("IMAGE_PATH", JSON.toJSONString(jsonArray));
        activity.setResult(Activity.RESULT_OK, intent);
        ///关闭所引擎所有activity
        TPControllerManager controllerManager = TPControllerManager.getInstance(activity);
        if (controllerManager != null) {
            controllerManager.popAll(intent);
        }
    }

    private void setupToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setNavigationIcon(R.drawable.taorecorder_back);
        mToolbar.setNavigationOnClickListener(v -> {
            // Back closes the hosting activity without calling setResult here.
            getActivity().finish();
        });

        // Confirm goes through CustomClickListener, whose onSingleClick does the work while
        // onFastClick is empty.
        view.findViewById(R.id.ensure).setOnClickListener(nextClickListener);
    }

    private void setupViewPager(View view) {
        mViewPager = view.findViewById(R.id.viewpager);

        // A non-empty IMAGE_PATH argument wins and yields exactly one page; otherwise
        // PREVIEW_CHECKED supplies the pages in its order.
        String imagePath = getArguments().getString("IMAGE_PATH");

        if (!TextUtils.isEmpty(imagePath)) {
            PageItem item = new PageItem();
            MediaImage mediaImage = new MediaImage();
            mediaImage.setPath(imagePath);
            item.data = mediaImage;
            mPageItems.add(item);
        } else {
            ArrayList<MediaImage> pageItems = getArguments().getParcelableArrayList("PREVIEW_CHECKED");
            if (pageItems == null) {
                // With neither source the pager gets no adapter and the title is never set.
                return;
            }
            for (int i = 0; i < pageItems.size(); i++) {
                PageItem item = new PageItem();
                item.data = pageItems.get(i);
                mPageItems.add(item);
            }
        }

        // Keeps up to two pages on each side of the current one attached to the container.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
        mAdapter = new DegradeImageEditAdapter(getContext(), mPageItems);
        mViewPager.setAdapter(mAdapter);

        onPageSelected(0); // initialize toolbar title
    }

    /**
     * 同步上传照片
     */
    private void syncUpload(final List<Image> images) {

        // Fresh lists for this upload batch.
        localImageList = new ArrayList<>();
        uploadImageList = new ArrayList<>();

        List<Single<e>> imagesObservableList = new ArrayList<>(8);
        final List<Image> uploadedImages = new ArrayList<>();

        //启动图片同步上传请求
        DataService dataService = DataService.newInstance(null);
        for (Image image : images) {
            // Null images and images with a null or empty path get no upload and no CDN URL, but
            // stay in the images list that is returned.
            if (image != null && image.getPath() != null && !image.getPath().equals("")) {
                localImageList.add(image.getPath());
                uploadedImages.add(image);
                final String imagePath = image.getPath();
                //添加多图片上传的数据请求
                imagesObservableList.add(dataService.sendImage(image.getPath(), null).doOnError(throwable -> {
                    PublishModuleTracker.TRACKER.onImageUploadError(throwable, imagePath);
                }).doOnSuccess((Consumer<e>) uploadResult -> {
                    PublishModuleTracker.TRACKER.onImageUploadSuccess(imagePath);
                }));
            }
        }
        //组合成一个多图片上传的数据请求
        Single<e[]> groupRequest = Single.zip(imagesObservableList, params -> {
            e[] results = new e[params.length];
            for (int index = 0; index < params.length; index++) {
                e result = (e) params[index];
                results[index] = result;
            }
            return results;
        });

        //上报上传结果
        groupRequest.subscribe(uploadResult -> {
            // Appending in zip order keeps index i of uploadImageList aligned with index i of
            // localImageList and uploadedImages.
            for (e result : uploadResult) {
                String cdnURL = result.getFileUrl();
                uploadImageList.add(cdnURL);
            }
            loadData(localImageList, uploadedImages, images);

        }, throwable -> {
            Log.e("TaoPai", "error upload image:" + throwable.toString());
            sendResult(images);// upload error, jump to the next step directly
        });
    }

    private final CustomClickListener nextClickListener = new CustomClickListener() {
        @Override
        protected void onFastClick() {
        }

        @Override
        protected void onSingleClick() {
            final List<Image> allImages = new ArrayList<>();
            for (PageItem pageItem : mPageItems) {
                Image image = new Image();
                // The first item with a content URI hands all work to CopyImageTask and returns at
                // once, discarding allImages; onNext then runs from the task's onPostExecute.
                if (pageItem.data.getContentUri() != null) {
                    new CopyImageTask(DegradeImageEditFragment.this).execute();
                    return;
                } else {
                    image.setPath(pageItem.data.getPath());
                }
                allImages.add(image);
            }

            onNext(allImages);

        }
    };

    /**
     * Copies each page item's content URI into a jpg in the image cache directory on a background
     * thread and returns Images pointing at those files, in page order.
     */
    static class CopyImageTask extends AsyncTask<Void, Void, List<Image>> {
        /**
         * A weak reference, so both steps bail out once the fragment has been collected or
         * detached.
         */
        private final WeakReference<DegradeImageEditFragment> weakFragment;

        File cacheDir;

        CopyImageTask(DegradeImageEditFragment fragment) {
            weakFragment = new WeakReference<>(fragment);
            // Resolved here while the fragment's context is at hand; the directory itself is
            // created in doInBackground.
            cacheDir = DirectoryLayout.getProcessCacheDirByType(fragment.getContext(), "image");
        }

        @Override
        protected List<Image> doInBackground(Void... voids) {
            DegradeImageEditFragment fragment = weakFragment.get();
            if (fragment == null || fragment.isDetached()) {
                return null;
            }
            cacheDir.mkdirs();

            List<Image> images = new ArrayList<>();
            for (PageItem pageItem : fragment.mPageItems) {
                // The name comes from the MediaImage's hashCode, so the same item object maps to
                // the same file name on a repeated copy.
                File out = new File(cacheDir, "image" + pageItem.data.hashCode() + ".jpg");
                Image image = new Image();
                image.setPath(out.getAbsolutePath());
                images.add(image);
                TPFileUtils.copyFile(fragment.getContext(), pageItem.data.getContentUri(), out);
            }
            return images;
        }

        @Override
        protected void onPostExecute(List<Image> images) {
            super.onPostExecute(images);
            DegradeImageEditFragment fragment = weakFragment.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            // Continues the usual confirm flow with local copies in place of content URIs.
            fragment.onNext(images);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onNext reads syncUpload from this object, so the arguments must carry it under this key.
        params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        View view = inflater.inflate(R.layout.taopai_degrade_image_edit_fragment, container, false);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The title is 1-based: the first of three pages reads 1/3.
        mToolbar.setTitle((position + 1) + "/" + mPageItems.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Non-static because its initializer inflates the item layout with the fragment's
     * getContext(); a page item can only be built while the fragment has a context, and it owns
     * the one view the adapter reuses for its page.
     */
    public class PageItem {
        public MediaImage data;
        public View itemView;

        {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.taopai_degrade_image_edit_item, null, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity neither toolbar nor pager is set up.
        if (getActivity() == null) {
            return;
        }
        setupToolbar(view);
        setupViewPager(view);
    }
}
