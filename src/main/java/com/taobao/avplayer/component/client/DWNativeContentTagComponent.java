/*
 * Places a tappable content tag over the video at the first anchor point of an interactive object.
 * renderView positions a hidden root, builds the tag with a left or right orientation, reads its
 * title, link and item id from the object's JSON data, and sizes it to its measured width and a
 * height of 25 dp. showComponentView reveals the tag only on the matching screen type. updateFrame
 * repositions it from the current anchor once rendering has completed.
 */
package com.taobao.avplayer.component.client;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.core.component.DWComponent;
import com.taobao.avplayer.core.protocol.DWInteractiveObject;
import com.taobao.avplayer.core.view.DWContentTagView;
import com.taobao.avplayer.utils.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWNativeContentTagComponent extends DWComponent {
    private DWContentTagView contentTagView;

    public DWNativeContentTagComponent(DWContext dwContext, DWInteractiveObject interactiveObject, DWVideoScreenType screenType) {
        super(dwContext, interactiveObject, screenType);
    }

    /**
     * Detaches the tag's click listener before destroying the tag view; nothing happens if render
     * never created a tag.
     */
    @Override
    public void destroy() {
        super.destroy();
        if(contentTagView != null) {
            contentTagView.setOnClickListener(null);
            contentTagView.destroy();
        }
    }

    @Override
    public void hideComponentView() {
        super.hideComponentView();
        if(contentTagView != null) {
            contentTagView.setVisibility(View.GONE);
        }
    }

    /**
     * The native instance is created after the superclass init and is bound to the same context.
     */
    @Override
    protected void init() {
        super.init();
        this.nativeInstance = new DWNativeComponentInstance(dwContext);
    }

    @Override
    protected void initView() {
        rootView = new FrameLayout(mContext);
        rootView.setVisibility(View.GONE);
    }

    /**
     * Returns false, so this component does not claim responsibility for force show/hide of its
     * view.
     */
    @Override
    public boolean isHandleForceShowOrHideForView() {
        return false;
    }

    /**
     * The lifecycle callbacks do nothing here; the tag's state is driven by render, show, hide,
     * destroy and updateFrame.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void renderView() {
        FrameLayout.LayoutParams tagLayoutparams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

        JSONArray anchorArray = interactiveObject.getAnchorArray();

        // With no anchors, the component counts as rendered but has no tag view; the show and
        // update paths check for this.
        if (anchorArray == null || anchorArray.length() == 0) {
            rendered = true;
            return;
        }

        String renderOrientataion = interactiveObject.getRenderOrientation();
        float x = -1f;
        float y = -1f;
        // Only the first anchor is used. If x or y is missing, optDouble yields NaN rather than
        // the -1 default.
        if (anchorArray != null && anchorArray.optJSONObject(0) != null) {
            x = (float) anchorArray.optJSONObject(0).optDouble("x");
            y = (float) anchorArray.optJSONObject(0).optDouble("y");
        }
        DWInteractiveObject.assignLayoutParams(dwContext, tagLayoutparams, screenType, x, y, renderOrientataion, false);

        DWContentTagView.TagOrientation tagOrientation;
        // "RT" and "RB" give a LEFT tag orientation; any other value, including null, gives RIGHT.
        if (!"RT".equals(renderOrientataion) && !"RB".equals(renderOrientataion)) {
            tagOrientation = DWContentTagView.TagOrientation.RIGHT;
        } else {
            tagOrientation = DWContentTagView.TagOrientation.LEFT;
        }

        contentTagView = new DWContentTagView(mContext, tagOrientation);
        // The tag stays INVISIBLE until showComponentView makes it VISIBLE, but it still takes up
        // space during the measurement below.
        contentTagView.setVisibility(View.INVISIBLE);
        rootView.addView(contentTagView);

        rootView.setLayoutParams(tagLayoutparams);

        String jsdataString = interactiveObject.getJsData();

        // Missing data is treated as an empty object, so the tag still gets its listeners and
        // size, just without a title.
        if (TextUtils.isEmpty(jsdataString)) {
            jsdataString = "{}";
        }

        JSONObject jsdataObj = null;

        try {
            jsdataObj = new JSONObject(jsdataString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a parse failure, rendered is never set here, so updateFrame keeps skipping this
        // component.
        if (jsdataObj == null) {
            return;
        }

        String contentTitle = null;
        if (jsdataObj.optString("contentTitle") != null) {
            contentTitle = jsdataObj.optString("contentTitle");
        }
        String contentUrl = null;
        if (jsdataObj.optString("contentUrl") != null) {
            contentUrl = jsdataObj.optString("contentUrl");
        }

        if (!TextUtils.isEmpty(contentTitle)) {
            contentTagView.setText(contentTitle);
        }

        String itemId = jsdataObj.optString("itemId");
        // The item id may be empty when the data has no "itemId"; it is passed to the listener as
        // it is.
        View.OnClickListener addCartClickListener = new AddCartClickListener(this, itemId);
        contentTagView.setIconOnClickListener(addCartClickListener);

        View.OnClickListener contentClickListener = new ContentTagClickListener(this, contentUrl);
        contentTagView.setTextOnClickListener(contentClickListener);

        // With an UNSPECIFIED spec, the tag reports its natural width, which then becomes the
        // root's fixed width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentTagView.measure(widthMeasureSpec, heightMeasureSpec);

        tagLayoutparams.width = contentTagView.getMeasuredWidth();
        // The height is fixed at 25 dp whatever the measured height.
        tagLayoutparams.height = DisplayUtils.dip2px(dwContext.getActivity(), 25);

        rootView.setLayoutParams(tagLayoutparams);

        rendered = true;
    }

    @Override
    public void showComponentView(DWVideoScreenType type) {
        super.showComponentView(type);
        // no tag view exists when the anchor array was empty
        if (contentTagView == null) {
            return;
        }
        if (type == screenType) {
            contentTagView.setVisibility(View.VISIBLE);
        } else {
            contentTagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateFrame() {
        // Repositions the tag only after a render that created the tag and reached the end.
        if (dwContext == null || interactiveObject == null || contentTagView == null || !rendered) {
            return;
        }

        JSONArray anchorArray = interactiveObject.getAnchorArray();

        if (anchorArray == null || anchorArray.length() == 0) {
            return;
        }

        // Reuses the root's current params so the width and height set during render survive; only
        // the position is recomputed from the anchor.
        FrameLayout.LayoutParams tagLayoutparams =
                (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (tagLayoutparams == null) {
            tagLayoutparams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        String renderOrientataion = interactiveObject.getRenderOrientation();
        float x = -1f;
        float y = -1f;
        if (anchorArray != null && anchorArray.optJSONObject(0) != null) {
            x = (float) anchorArray.optJSONObject(0).optDouble("x");
            y = (float) anchorArray.optJSONObject(0).optDouble("y");
        }
        DWInteractiveObject.assignLayoutParams(dwContext, tagLayoutparams, screenType, x, y, renderOrientataion, false);

        rootView.setLayoutParams(tagLayoutparams);
    }
}
