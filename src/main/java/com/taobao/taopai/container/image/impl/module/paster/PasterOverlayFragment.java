/*
 * Keeps the editable sticker layer above the image. It registers a callback with the module group,
 * so a paster picked in the panel is loaded and added to a LabelGroup as a SinglePointTouchView
 * tagged with that Paster. Stickers from draft tracks are rebuilt once the view exists and written
 * back on save. Both add paths refuse a new sticker once the group holds the configured maximum. A
 * sticker URL is recorded in the Taopai params when a pick is made, and removed when its image
 * fails to load or the sticker is deleted.
 */
package com.taobao.taopai.container.image.impl.module.paster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.UgcExtraUtils;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.dom.v1.PasterTrack;

import java.util.List;

public class PasterOverlayFragment extends CustomFragment<PasterOverlayModule> {
    public LabelGroup mLabelGroup;

    /**
     * Set by restoreDraft and used once by onViewCreated, which clears it so the same tracks are
     * not added a second time.
     */
    public List<PasterTrack> mPasterTracks;

    public Config mConfig = Pissarro.instance().getConfig();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_paster_overlay, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLabelGroup = (LabelGroup) view.findViewById(R.id.labelGroup);
        mLabelGroup.setDeleteButton(view.findViewById(R.id.ll_delete_btn_and_text));
        // Registering replaces any callback the group held before, so picks go to the fragment
        // whose view was created last.
        getModule().getModuleGroup().registerOverlayInterface(new PasterModuleGroup.IOverlayInterface() {
            @Override
            public void addPaster(final Paster item) {
                // Only sticker views already in the group are counted; at the limit a toast shows
                // the maximum if the fragment still has a context.
                if (getAddedStickerCount(mLabelGroup) >= mConfig.getMaxStickerCount()) {
                    Context context = getContext();
                    if (context != null) {
                        ToastUtil.toastShow(context, R.string.taopai_pissarro_maximum_sticker,
                                mConfig.getMaxStickerCount());
                    }
                    return;
                }

                // The URL is recorded before loading starts; the error handler below removes it
                // again if the image cannot be loaded.
                UgcExtraUtils.addStickerUrl(getModule().getTaopaiParams(), item.getImgUrl());

                ImageOptions imageOptions = new ImageOptions.Builder().build();
                ImageSupport.getImageBitmap(item.getImgUrl(), imageOptions)
                    .subscribe(drawable -> {
                        // Posting to the label group runs the add on its UI thread, whatever
                        // thread delivered the bitmap.
                        mLabelGroup.post(new Runnable() {
                            @Override
                            public void run() {
                                View view = addStickerView(mLabelGroup, drawable.getBitmap());
                                if (view != null) {
                                    // The Paster tag is what the delete listener and saveDraft
                                    // read back.
                                    view.setTag(item);
                                }
                            }
                        });
                    }, throwable -> UgcExtraUtils.removeStickerUrl(getModule().getTaopaiParams(), item.getImgUrl()));
            }
        });

        if (mPasterTracks != null) {
            for (PasterTrack track : mPasterTracks) {
                // A restored sticker carries only its source URL; position, scale and rotation
                // come from the track.
                Paster paster = new Paster();
                paster.setImgUrl(track.getSourceUri());

                addPaster(paster, track.getPosition(), track.getScale(), track.getRotationZValue());
            }

            mPasterTracks = null;
        }
    }

    /**
     * Draft-restore path: unlike the panel path it records no sticker URL and ignores load errors,
     * and it applies the saved centre, scale and rotation to the new view.
     */
    public void addPaster(Paster item, final Point position, final float sacle, final float rotationZValue) {
        if (getAddedStickerCount(mLabelGroup) >= mConfig.getMaxStickerCount()) {
            Context context = getContext();
            if (context != null) {
                ToastUtil.toastShow(context, R.string.taopai_pissarro_maximum_sticker,
                        mConfig.getMaxStickerCount());
            }
            return;
        }

        ImageOptions imageOptions = new ImageOptions.Builder().build();
        ImageSupport.getImageBitmap(item.getImgUrl(), imageOptions)
            .subscribe(drawable -> {
                // One-slot array so the posted lambda can assign the view.
                final SinglePointTouchView[] view = {null};
                mLabelGroup.post(()->{
                    view[0] = addStickerView(mLabelGroup, drawable.getBitmap());
                    if (view[0] != null) {
                        view[0].setTag(item);
                        // Overwrites the default centre set by addStickerView with the saved
                        // position.
                        view[0].mCenterPoint = position;
                        view[0].setSacle(sacle);
                        view[0].setDegree(rotationZValue);
                    }
                });
            }, throwable -> {

            });
    }

    /**
     * Returns null when the bitmap is null or the fragment has no context; otherwise the view is
     * already added to the group, editable, and centred in the label group's current size.
     */
    final SinglePointTouchView addStickerView(LabelGroup labelGroup, Bitmap bitmap) {
        if (bitmap == null || getContext() == null) {
            return null;
        }
        Point defaultCenterPoint = new Point(labelGroup.getWidth() / 2, labelGroup.getHeight() / 2);
        SinglePointTouchView singlePointTouchView = new SinglePointTouchView(getContext());
        singlePointTouchView.setImageBitmap(bitmap, defaultCenterPoint);
        singlePointTouchView.setEditable(true);
        labelGroup.addStickerView(singlePointTouchView);

        singlePointTouchView.setOnRegionDetectListener(new SinglePointTouchView.OnRegionDetectListener() {
            @Override
            public void onDetectOutArea() {
                // Leaving the view's region ends its editing mode.
                if (singlePointTouchView.getEditable()) {
                    singlePointTouchView.setEditable(false);
                }
            }
        });
        singlePointTouchView.setOnDeleteListener(new SinglePointTouchView.OnDeleteListener() {
            @Override
            public void onDelete(View view) {
                // Only a view tagged with a Paster removes its URL from the params.
                if (view.getTag() != null && view.getTag() instanceof Paster) {
                    Paster item = (Paster) view.getTag();
                    UgcExtraUtils.removeStickerUrl(getModule().getTaopaiParams(), item.getImgUrl());
                }
            }
        });

        return singlePointTouchView;
    }

    private int getAddedStickerCount(ViewGroup labelGroup) {
        int count = 0;
        // Only SinglePointTouchView children count toward the limit.
        int childCount = labelGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = labelGroup.getChildAt(i);
            if (child instanceof SinglePointTouchView) {
                count++;
            }
        }
        return count;
    }

    /**
     * Writes one paster draft per tagged sticker view in child order, passing 0 as the first
     * argument with the view's current scale, degree and centre; views without a Paster tag are
     * skipped.
     */
    @Override
    public void saveDraft(DraftHelperV2 draftHelper) {
        super.saveDraft(draftHelper);

        int childCount = mLabelGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mLabelGroup.getChildAt(i);
            if (child instanceof SinglePointTouchView) {
                SinglePointTouchView pointTouchView = (SinglePointTouchView) child;
                Object paster = pointTouchView.getTag();
                if (paster != null && paster instanceof Paster) {
                    draftHelper.addPasterDraft(0, (Paster) pointTouchView.getTag(), pointTouchView.mCurrentSacle,
                            pointTouchView.mDegree, pointTouchView.mCenterPoint);
                }
            }
        }
    }

    @Override
    public void restoreDraft(int orderId, Object object) {
        super.restoreDraft(orderId, object);

        // Only a non-empty list whose first element is a PasterTrack is kept; anything else leaves
        // mPasterTracks unchanged.
        if (object instanceof List) {
            List tmp = (List) object;
            if (tmp.size() > 0 && tmp.get(0) instanceof PasterTrack) {
                mPasterTracks = (List<PasterTrack>) object;
            }
        }
    }

}
