/*
 * Builds one PageItem per image from the arguments and gives the list to the pager adapter. It
 * then attaches the bottom bar fragment and routes the bar's filter, tool and sticker callbacks to
 * whichever page the pager is showing. Pen, mosaic, crop and stickers act only on pages whose
 * isEditable flag is set. Pen and mosaic switch that page's image view into a drawing mode and
 * open a panel in the activity's tool container, which closePanels hides again. Done runs
 * EffectManager over all pages and continues in finishWithImages, which may save drafts before
 * returning the result.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelper;
import com.taobao.taopai.business.draft.NewDraftExecutor;
import com.taobao.taopai.business.draft.model.SaveDraftResult;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.adapter.MultipleEditAdapter;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.task.EffectManager;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.embed.ImageSupport;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The multi-image edit page of ImageMultipleEditActivity: one pager page per picked image (the
 * picture with its drawing features and its sticker layer) and the bottom bar of tools (filter,
 * stickers, pen, mosaic and crop on the current page). "Done" merges every loaded page's
 * effects into a file (EffectManager) and returns the images as JSON under IMAGE_PATH; with a
 * draft helper each page is also kept as a draft.
 */
public class ImageMultipleEditFragment extends Fragment {

    /**
     * KEY_PARAMS holds a serializable TaopaiParams. KEY_IMAGES holds a parcelable MediaImage list.
     * KEY_PATHS holds a string array that is used only when no image list is given.
     */
    public static final String KEY_PARAMS = "pissaro_taopai_param";
    public static final String KEY_IMAGES = "PREVIEW_CHECKED";
    public static final String KEY_PATHS = "pic_path";

    /**
     * Index i is pager position i. The same list object is shared with the adapter and with
     * EffectManager, so it must not be reordered after setup.
     */
    private final List<PageItem> mPageItems = new ArrayList<>();
    private TaopaiParams mParams;
    private DraftHelper mDraftHelper;
    private ViewPager mViewPager;
    /**
     * Set when a merge starts, so that further Done taps are ignored.
     */
    private boolean mMerging;
    private BottomMultipleBarFragment mBarFragment;

    /** One page: its view, its image and whether the image has loaded (only then it is merged). */
    public static class PageItem {
        public View itemView;
        public MediaImage data;
        /**
         * Read by the tools, the sticker adder and saveDrafts; pages where this is false are
         * skipped by all of them.
         */
        public boolean isEditable;
        public String originalPath;

        public PageItem(View itemView, MediaImage data) {
            this.itemView = itemView;
            this.data = data;
        }

        public FeatureGPUImageView getGPUImageView() {
            // Looked up on every call rather than cached; it yields null if the item layout lacks
            // this id.
            return itemView.findViewById(R.id.taopai_multiple_edit_item_gpu);
        }

        public LabelGroup getLabelGroup() {
            return itemView.findViewById(R.id.taopai_multiple_edit_item_labels);
        }

        public void setEditable(boolean editable) {
            isEditable = editable;
        }
    }

    public static ImageMultipleEditFragment newInstance(Bundle extras) {
        ImageMultipleEditFragment fragment = new ImageMultipleEditFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    public void setDraftHelper(DraftHelper draftHelper) {
        mDraftHelper = draftHelper;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mParams stays null, and complete() then returns without merging.
            mParams = (TaopaiParams) args.getSerializable(KEY_PARAMS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_image_multiple_edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.taopai_multiple_edit_pager);
        view.findViewById(R.id.taopai_multiple_edit_back).setOnClickListener(v -> getActivity().finish());
        view.findViewById(R.id.taopai_multiple_edit_done).setOnClickListener(v -> complete());

        // A parcelable image list wins over the path array when both are present.
        ArrayList<MediaImage> images = getArguments() == null ? null : getArguments().getParcelableArrayList(KEY_IMAGES);
        String[] paths = getArguments() == null ? null : getArguments().getStringArray(KEY_PATHS);
        // Flows that send the pictures elsewhere pass only their paths.
        if (images == null && paths != null) {
            images = new ArrayList<>();
            for (String path : paths) {
                MediaImage image = new MediaImage();
                image.setPath(path);
                images.add(image);
            }
        }
        if (images != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (MediaImage image : images) {
                View itemView = inflater.inflate(R.layout.taopai_image_multiple_edit_item, mViewPager, false);
                mPageItems.add(new PageItem(itemView, image));
            }
        }

        // The host activity must implement ObjectLocator; otherwise this cast throws
        // ClassCastException.
        ObjectLocator<?> locator = (ObjectLocator<?>) getActivity();
        MultipleEditAdapter adapter = new MultipleEditAdapter(getContext(), mPageItems,
                locator.locate(null, SessionClient.class), locator.locate(null, SessionBootstrap.class));
        mViewPager.setAdapter(adapter);

        mBarFragment = new BottomMultipleBarFragment();
        // The bar shares this fragment's arguments, so it reads the same params and images.
        mBarFragment.setArguments(getArguments());
        mBarFragment.setOnCloseClickListener(v -> closePanels());
        mBarFragment.getEditPanelFragment().setOnPanelClickListener(this::onEditPanelClick);
        mBarFragment.getPasterFragment().setOnPasterClickListener(this::addPaster);
        mBarFragment.getFilterFragment().setOnFilterChangedListener((res, position) -> {
            PageItem item = currentPage();
            if (item != null) {
                // The filter applies to the current page only. It is also stored on the image data
                // so that saveDrafts can record it.
                item.data.setFilterRes(res);
                item.getGPUImageView().setFilter(res);
            }
        });
        // Added through the child manager, so closePanels, which walks the activity's manager,
        // never hides the bar itself.
        getChildFragmentManager().beginTransaction().add(R.id.taopai_multiple_edit_bar, mBarFragment).commitAllowingStateLoss();
    }

    private PageItem currentPage() {
        int index = mViewPager.getCurrentItem();
        // Returns null for an empty pager, where getCurrentItem is 0 but the list has no entries.
        return index >= 0 && index < mPageItems.size() ? mPageItems.get(index) : null;
    }

    /** Hides the bar's panels and any drawing panel; the pages take touches as pages again. */
    final void closePanels() {
        // Hides every BaseFragment held by the activity's manager, which includes the pen and
        // mosaic panels placed in the tool container.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        for (Fragment panel : getActivity().getSupportFragmentManager().getFragments()) {
            if (panel instanceof BaseFragment) {
                transaction.hide(panel);
            }
        }
        transaction.commitAllowingStateLoss();
        for (PageItem item : mPageItems) {
            // Every page, not just the current one, leaves its drawing mode, so a swipe cannot
            // keep a page in drawing mode.
            item.getGPUImageView().setMode(FeatureGPUImageView.Mode.NONE);
        }
    }

    /**
     * The pen draws on the current page with the chosen color, the mosaic covers with the chosen
     * size, the cut crops the page's picture.
     */
    final void onEditPanelClick(BottomEditPanelFragment.Type type) {
        PageItem item = currentPage();
        if (item == null || !item.isEditable) {
            return;
        }
        FeatureGPUImageView view = item.getGPUImageView();
        BaseFragment panel;
        if (type == BottomEditPanelFragment.Type.PEN) {
            view.setMode(FeatureGPUImageView.Mode.GRAFFITI);
            BottomColorFragment color = new BottomColorFragment();
            color.setColorCallback(new BottomColorFragment.ColorCallback() {
                @Override
                public void onColorSelected(int c) {
                    view.getGraffitiFeature().setColor(c);
                }

                @Override
                public void onGraffitiUndo() {
                    view.getGraffitiFeature().undoCurrent();
                }
            });
            // Cancel on the pen panel first calls resetCurrent on the graffiti feature. The mosaic
            // passes null, so its cancel only closes the panels.
            color.setOnBottomClickListener(drawingEnd(view, () -> view.getGraffitiFeature().resetCurrent()));
            panel = color;
        } else if (type == BottomEditPanelFragment.Type.MOSAIC) {
            view.setMode(FeatureGPUImageView.Mode.MOSAIC);
            BottomMosaicFragment mosaic = new BottomMosaicFragment();
            mosaic.setMosaicCallback(new BottomMosaicFragment.MosaicCallback() {
                @Override
                public void onMosaicUndo() {
                    view.getMosaicFeature().undo();
                }

                @Override
                public void onPaintSizeChanged(int size) {
                    view.getMosaicFeature().setStrokeWidth(size);
                }
            });
            mosaic.setOnBottomClickListener(drawingEnd(view, null));
            panel = mosaic;
        } else {
            cropPage(item);
            return;
        }
        // replace keeps at most one tool panel in the container at a time.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.taopai_multiple_edit_tool, panel).commitAllowingStateLoss();
    }

    /**
     * Crop: the page's picture goes to the crop page; the cropped picture is kept in a file that
     * becomes the page's picture.
     */
    final void cropPage(PageItem item) {
        // The picture is loaded scaled to the size the app uses for loaded bitmaps, so the crop
        // page works on that size rather than the file's full size.
        BitmapSize size = BitmapSizeUtil.getLoadedBitmapSize(getContext());
        ImageOptions options = new ImageOptions.Builder().override(size.getWidth(), size.getHeight()).build();
        ImageSupport.getImageBitmap(item.data.getRegularPath(), options)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> {
                    // The fragment may be detached by the time the bitmap arrives; in that case
                    // nothing opens.
                    if (getActivity() == null || drawable.getBitmap() == null) {
                        return;
                    }
                    ImageCropFragment crop = ImageCropFragment.newInstance();
                    crop.setArguments(getArguments());
                    crop.setSourceBitmap(drawable.getBitmap());
                    crop.setCallback((cropped, rect) -> {
                        // The cache key combines the current time and this fragment's hash code. A
                        // null path means storing failed, and the page keeps its old picture.
                        String path = DiskLruCacheHelper.syncStoreBitmap(getContext(), cropped,
                                String.valueOf(System.currentTimeMillis() + hashCode()));
                        if (path == null) {
                            return;
                        }
                        item.data.setPath(path);
                        item.data.setWidth(cropped.getWidth());
                        item.data.setHeight(cropped.getHeight());
                        FeatureGPUImageView view = item.getGPUImageView();
                        // The ratio follows the cropped size; for example, 1200x900 gives 1.333.
                        view.setRatio(1.0f * cropped.getWidth() / cropped.getHeight());
                        view.setImage(cropped);
                    });
                    // Added over the whole content area on top of this page, rather than replacing
                    // it.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(android.R.id.content, crop).commitAllowingStateLoss();
                }, throwable -> { });
    }

    /**
     * Shared by pen and mosaic. Both OK and cancel close the panels; only cancel runs onCancel
     * first.
     */
    private BottomColorFragment.OnBottomClickListener drawingEnd(FeatureGPUImageView view, Runnable onCancel) {
        return new BottomColorFragment.OnBottomClickListener() {
            @Override
            public void onClickCancel() {
                if (onCancel != null) {
                    onCancel.run();
                }
                closePanels();
            }

            @Override
            public void onClickOk() {
                closePanels();
            }
        };
    }

    /** Puts the sticker in the middle of the current page. */
    final void addPaster(Paster paster) {
        PageItem item = currentPage();
        if (item == null || !item.isEditable) {
            return;
        }
        LabelGroup labelGroup = item.getLabelGroup();
        ImageSupport.getImageBitmap(paster.getImgUrl(), new ImageOptions.Builder().build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> {
                    if (getContext() == null || drawable.getBitmap() == null) {
                        return;
                    }
                    SinglePointTouchView sticker = new SinglePointTouchView(getContext());
                    // Centred on the label group. Before the group is laid out its size is 0, so
                    // the centre would be (0, 0).
                    sticker.setImageBitmap(drawable.getBitmap(), new Point(labelGroup.getWidth() / 2, labelGroup.getHeight() / 2));
                    sticker.setEditable(true);
                    // The Paster tag is how saveDrafts tells added stickers apart from the group's
                    // other children.
                    sticker.setTag(paster);
                    labelGroup.addStickerView(sticker);
                }, throwable -> { });
    }

    public List<PageItem> getPageItems() {
        return mPageItems;
    }

    /** Merges the pages and hands the images back; a second tap while merging does nothing. */
    final void complete() {
        if (mMerging || mParams == null) {
            return;
        }
        mMerging = true;
        EffectManager effectManager = new EffectManager(getContext().getApplicationContext());
        // Every page item goes to EffectManager, and its result list is delivered to
        // finishWithImages.
        effectManager.handle(mPageItems, mParams, this::finishWithImages);
    }

    final void finishWithImages(List<Image> images) {
        Activity activity = getActivity();
        // If the activity is gone or finishing, the merged images are dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Round-tripped into a JSONArray so that each image's object can receive a draftId field.
        JSONArray jsonArray = JSON.parseArray(JSON.toJSONString(images));
        if (mDraftHelper != null) {
            List<SaveDraftResult> drafts = saveDrafts();
            // Images and drafts are paired by index, and the loop stops at the shorter list.
            for (int i = 0; i < jsonArray.size() && i < drafts.size(); i++) {
                jsonArray.getJSONObject(i).put("draftId", drafts.get(i).draftId);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("IMAGE_PATH", JSON.toJSONString(jsonArray));
        // When a controller adapter exists it closes the flow with the intent; otherwise the
        // activity returns RESULT_OK itself.
        ITPControllerAdapter adapter = TPControllerInstance.getInstance(activity);
        if (adapter != null) {
            adapter.popAll(intent);
        } else {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /** Each loaded page's photo, filter, drawings and stickers as one draft per page. */
    private List<SaveDraftResult> saveDrafts() {
        // Draft index i counts loaded pages, not pager positions. With pages 0, 1 and 2 where page
        // 1 has not loaded, pager pages 0 and 2 become drafts 0 and 1.
        List<PageItem> loaded = new ArrayList<>();
        for (PageItem item : mPageItems) {
            if (item.isEditable) {
                loaded.add(item);
            }
        }
        // The helper is sized before the per-index setters below use indexes 0 to loaded.size() -
        // 1.
        mDraftHelper.adjustSize(loaded.size());
        for (int i = 0; i < loaded.size(); i++) {
            PageItem item = loaded.get(i);
            mDraftHelper.saveOriginalPhoto(i, item.data.getRegularPath());
            mDraftHelper.setFilterDraft(i, item.data.getFilterRes());
            FeatureGPUImageView view = item.getGPUImageView();
            mDraftHelper.setGraffitiDraft(i, view.getGraffitiFeature().getSegments());
            mDraftHelper.setMosaicDraft(i, view.getMosaicFeature().getSegments());
            LabelGroup labels = item.getLabelGroup();
            for (int c = 0; c < labels.getChildCount(); c++) {
                // Only SinglePointTouchView children tagged with a Paster are saved, each with its
                // scale, rotation and centre.
                if (labels.getChildAt(c) instanceof SinglePointTouchView && labels.getChildAt(c).getTag() instanceof Paster) {
                    SinglePointTouchView sticker = (SinglePointTouchView) labels.getChildAt(c);
                    mDraftHelper.addPasterDraft(i, (Paster) sticker.getTag(), sticker.mCurrentSacle, sticker.mDegree, sticker.mCenterPoint);
                }
            }
        }
        // The collected data from mDraftHelper.complete() is saved under the flow's bizScene, and
        // finishWithImages uses the returned list by index.
        return new NewDraftExecutor(getContext().getApplicationContext())
                .savePhotoDraft(mParams.bizScene, null, mDraftHelper.complete());
    }

    /** The back key leaves the page; other keys are not handled. */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        // Back finishes the activity directly, without merging or saving drafts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().finish();
            return true;
        }
        return false;
    }
}
