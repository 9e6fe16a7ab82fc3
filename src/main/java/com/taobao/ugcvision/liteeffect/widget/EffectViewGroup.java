/*
 * Wraps every child added to it in a chain of effect containers, one new instance for each
 * registered effect type, then adds the outermost container to itself. Effects must be registered
 * before children are added, because the chain is built at addView time. effectViews keeps the
 * instance each type got in the latest addView, and the blur setters reach the effects through it.
 */
package com.taobao.ugcvision.liteeffect.widget;

import android.util.ArrayMap;

import com.taobao.gpuviewx.support.gaussian.GaussianBlurViewGroup;
import com.taobao.gpuviewx.support.radial.RadialBlurViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.GPUViewGroup;
import com.taobao.ugcvision.liteeffect.script.ae.effect.Effect;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 这是一个滤镜特效容器
 */
public class EffectViewGroup extends GPUFrameLayout {

    /**
     * Iterates in registration order, and this order decides how effects nest.
     */
    private final Map<Effect.EffectType, Class<? extends GPUViewGroup>> effectViewClasses = new LinkedHashMap<>();
    /**
     * Overwritten on every addView, so the setters reach only the chain of the most recently added
     * child.
     */
    private final ArrayMap<Effect.EffectType, GPUViewGroup> effectViews = new ArrayMap<>();

    public EffectViewGroup(){
        super();
    }

    public EffectViewGroup(boolean backgroundThreadEnable){
        super(backgroundThreadEnable);
    }

    @Override
    public void addView(GPUView gpuView, GPUViewGroup.LayoutParams params) {
        addView(gpuView, params, -1);
    }

    @Override public void addView(GPUView gpuView, GPUViewGroup.LayoutParams params, int index) {
        GPUView contentView = gpuView;

        //遍历所有的滤镜实例，将其作为ViewParent，把contentView添加到最终的效果patriarch中
        for(Map.Entry<Effect.EffectType, Class<? extends GPUViewGroup>> entry:effectViewClasses.entrySet()){
            try {
                //逐一加到每个效果的容器中
                GPUViewGroup effectView = entry.getValue().getConstructor(boolean.class).newInstance(true);
                effectView.addView(contentView, new GPUFrameLayout.LayoutParams(-1, -1));

                // Example: with RadialBlur registered and then GaussianBlur2, the child ends up
                // inside the RadialBlur group, which in turn sits inside the GaussianBlur2 group.
                contentView = effectView;

                effectViews.put(entry.getKey(), effectView);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        //最终效果的基坐落到当前这个EffectViewGroup上
        super.addView(contentView, params, index);
    }

    public void registerEffect(Effect.EffectType typeEnum, Class<? extends GPUViewGroup> viewGroupClass) {
        // Rejects only the exact runtime class of this instance; registering a type again replaces
        // its class but keeps the position it was first given.
        if (viewGroupClass == getClass()) {
            throw new IllegalStateException("You can not register EffectViewGroup as an effect ViewGroup");
        }
        effectViewClasses.put(typeEnum, viewGroupClass);
    }

    public void setGaussianBlurLevel(float level) {
        // Does nothing when no view of this type has been made yet, because instanceof is false
        // for null.
        if (effectViews.get(Effect.EffectType.GaussianBlur2) instanceof GaussianBlurViewGroup) {
            ((GaussianBlurViewGroup) effectViews.get(Effect.EffectType.GaussianBlur2)).setGaussianBlurLevel(level);
        }
    }

    public void setRadialBlurLevel(int level) {
        if (effectViews.get(Effect.EffectType.RadialBlur) instanceof RadialBlurViewGroup) {
            ((RadialBlurViewGroup) effectViews.get(Effect.EffectType.RadialBlur)).setRadialBlurLevel(level);
        }
    }

}
