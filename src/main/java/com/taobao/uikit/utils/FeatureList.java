package com.taobao.uikit.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.feature.features.Feature2;

import java.util.ArrayList;

/**
 * The features one view carries, in the order they were added. Adding a feature ties it to the
 * view; get is read by the view's callbacks to hand each event to the features.
 */
public class FeatureList<T extends View> {
    private final T host;
    private final ArrayList<Feature2<? super T>> features = new ArrayList<>();
    private Context context;
    private AttributeSet attrs;
    private int defStyle;

    public FeatureList(T host) {
        this.host = host;
    }

    /** Keeps the view's XML settings; features added later read them in constructor(). */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        this.attrs = attrs;
        this.defStyle = defStyle;
    }

    public boolean addFeature(Feature2<? super T> feature) {
        if (feature == null || features.contains(feature)) {
            return false;
        }
        if (context != null) {
            feature.constructor(context, attrs, defStyle);
        }
        feature.setHost(host);
        features.add(feature);
        if (host != null) {
            host.requestLayout();
            host.invalidate();
        }
        return true;
    }

    public boolean contains(Feature2<? super T> feature) {
        return features.contains(feature);
    }

    public boolean removeFeature(Class<? extends Feature2<? super T>> clazz) {
        for (int i = features.size() - 1; i >= 0; i--) {
            if (clazz.isInstance(features.get(i))) {
                features.remove(i).setHost(null);
                return true;
            }
        }
        return false;
    }

    public Feature2<? super T> findFeature(Class<? extends Feature2<? super T>> clazz) {
        for (Feature2<? super T> feature : features) {
            if (clazz.isInstance(feature)) {
                return feature;
            }
        }
        return null;
    }

    public void clearFeatures() {
        for (Feature2<? super T> feature : features) {
            feature.setHost(null);
        }
        features.clear();
    }

    public int size() {
        return features.size();
    }

    @SuppressWarnings("unchecked")
    public <F extends Feature2<? super T>> F get(int index) {
        return (F) features.get(index);
    }
}
