/*
 * A layout component that shows a horizontal progress bar whose colours, corner radius, maximum
 * and starting value come from ProgressParams. Progress changes go through setProgressAnimated,
 * which either sets the value directly or, when smooth, steps one unit and leaves the rest to
 * ProgressHandler. The handler advances one unit per interval on the main looper until
 * targetProgress is reached. The fields targetProgress, currentProgress and interval are shared
 * with that handler, and currentProgress also carries the reached value across view recreation.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

public class ProgressComponent extends Component {


    @Override
    public View onCreateView(Context context) {
        return createProgressBar(context);
    }

    public ProgressBar createProgressBar(Context context) {
        final ProgressBar progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        ColorDrawable backDrawable = new ColorDrawable(((ProgressParams)viewParams).progressBackColor);
        Drawable progressDrawable = DrawableFactory.createSolidDrawable(((ProgressParams)viewParams).progressColor, ((ProgressParams)viewParams).progressRadius);
        // With LEFT gravity and a full horizontal scale, the fill's width is proportional to the
        // drawable's level and anchored at the left edge; -1 leaves the height unscaled. The
        // background is listed first in the layers, so it is drawn beneath the fill.
        ScaleDrawable scaleDrawable = new ScaleDrawable(progressDrawable, Gravity.LEFT, 1.0f, -1);
        Drawable[] layers = new Drawable[]{backDrawable, scaleDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        progressBar.setProgressDrawable(layerDrawable);
        progressBar.setMax(((ProgressParams)viewParams).max);
        // A progress already reached survives view recreation. Otherwise the bar starts at
        // initProgress. The value is clamped to the max set above.
        progressBar.setProgress(currentProgress>0?currentProgress:((ProgressParams)viewParams).initProgress);
        // Reads back the clamped value. For example, init-progress 150 with max 100 stores 100.
        currentProgress=progressBar.getProgress();
        // When smooth is on, an animated update is posted to the main looper to run after this
        // creation call returns.
        if(((ProgressParams)viewParams).smooth){
            handler.post(new ProgressRunnable(this));
        }
        return progressBar;
    }

    /**
     * Bound to the main looper, so step messages and the posted ProgressRunnable run on the UI
     * thread whatever thread the caller is on.
     */
    private Handler handler = new ProgressHandler(this,Looper.getMainLooper());

    /**
     * Delay in milliseconds between one-unit steps, read by ProgressHandler.
     */
    int interval;
    /**
     * The highest progress requested so far. It only grows, so a lower request never moves the bar
     * back.
     */
    int targetProgress;
    /**
     * The last progress read back from the view. It is kept after the view goes away, so a
     * recreated bar resumes from it.
     */
    int currentProgress;

    /**
     * Does nothing while the component has no view.
     */
    public void setProgressAnimated(int progress) {
        if (view != null) {
            int targetPg=Math.max(targetProgress,progress);
            targetProgress=targetPg;
            int currentPg=((ProgressBar) view).getProgress();
            // Pending step messages are cancelled so that only the new schedule runs.
            handler.removeMessages(0);
            if(((ProgressParams)viewParams).smooth) {
                // A target equal to max, or a gap of 2 or less, jumps straight to the target.
                // Larger gaps step once now and animate the rest.
                if (targetPg != ((ProgressParams) viewParams).max && (targetProgress - currentPg) > 2) {
                    ((ProgressBar) view).setProgress(currentPg + 1);
                    // The remaining gap is spread over about one second. For example, current 10
                    // and target 60 set 11 now and leave 49 steps, so the interval is 1000/49 = 20
                    // ms. The gap here is always above 2, so the divisor is at least 2.
                    int delt = targetProgress - currentPg - 1;
                    int averageDdelt = delt / 1;
                    interval = 1000 / averageDdelt;
                    handler.sendEmptyMessageDelayed(0, interval);
                } else {
                    // No step is scheduled on this path, because the pending messages were removed
                    // above.
                    interval=0;
                    ((ProgressBar) view).setProgress(targetPg);
                }
            }else{
                ((ProgressBar) view).setProgress(targetPg);
            }
            // Stored on every path, so currentProgress reflects what the view actually shows,
            // including clamping.
            currentProgress=((ProgressBar) view).getProgress();
        }
    }

    protected ProgressParams createParams() {
        return new ProgressParams();
    }

    @Override
    protected AttrParams generateViewParams() {
        return createParams();
    }

    /**
     * Attribute values for the bar. Keys the layout omits keep the field defaults: smooth on, max
     * 100, radius 0 and init progress 0.
     */
    public static class ProgressParams extends AttrParams {

        public String style;
        public boolean smooth = true;
        public int max = 100;
        public int progressColor;
        public int progressBackColor;
        public int progressRadius = 0;
        public int initProgress;

        @Override
        protected void setAttribute(Context context, String key, Object val) {
            switch (key) {
                case "progress-color":
                    progressColor = ColorUtil.parseColor(val);
                    break;
                case "max":
                    max = LayoutUtils.getInt(val, 100);
                    break;
                case "init-progress":
                    initProgress = LayoutUtils.getInt(val, 0);
                    break;
                case "progress-back-color":
                    progressBackColor = ColorUtil.parseColor(val);
                    break;
                case "progress-radius":
                    // Converted to pixels through the context, unlike the other numeric keys.
                    progressRadius = toPixels(context, val);
                    break;
                case "smooth":
                    smooth = LayoutUtils.getBoolean(val, true);
                    break;
                case "type":
                    style = LayoutUtils.getString(val,"line");
                    break;
            }
        }
    }
}
