/*
 * Hosts the tag overlay for an image page by wiring a LabelGroup view to a TagManager. It
 * registers with the module group as the target for tag events. After each event it injects the
 * manager's JSON into the current page's extra data. The LabelGroup reports, through
 * mLabelGroupCallback, which tag index and point to act on; the relay then updates that tag or
 * adds a new one at that point. Draft tags restored before the view exists are held in mTags and
 * added once in onViewCreated.
 */
package com.taobao.taopai.container.image.impl.module.tag;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.image.edit.tag.TagManager;
import com.taobao.taopai.container.edit.mediaeditor.ImageEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;

import java.util.List;

public class TagOverlayFragment extends CustomFragment<TagOverlayModule> {

    public LabelGroup mLabelGroup;
    public TagManager mTagManager;
    public List<Tag> mTags;
    public PluginCompat pluginCompat;
    public ImageEditor imageEditor;
    /**
     * The value -1 means no existing tag is chosen, so the next event adds a new tag instead of
     * updating one.
     */
    public int currentIndex = -1;
    /**
     * Pixel point where a new tag goes; it is set to the view centre after layout and overwritten
     * by performAddTag.
     */
    public int currentX,currentY;
    @Override
    public void onCreate(Bundle savedState){
        super.onCreate(savedState);
        pluginCompat = new PluginCompat(getModule().getEditorSession());
        imageEditor = getModule().getEditorSession().getImageEditor();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_tag_overlay,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLabelGroup = (LabelGroup) view.findViewById(R.id.labelGroup);
        mLabelGroup.setDeleteButton(view.findViewById(R.id.ll_delete_btn_and_text));

        mTagManager = new TagManager();
        LabelGroup.TagChangedListener listener = mLabelGroup.new TagChangedListener();
        mTagManager.setListener(listener);

        mLabelGroup.setTagManager(mTagManager);
        mLabelGroup.setLabelGroupCallback(mLabelGroupCallback);

        // Posted so that it runs after layout, when the bounds and size are real; for example, a
        // 1080×1440 group gives a default point of (540, 720).
        mLabelGroup.post(() -> {
            Rect rect = new Rect();
            rect.top = mLabelGroup.getTop();
            rect.left = mLabelGroup.getLeft();
            rect.right = mLabelGroup.getRight();
            rect.bottom = mLabelGroup.getBottom();
            currentX = mLabelGroup.getWidth() / 2 ;
            currentY = mLabelGroup.getHeight() / 2;
            mLabelGroup.updateImageRect(rect);
        });

        getModule().getModuleGroup().registerOverlayInterface(new TagModuleGroup.IOverlayInterface() {
            @Override
            public void addorUpdateTag(String eventName,Tag tag) {
                if(-1 != currentIndex){
                    Log.d("Edit","updateTag: "+currentIndex + " "+tag.getTagName());
                    tag.setIndex(currentIndex);
                    mTagManager.updateTag(eventName,tag);
                }else {
                    tag.setDirection("right");
                    // With a known pixel point the tag is placed there; a -1 coordinate falls back
                    // to the relative centre 0.5, 0.5.
                    if(currentX != -1 && currentY !=-1){
                        tag.setRealX(currentX);
                        tag.setRealY(currentY);
                    }else {
                        tag.setPosX(0.5f);
                        tag.setPosY(0.5f);
                    }
                    Log.d("Edit","updateTag: "+currentIndex + " "+tag.getTagName());
                    mTagManager.addTag(null,tag);
                }
                // Every add or update rewrites the whole tag list as JSON under the "tags" key for
                // the current page.
                pluginCompat.injectExtaMsg(imageEditor.getCurrentPage(),"tags",mTagManager.saveToJson());

            }
        });

        if (mTags != null) {
            for (Tag tag : mTags) {
                // Pixel coordinates are cleared to -1 before each restored tag is added, and the
                // list is then dropped so that it is added only once.
                tag.setRealX(-1);
                tag.setRealY(-1);
                mTagManager.addTag(null,tag);
            }
            mTags = null;
        }

    }


    @Override
    public void saveDraft(DraftHelperV2 draftHelper) {
        super.saveDraft(draftHelper);
        // All tags are saved under slot 0.
        draftHelper.setTagDraft(0,mTagManager);
    }

    @Override
    public void restoreDraft(int code, Object draft) {
        super.restoreDraft(code, draft);
        // Only a non-empty list whose first element is a Tag is accepted; the other elements are
        // not checked, and other drafts leave mTags unchanged.
        if (draft instanceof List
                && ((List) draft).size() > 0
                && ((List) draft).get(0) instanceof Tag) {
            mTags = (List<Tag>) draft;
        }
    }

    /**
     * Stores the index and point that the LabelGroup reports; the next addorUpdateTag relay reads
     * them.
     */
    public LabelGroup.LabelGroupCallback mLabelGroupCallback = new LabelGroup.LabelGroupCallback() {
        @Override
        public void performAddTag(int index,String eventName,int x, int y, boolean isFromEdit) {
            currentIndex = index;
            currentX = x;
            currentY=y;
        }
    };
}
