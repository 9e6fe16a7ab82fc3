/*
 * Binds a visual model to a GPU view and keeps that view in step with the model as time advances.
 * A tree of view models is driven through update, which recurses into the children before running
 * the node's own onUpdate. onUpdate rebuilds the transform and the animators only when the model
 * flags a change: preSetTransform applies the static values first, then bindAnimator attaches the
 * animators. isValid walks the same tree, so one invalid descendant makes every ancestor invalid.
 */
package com.taobao.ugcvision.liteeffect.vm;

import android.util.Size;
import android.view.Gravity;

import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.animator.UgcAnimatorBinder;
import com.taobao.ugcvision.core.animator.UgcAnimatorHandler;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.TLogUtil;
import com.taobao.ugcvision.liteeffect.script.TransformParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 负责装配View
 */
public abstract class BaseViewModel<V extends GPUView, M extends VisualBaseModel> {

    public int gravity = Gravity.LEFT | Gravity.TOP;

    protected ILoader mLoader;

    protected DataManager mDataManager;

    /**
     * Child view models, in insertion order; update and isValid visit them in this order.
     */
    protected final List<BaseViewModel> mChildren = new ArrayList<>();
    public V mRootView;
    public GPUView mTransformView;
    public M mModel;
    public Size mSize;

    public BaseViewModel(V rootView, M model) {
        // Takes the size from the model's width and height and leaves the loader null, so
        // TransformParser.updateTransform later receives a null loader.
        this(rootView, new Size(model.width, model.height), model, null, null);
    }

    public BaseViewModel(V rootView, M model, DataManager DataManager) {
        this(rootView, new Size(model.width, model.height), model, null, DataManager);
    }

    public BaseViewModel(V rootView, Size size, M model, ILoader loader, DataManager DataManager) {
        // The root view also serves as the transform view. MatteViewModel uses the six-argument
        // form to keep the two separate.
        this(rootView, rootView, size, model, loader, DataManager);
    }

    public BaseViewModel(V rootView, GPUView transformView, Size size, M model, ILoader loader, DataManager DataManager) {
        mRootView = rootView;
        mTransformView = transformView;
        mModel = model;
        mSize = size;

        setLoader(loader);
        setDataManager(DataManager);
    }

    public void addChild(BaseViewModel child) {
        // Duplicates are skipped by equals, so adding the same child twice does not update it
        // twice per frame.
        if (!mChildren.contains(child)) {
            mChildren.add(child);
        }
    }

    public void setLoader(ILoader loader) {
        mLoader = loader;
    }

    public void setDataManager(DataManager DataManager) {
        this.mDataManager = DataManager;
    }

    public boolean isValid() {
        // Stays true for an empty child list. It is cleared at the first invalid child, whose
        // class name alone is logged before the loop stops.
        boolean childValid = true;
        for (BaseViewModel child : mChildren) {
            if (!child.isValid()) {
                childValid = false;
                TLogUtil.commitError("BaseViewModel", "childInvalid", child.getClass().getSimpleName());
                break;
            }
        }

        return childValid && mRootView != null && mTransformView != null && mSize != null;
    }

    public M getModel() {
        return mModel;
    }

    public void update(long time) {

        // Children update before this node's onUpdate. Parent models such as EffectViewModel and
        // MatteViewModel therefore read a child's mSize and mRootView after the child has
        // refreshed them.
        for (BaseViewModel child : mChildren) {
            child.update(time);
        }

        onUpdate(time);
    }

    /**
     * 默认transform 不随着时间变化
     */
    protected void onUpdate(long time) {
        M model = getModel();
        // Clearing the flag first means the rebuild runs once per change rather than every frame.
        if (model != null && model.hasTransformChanged) {
            model.hasTransformChanged = false;

            // Update renderable transform
            model.clearAnimators();
            // Old animators are dropped before the transform is re-parsed, so animators built from
            // previous values do not pile up with new ones.
            TransformParser.updateTransform(model, mLoader);
            TransformParser.makeUpAnimatorForModel(model);

            // Static values are written to the view before the animators are bound, and the shared
            // animator handler then receives the current time.
            preSetTransform();
            bindAnimator();

            UgcAnimatorHandler.getInstance().updateFrameTime(time);
            // update size
            mSize = new Size(model.width, model.height);
            // The root view's layout follows the model's size as it is after the transform is
            // re-parsed.
            mRootView.setLayoutParameter(new GPUFrameLayout.LayoutParameter(mSize.getWidth(), mSize.getHeight()));
        }
    }

    /**
     * 2D动画加载到GPUView，每次对应动画参数变化需要重新调用
     */
    public void bindAnimator() {
        GPUView target = mTransformView;
        VisualBaseModel model = getModel();

        // Removes the view's existing animators first, so calling this again after parameters
        // change replaces the set instead of stacking it.
        UgcAnimatorBinder.clearAnimatorsOfView(target);

        Iterator<Map.Entry<String, List<BaseAnimatorModel>>> animatorDataIterator = ((VisualBaseModel) model).animators
                .entrySet()
                .iterator();
        for (Iterator<Map.Entry<String, List<BaseAnimatorModel>>> animatorEntryIter = animatorDataIterator; animatorEntryIter
                .hasNext(); ) {
            Map.Entry<String, List<BaseAnimatorModel>> animatorEntry = animatorEntryIter.next();
            // Every animator in every list of the model's animator map is bound to the same
            // transform view.
            for (BaseAnimatorModel baseAnimatorModel : animatorEntry.getValue()) {
                UgcAnimatorBinder.bindAnimator(target, baseAnimatorModel, model);
            }
        }
    }

    public void preSetTransform() {
        GPUView view = mTransformView;
        M model = getModel();

        // Without an anchor point the view keeps whatever pivot it already had.
        if (model.anchorPoint != null) {
            // reset pivot
            view.setPivotX(model.anchorPoint.x);
            view.setPivotY(model.anchorPoint.y);
        }

        // Model and content values combine: translation and rotation are added, while scale and
        // alpha are multiplied. For example, scaleX 2 with contentScaleX 0.5 gives 1, and alpha
        // 0.8 with contentAlpha 0.5 gives 0.4.
        view.setTranslateX((model.marginLeft + model.contentMarginLeft));
        view.setTranslateY((model.marginTop + model.contentMarginTop));
        view.setScaleX(model.scaleX * model.contentScaleX);
        view.setScaleY(model.scaleY * model.contentScaleY);
        view.setRotation(model.rotate + model.contentRotate);
        view.setAlpha(model.alpha * model.contentAlpha);
    }

}
