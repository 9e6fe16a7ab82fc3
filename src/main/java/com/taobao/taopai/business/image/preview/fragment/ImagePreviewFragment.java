/*
 * Shows a swipeable full-screen preview of a list of media images. The user can check or uncheck
 * the image on screen, up to a configured maximum, and the checked images are mirrored in a bottom
 * strip fragment. onViewCreated must run first: it reads both image lists from the arguments,
 * wires up the pager, and calls onPageSelected and updateBottombar so the check mark and confirm
 * button match the starting state. Page changes update mCurrentPosition, which the check handler
 * and the edit-result handler both read. Confirm either opens multi-edit or compresses the checked
 * images and opens an edit page chosen from the TaopaiParams argument; back returns the checked
 * and edited lists.
 */
package com.taobao.taopai.business.image.preview.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.album.view.CheckableView;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.ActionBarFragment;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.FlowUtils;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.preview.ImagePreviewActivity;
import com.taobao.taopai.business.image.preview.adapter.ImagePreviewAdapter;
import com.taobao.taopai.business.image.preview.util.Compat;
import com.taobao.taopai.business.image.preview.view.PhotoViewAttacher;
import com.taobao.taopai.business.image.task.CompressTaskManager;
import com.taobao.taopai.business.image.util.Collections;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.embed.NavSupport;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewFragment extends ActionBarFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, PhotoViewAttacher.OnViewTapListener {
    ViewPager mViewPager;
    /**
     * Backs the pager adapter and is indexed by mCurrentPosition; it is never null after
     * onViewCreated.
     */
    List<MediaImage> mAllMediaImages;
    /**
     * Static fallback for the full list, used when parsing the PREVIEW_ALL argument yields null;
     * onDestroy clears it so it does not outlive this fragment.
     */
    public static List<MediaImage> mShareMemoryList;
    private ImagePreviewAdapter mPreviewAdapter;
    /**
     * Selection in checking order; a checked image's badge number is its index here plus one, so
     * the third image checked shows 3.
     */
    private List<MediaImage> mCheckedMediaImages;

    private TextView mTextEnsure;
    private View mBottomBar;
    private CheckableView mCheckableView;
    /**
     * Written by onPageSelected before any bounds check, so it can be at or past the list size;
     * readers guard or index directly.
     */
    private int mCurrentPosition;
    /**
     * Size of the full list captured once at creation.
     */
    private int mTotalCount;
    /**
     * True while the toolbar and bottom bar are shown; taps on the image toggle it.
     */
    private boolean mIsExpand = true;
    /**
     * Images returned from the editor under request code 133, each kept at most once by equality.
     */
    private List<MediaImage> mEditedList = new ArrayList<>();
    private Config mConfig = Pissarro.instance().getConfig();
    /**
     * Created eagerly, but onViewCreated swaps in a restored instance if one is already in the
     * container.
     */
    private CheckedBottomFragment mBottomFragment = CheckedBottomFragment.newInstance();
    private CompressTaskManager mCompressManager;

    public static ImagePreviewFragment newInstance(Bundle bundle) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same exit path as the toolbar home button.
     */
    public void onBackPressed() {
        backGalleryActivity();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_preview_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        setupToolbar();

        Utils.transparencyBar(getActivity(), Color.WHITE);
        // Added to the activity's fragment manager, not the child manager. State loss is allowed
        // so the add does not throw if state was already saved. One restored with the activity
        // is reused instead of adding a second one.
        Object restoredBottom = getActivity().getSupportFragmentManager().findFragmentById(R.id.preview_bar_container);
        if (restoredBottom instanceof CheckedBottomFragment) {
            mBottomFragment = (CheckedBottomFragment) restoredBottom;
        } else {
            getActivity().getSupportFragmentManager().beginTransaction().add(
                    R.id.preview_bar_container, mBottomFragment).commitAllowingStateLoss();
        }
        // Tapping an image in the bottom strip moves the pager to that image's position in the
        // full list.
        mBottomFragment.setOnCheckedChangeListener(new CheckedBottomFragment.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(MediaImage mediaImage) {
                mViewPager.setCurrentItem(mAllMediaImages.indexOf(mediaImage));
            }
        });

        mCompressManager = new CompressTaskManager(getContext());
        mBottomBar = view.findViewById(R.id.bottom_container);
        // 243 of 255 leaves the bottom bar background about 95% opaque.
        mBottomBar.getBackground().setAlpha(243);

        TextView edit = ((TextView) view.findViewById(R.id.edit));
        edit.setOnClickListener(this);
        if (FlowUtils.hasMultipleEffect()) {
            Pissarro.instance().isMixtureMode();
        }

        mTextEnsure = (TextView) view.findViewById(R.id.ensure);
        mTextEnsure.setOnClickListener(this);
        if (Pissarro.instance().isMixtureMode()) {
            mTextEnsure.setText(getResources().getString(R.string.taopai_pissarro_continue));
        }
        CheckBox original = (CheckBox) view.findViewById(R.id.original);
        original.setOnCheckedChangeListener(this);
        // The original-image checkbox appears only when the config's definition mode equals 2, and
        // starts from Pissarro's artwork flag.
        if (mConfig.getDefinitionMode() == 2) {
            original.setVisibility(View.VISIBLE);
            original.setChecked(Pissarro.instance().isArtwork());
        } else {
            original.setVisibility(View.GONE);
        }
        mCheckableView = (CheckableView) view.findViewById(R.id.media_check);
        mCheckableView.setOnClickListener(this);

        //data
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        Bundle extras = getArguments();
        // Source order is the parsed JSON argument, then the static shared list, then an empty
        // list, so later size and index calls never see null.
        mAllMediaImages = JSON.parseArray(extras.getString("PREVIEW_ALL"), MediaImage.class);
        if (mAllMediaImages == null) {
            mAllMediaImages = mShareMemoryList;
        }
        mCheckedMediaImages = JSON.parseArray(extras.getString("PREVIEW_CHECKED"), MediaImage.class);
        if (mCheckedMediaImages == null) {
            mCheckedMediaImages = new ArrayList<>();
        }
        if (mAllMediaImages == null) {
            mAllMediaImages = new ArrayList<>();
        }
        // Defaults to 0 when the argument is absent.
        int position = extras.getInt("PREVIEW_POSITION");
        mTotalCount = mAllMediaImages.size();
        mPreviewAdapter = new ImagePreviewAdapter(getActivity(), mAllMediaImages);
        mViewPager.setAdapter(mPreviewAdapter);
        mPreviewAdapter.setOnViewTapListener(this);
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(this);
        // Called by hand because the listener was attached after setCurrentItem and so missed the
        // initial page; this syncs mCurrentPosition, the check badge and the strip highlight.
        onPageSelected(position);

        updateBottombar(mCheckedMediaImages);
        // Handing the strip this same list object lets handleCheckedState read mCheckedMediaImages
        // right after the strip's addItem and removeItem calls.
        mBottomFragment.setCheckedList(mCheckedMediaImages);

        if (getActionBar() != null) {
            getActionBar().setTitle("");
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = getToolbar();
        // From Lollipop on, content is laid out behind the status bar, so the toolbar is pushed
        // down by the status bar height to stay visible.
        if (Compat.isAndroidLollipop()) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            int statusBarHeight = Utils.getStatusBarHeight(getActivity());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            params.topMargin = statusBarHeight;
            toolbar.setLayoutParams(params);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backGalleryActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Although it finishes with RESULT_CANCELED, it still attaches the checked and edited lists so
     * the calling screen can sync its selection.
     */
    private void backGalleryActivity() {
        Intent result = new Intent(getContext(), ImagePreviewActivity.class);
        result.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<MediaImage>) mCheckedMediaImages);
        result.putParcelableArrayListExtra("PREVIEW_EDITED", (ArrayList<MediaImage>) mEditedList);
        getActivity().setResult(Activity.RESULT_CANCELED, result);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared static list here means a later instance without PREVIEW_ALL falls
        // back to an empty list.
        mViewPager.clearOnPageChangeListeners();
        mShareMemoryList = null;
    }

    private void updateActionBarTitle(int position) {
        if (getActionBar() != null) {
            getActionBar().setTitle(getResources().getString(
                    R.string.taopai_image_preview_title, position, mTotalCount));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.media_check) {
            handleCheckedState(v);

        } else if (i == R.id.edit) {
            toEffectsActivity();

        } else if (i == R.id.ensure) {
            // Mixture mode with multiple effects goes to multi-edit; every other case compresses
            // and routes to a single edit page.
            if (Pissarro.instance().isMixtureMode() && FlowUtils.hasMultipleEffect()){
                toMultipleEditActivity();
            } else {
                // With nothing checked, the image on screen is added to the selection itself, so
                // it stays checked if the user comes back.
                if (Collections.isEmpty(mCheckedMediaImages)) {
                    MediaImage mediaImage = getCurrentItem();
                    if (mediaImage != null) {
                        mCheckedMediaImages.add(mediaImage);
                    }
                }
                // Compression runs asynchronously; onComplete rebuilds MediaImage objects that
                // carry only the compressed path and id.
                mCompressManager.startCompress(mCheckedMediaImages, new CompressTaskManager.OnCompressListener() {
                    @Override
                    public void onComplete(List<Image> images) {
                        List<MediaImage> mediaImages = new ArrayList<>();
                        for(Image image : images) {
                            MediaImage mediaImage = new MediaImage();
                            mediaImage.setPath(image.getPath());
                            mediaImage.setId(image.getLongId());
                            mediaImages.add(mediaImage);
                        }
                        String targetUrl = PageUrlConstants.IMAGE_EDIT_OLD_PAGE_URL;
                        TaopaiParams params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pissaro_taopai_param", params);
                        String[] mPicPaths = new String[mediaImages.size()];
                        for (int i=0;i< mediaImages.size();i++) {
                            mPicPaths[i] = mediaImages.get(i).getPath();
                        }
                        bundle.putStringArray("pic_path",mPicPaths);

                        // The rebuilt list is attached only when params exist and toOtherBundle is
                        // false; the path array is always attached.
                        if (params != null && !params.toOtherBundle()) {
                            bundle.putParcelableArrayList("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) mediaImages);
                        }

                        // The fragment may have detached while compression ran; without an
                        // activity there is nothing to navigate from.
                        final FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        // Routing: degrade mode goes to the degraded edit page, the onion
                        // fitting-room scene to the post-photo page, and uniSence "puzzle" to the
                        // puzzle page; anything else goes to the biz-scene edit page through the
                        // four-argument nextTo. With null params nothing is opened.
                        if (params != null) {
                            if (params.isDegradeTaopai) {
                                targetUrl = PageUrlConstants.DEGRADE_IMAGE_EDIT_URL;
                            } else {
                                if (params.isOnionFittingRoomBizScene()) {
                                    targetUrl = PageUrlConstants.POST_PHOTO_PAGE_URL;
                                } else {
                                    if (params.uniSence != null && "puzzle".equals(params.uniSence)) {
                                        targetUrl = PageUrlConstants.UNIPUBLISH_PUZZLE;
                                    } else {
                                        targetUrl = PageUrlConstants.getImageEditPage(params.bizScene, getContext());
                                        TPControllerInstance.getInstance(activity).nextTo(targetUrl, bundle, 132,"");
                                        return;
                                    }
                                }
                            }
                            TPControllerInstance.getInstance(activity).nextTo(targetUrl, bundle, 132);
                        }
                    }
                });
            }

        }
    }

    /**
     * Returns null when the pager position is outside the list, for example when the list is
     * empty.
     */
    public @Nullable
    MediaImage getCurrentItem() {
        int position = mViewPager.getCurrentItem();
        if (position >= 0 && position < mAllMediaImages.size()) {
            return mAllMediaImages.get(position);
        }
        return null;
    }

    /**
     * The limit applies only when checking: with a maximum of 9 and 9 already checked, tapping an
     * unchecked image shows the dialog, but tapping a checked one still unchecks it.
     */
    private void handleCheckedState(View v) {
        CheckableView checkableView = (CheckableView) v;
        int maxCount = mConfig.getMaxSelectCount();

        if (!checkableView.isChecked() && mCheckedMediaImages.size() >= maxCount) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(String.format(getContext().getString(R.string.taopai_pissarro_maximum_pic),
                    mConfig.getMaxSelectCount()));
            builder.setPositiveButton(getContext().getString(R.string.taopai_pissarro_permission_dialog_ok), null);
            builder.show();
        } else {
            // Guards against mCurrentPosition being past the end of the list.
            if (mCurrentPosition < mAllMediaImages.size()) {
                MediaImage img = mAllMediaImages.get(mCurrentPosition);
                if (!checkableView.isChecked()) {
                    mBottomFragment.addItem(img);
                    // A newly checked image goes at the end, so the strip highlights index size
                    // minus one and the badge shows that index plus one.
                    mBottomFragment.setCheckedPosition(mCheckedMediaImages.size() - 1);
                    mCheckableView.setNumberWithAnimation(mCheckedMediaImages.indexOf(img) + 1);
                } else {
                    mBottomFragment.removeItem(img);
                    mCheckableView.setChecked(false);
                }
                updateBottombar(mCheckedMediaImages);
            }

        }
    }

    /**
     * Sets the confirm button and strip visibility from the selection size. Empty shows the plain
     * label, disables the button and hides the strip. Below the minimum shows the count but stays
     * disabled: with a minimum of 2 and one image checked, it reads 1 and is disabled, and it
     * enables at 2.
     */
    private void updateBottombar(List<MediaImage> mediaImages) {
        FragmentTransaction ft;
        if (Collections.isEmpty(mediaImages)) {
            mTextEnsure.setText(getString(
                    Pissarro.instance().isMixtureMode() ? R.string.taopai_pissarro_continue : R.string.taopai_pissarro_ensure));
            mTextEnsure.setEnabled(false);
            ft = getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                    hide(mBottomFragment);
        } else {
            if (mediaImages.size() < mConfig.getMinSelectCount()) {
                mTextEnsure.setText(String.format(
                        getString(Pissarro.instance().isMixtureMode() ? R.string.taopai_pissarro_continue_with_number
                                : R.string.taopai_pissarro_ensure_number),
                        mediaImages.size()));
                mTextEnsure.setEnabled(false);
            } else {
                mTextEnsure.setText(String.format(
                        getString(Pissarro.instance().isMixtureMode() ? R.string.taopai_pissarro_continue_with_number
                                : R.string.taopai_pissarro_ensure_number),
                        mediaImages.size()));
                mTextEnsure.setEnabled(true);
            }
            ft = getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                    show(mBottomFragment);
        }

        // Allows state loss so the transaction does not throw if called after state was saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * Opens the editor for the image on screen only, using request code 138; an empty list is sent
     * when there is no current item.
     */
    private void toEffectsActivity() {
        List<MediaImage>  tempList = new ArrayList<MediaImage>();
        MediaImage item = getCurrentItem();
        if (item != null) {
            tempList.add(item);
        }
        TaopaiParams params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        bundle.putParcelableArrayList("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) tempList);
        NavSupport.navigation(getContext()).forResult(138).putExtra(
                bundle).start(PageUrlConstants.getImageEditPage(params.bizScene, getContext()));
    }

    /**
     * Copies the selection rather than adding to it, so falling back to the current image does not
     * change mCheckedMediaImages, unlike the confirm path.
     */
    private void toMultipleEditActivity() {
        List<MediaImage>  tempList = new ArrayList<MediaImage>();
        tempList.addAll(mCheckedMediaImages);
        if (Collections.isEmpty(tempList)) {
            MediaImage item = getCurrentItem();
            if (item != null) {
                tempList.add(item);
            }
        }
        TaopaiParams params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        bundle.putParcelableArrayList("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) tempList);
        NavSupport.navigation(getContext()).forResult(138).putExtra(
                bundle).start(PageUrlConstants.getImageEditPage(params.bizScene, getContext()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the original-image choice straight to Pissarro's shared flag.
        Pissarro.instance().setArtwork(isChecked);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Badge and strip highlight both depend on MediaImage equality; an unchecked image gives index
     * -1, which is passed to the strip as is.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        if(position >= mAllMediaImages.size()) {
            return;
        }

        MediaImage img = mAllMediaImages.get(position);
        if (mCheckedMediaImages.contains(img)) {
            mCheckableView.setNumber(mCheckedMediaImages.indexOf(img) + 1);
        } else {
            mCheckableView.setChecked(false);
        }

        int index = mCheckedMediaImages.indexOf(img);
        mBottomFragment.setCheckedPosition(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewTap(View view, float x, float y) {
        changeExpandState(!mIsExpand);
    }

    /**
     * Does nothing if the state is unchanged. Hiding slides the bottom bar down by its own height,
     * so a 120-pixel bar moves to translationY 120; showing returns it to 0.
     */
    private void changeExpandState(boolean isExpand) {
        if (mIsExpand == isExpand) {
            return;
        }
        mIsExpand = isExpand;
        ViewPropertyAnimator propertyAnimator;
        float offSet;
        if (mIsExpand) {
            showActionBar();
            propertyAnimator = mBottomBar.animate();
            offSet = 0;
        } else {
            hideActionBar();
            propertyAnimator = mBottomBar.animate();
            offSet = mBottomBar.getHeight();
        }
        propertyAnimator.translationY(offSet).start();
    }

    /**
     * Replaces an equal entry instead of appending, so editing the same image twice leaves one
     * entry holding the latest object.
     */
    private void addToEditedList(MediaImage mediaImage) {
        int index = mEditedList.indexOf(mediaImage);
        if (index >= 0) {
            mEditedList.set(index, mediaImage);
        } else {
            mEditedList.add(mediaImage);
        }
    }

    /**
     * Only refreshes images that are already checked; editing an image never checks it.
     */
    private void updateCheckedList(MediaImage mediaImage) {
        int index = mCheckedMediaImages.indexOf(mediaImage);
        if (index >= 0) {
            mCheckedMediaImages.set(index, mediaImage);
            mBottomFragment.notifyDataSetChanged();
        }
    }

    /**
     * Only RESULT_OK is handled. For 133, the new path is applied to the image at
     * mCurrentPosition, which assumes the page has not changed since the editor opened. For 138,
     * the editor's result is forwarded and the activity finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 133) {
                if (null == data) {
                    return;
                }
                String path = data.getStringExtra("IMAGE_PATH");
                // The image is changed in place, so the edited and checked lists that hold it by
                // equality receive the same object, and the set below stores it back unchanged.
                MediaImage mediaImage = mAllMediaImages.get(mCurrentPosition);
                mediaImage.setPath(path);
                mediaImage.setEdited(true);
                addToEditedList(mediaImage);
                updateCheckedList(mediaImage);
                mAllMediaImages.set(mCurrentPosition,mediaImage);
                mPreviewAdapter.notifyDataSetChanged();
            } else if (requestCode == 138) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }
}
