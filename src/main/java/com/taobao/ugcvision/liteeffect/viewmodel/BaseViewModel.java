/*
 * Binds a GPU view to a script model and keeps the two in step frame by frame. update walks the
 * child view models first and then calls refreshView. refreshView does work only when the model
 * reports a transform change: it clears and re-derives the model's animators, pushes the composed
 * transform and animations onto renderView, and resizes the view from the model's width and
 * height. isValid combines the result of every child up to the first invalid one with null checks
 * on view, renderView and size.
 */
package com.taobao.ugcvision.liteeffect.viewmodel;

import android.util.Size;
import android.view.Gravity;

import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.animation.AnimationScheduler;
import com.taobao.ugcvision.core.animation.AnimatorHelper;
import com.taobao.ugcvision.core.loader.MaterialProvider;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.EncoderLog;
import com.taobao.ugcvision.liteeffect.script.TransformAnimators;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base view model binding a GPU view to its script model.
 */
public abstract class BaseViewModel<V extends GPUView, M extends VisualBaseModel> {

    /**
     * view is the node placed into layouts. renderView receives the transform and animators; it
     * equals view unless the six-argument constructor is given a different one.
     */
    public V           view;
    public GPUView     renderView;
    public M           model;
    public Size        size;
    public int         gravity = Gravity.LEFT | Gravity.TOP;

    protected MaterialProvider loader;
    protected DataManager dataManager;

    /**
     * Child view models, updated before this node refreshes and checked by isValid; addChild keeps
     * each one at most once.
     */
    protected final List<BaseViewModel> mChildren = new ArrayList<>();

    /**
     * Uses the same view for both layout and rendering.
     */
    public BaseViewModel(V view, Size size, M model, MaterialProvider loader, DataManager dataManager) {
        this(view, view, size, model, loader, dataManager);
    }

    public BaseViewModel(V view, GPUView renderView, Size size, M model, MaterialProvider loader, DataManager dataManager) {
        this.view = view;
        this.renderView = renderView;
        this.model = model;
        this.size = size;

        setLoader(loader);
        setDataManager(dataManager);
    }

    /**
     * Takes the size from the model's width and height. The loader stays null until setLoader is
     * called.
     */
    public BaseViewModel(V view, M model) {
        this(view, new Size(model.width, model.height), model, null, null);
    }

    public BaseViewModel(V view, M model, DataManager dataManager) {
        this(view, new Size(model.width, model.height), model, null, dataManager);
    }

    public void setLoader(MaterialProvider loader) {
        this.loader = loader;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public M getModel(){
        return model;
    }

    /**
     * Cancels the render view's running animations first, so animators from an earlier pass are
     * not stacked on the new ones. It then applies every animator from every entry in the model's
     * animator map.
     */
    public void applyAnimators() {
        GPUView view = renderView;
        M element = getModel();
        AnimatorHelper.cancelAnimations(view);

        for (Map.Entry<String, List<BaseAnimatorModel>> entry : element.animators.entrySet()) {
            for (BaseAnimatorModel animatorModel : entry.getValue()) {
                AnimatorHelper.applyAnimator(view, animatorModel, element);
            }
        }
    }

    /**
     * Each property combines the element value with its content counterpart. For example,
     * marginLeft 10 and contentMarginLeft 5 give translateX 15, and scaleX 2 with contentScaleX
     * 0.5 gives scaleX 1. The pivot is left unchanged when anchorPoint is null.
     */
    public void applyTransform(){
        GPUView view = renderView;
        M element = getModel();
        if (element.anchorPoint != null) {
            view.setPivotX(element.anchorPoint.x);
            view.setPivotY(element.anchorPoint.y);
        }
        view.setTranslateX(element.marginLeft + element.contentMarginLeft);
        view.setTranslateY(element.marginTop + element.contentMarginTop);

        view.setScaleX(element.scaleX * element.contentScaleX);
        view.setScaleY(element.scaleY * element.contentScaleY);
        view.setRotation(element.rotate + element.contentRotate);
        view.setAlpha(element.alpha * element.contentAlpha);
    }

    public void addChild(BaseViewModel modelAction) {
        if (!mChildren.contains(modelAction)) {
            mChildren.add(modelAction);
        }
    }

    /**
     * Children refresh first, so a container reading a child's size or view in its own refreshView
     * sees the child's state for this frame.
     */
    public void update(long updateTime) {

        for (BaseViewModel modelAction : mChildren) {
            modelAction.update(updateTime);
        }
        refreshView(updateTime);
    }

    protected void refreshView(long updateTime) {
        M element = getModel();

        // A null model or an unchanged transform skips the whole rebuild. The flag is cleared
        // before the work starts, so each change is handled by one refresh.
        if (element != null && element.hasTransformChanged) {
            element.hasTransformChanged = false;
            element.clearAnimators();
            TransformAnimators.applyTransform(element, loader);
            TransformAnimators.padAnimators(element);
            applyTransform();
            applyAnimators();
            // Runs after the new animators are applied, so the scheduler's frame time is set with
            // them in place.
            AnimationScheduler.getInstance().updateFrameTime(updateTime);
            // The size is replaced from the model on every transform change, and the layout
            // parameters follow it.
            size = new Size(element.width, element.height);
            view.setLayoutParameter(new GPUFrameLayout.LayoutParams(size.getWidth(), size.getHeight()));
        }
    }

    /**
     * Stops at the first invalid child and logs its class name. The node's own null checks are
     * still combined in, but any invalid child already forces false.
     */
    public boolean isValid(){
        boolean valid = true;

        for (BaseViewModel child : mChildren) {
            if (!child.isValid()) {
                EncoderLog.log("BaseViewModel", "childInvalid", child.getClass().getSimpleName());
                valid = false;
                break;
            }
        }
        valid &= view != null && renderView != null && size != null;
        return valid;
    }
}
