/*
 * Hosts the drawing surface for one image page and connects it to the module group. A draft given
 * to restoreDraft is held in mRestoreValue until onViewCreated finds the GraffitiView and replays
 * it into that view. The fragment remembers its page in mCurrentPage. Whenever that page is the
 * editor's current page, at view creation or on a page-change event, it registers an
 * IOverlayInterface so panel actions reach its own view. Strokes are read back through getSegments
 * and saveDraft.
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.tixel.dom.v1.DrawingTrack;

import java.util.List;

public class GraffitiOverlayFragment extends CustomFragment<GraffitiOverlayModule> {
    public GraffitiView mGraffitiView;
    public View mView;
    public DrawingTrack mRestoreValue;
    /**
     * -1 means no page yet; restoreDraft sets it, or failing that onViewCreated takes the editor's
     * current page.
     */
    public int mCurrentPage = -1;
    public IObserver mObserver = new IObserver() {
        @Override
        public void onEditorDataChanged(String stateId) {
            switch (stateId) {
                // Re-registering on a page change makes the group forward to the fragment of the
                // page now shown, replacing the previous page's registration.
                case "state_data_image_page_change":
                    if(mCurrentPage==getModule().getEditorSession().getImageEditor().getCurrentPage()){
                        registerGroup();
                    }
                    break;
            }
        }

        @Override
        public void onPlayStateChanged(String name, Object args) {

        }
        @Override
        public void onCommandResponse(String name, Object responseCode) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeObserver in onDestroy.
        getModule().getEditorSession().addObserver(mObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_graffiti_overlay, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mView = view;
        mGraffitiView = (GraffitiView) view.findViewById(R.id.graffiti_view);
        // Restoring needs the view, so a draft stored earlier by restoreDraft is replayed here and
        // then dropped, so it is applied only once.
        if(mRestoreValue != null){
            mGraffitiView.restore(mRestoreValue, getModule().getEditorSession().getDecorationEditor().getCanvasMake());
            mRestoreValue = null;
        }
        if(mCurrentPage==-1){
            mCurrentPage = getModule().getEditorSession().getImageEditor().getCurrentPage();
        }
        // The forwarded calls use mGraffitiView and mView, which are only assigned in
        // onViewCreated. Only the fragment of the current page registers.
        if(mCurrentPage==getModule().getEditorSession().getImageEditor().getCurrentPage()){
            registerGroup();
        }

        // Starts non-clickable; the locked callback later sets clickability to the opposite of the
        // lock flag.
        view.setClickable(false);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        getModule().getEditorSession().removeObserver(mObserver);
    }

    //注册控制
    private void registerGroup() {
        // The anonymous interface reads mGraffitiView and mView when it is called, not when it is
        // created, so it relies on onViewCreated having assigned them.
        getModule().getModuleGroup().registerOverlayInterface(new GraffitiModuleGroup.IOverlayInterface() {
            @Override
            public void setColor(int color) {
                mGraffitiView.setColor(color);
            }

            @Override
            public void undo() {
                mGraffitiView.undo();
            }

            @Override
            public void resetCurrent() {
                mGraffitiView.resetCurrent();
            }

            @Override
            public void locked(boolean value) {
                mView.setClickable(!value);
                mGraffitiView.setIntercept(value);
            }
        });
    }

    @Override
    public void saveDraft(DraftHelperV2 draftHelperV2) {
        super.saveDraft(draftHelperV2);
        // Passes the view's own segment list, which GraffitiView.getSegments returns directly;
        // mGraffitiView is read here without a null check.
        draftHelperV2.setGraffitiDraft(mGraffitiView.getSegments());
    }

    @Override
    public void restoreDraft(int page, Object object) {
        super.restoreDraft(page, object);
        // Objects of other types are ignored, leaving the page and any pending draft unchanged.
        if(object instanceof DrawingTrack){
            mCurrentPage = page;
            mRestoreValue = (DrawingTrack) object;
        }
    }

    public List<GraffitiView.Segment> getSegments(){
        // Returns null until the view has been created.
        if(mGraffitiView != null){
            return mGraffitiView.getSegments();
        }
        return null;
    }

}
