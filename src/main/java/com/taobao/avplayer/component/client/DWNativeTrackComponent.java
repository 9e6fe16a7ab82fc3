/*
 * Shows a clickable tag that moves over the video along a track of anchor points, kept in step
 * with playback. initData splits the anchor array into PathMeasure segments of five points with
 * matching boundary timestamps. renderView builds the DWContentTagView from the first anchor and
 * the title and URL in jsData, and an animator made by setupAnimator drives updateTagPosition
 * through TrackProgressUpdateListener. updateTagPosition maps a playback time to a point on its
 * segment, and update and layoutTagView turn that point's ratios into margins and a layout. Play,
 * pause, seek and screen-change events stop, rebuild and restart the animator, and the paused flag
 * keeps the tag still while the player is paused.
 */
package com.taobao.avplayer.component.client;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.component.client.animation.ProgressInterpolator;
import com.taobao.avplayer.core.component.DWComponent;
import com.taobao.avplayer.core.protocol.DWInteractiveObject;
import com.taobao.avplayer.core.view.DWContentTagView;
import com.taobao.avplayer.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWNativeTrackComponent extends DWComponent implements IDWVideoLifecycleListener2 {
    /**
     * Segment boundary times: entry 0 is the object's start time, and entry i+1 is entry i plus 40
     * per anchor in segment i, so this list holds one entry more than pathMeasures.
     */
    private List<Long> timestamps;
    /**
     * One measured path per track segment, in anchor order; index i pairs with timestamps i and
     * i+1.
     */
    private List<PathMeasure> pathMeasures;
    private DWContentTagView contentTagView;
    private ValueAnimator animator;
    /**
     * Set by a player pause and cleared on play. While it is true, startAnimation does nothing,
     * and seeks or screen changes only reposition the tag.
     */
    private boolean paused;
    /**
     * The time the current animator starts from. initData sets it to the object's start, and
     * setupAnimator moves it to the playback position, which shortens getDuration.
     */
    private float startTime;
    private float endTime;
    /**
     * The last time taken from a seek or an animator update; resumeAnimation restarts from here.
     */
    private float currentTime;

    @Override
    protected void onViewBound(View rootView) {
    }

    @Override
    public void destroy() {
        super.destroy();
        context.getVideo().unregisterIVideoLifecycleListener(this);
        stopAnimation();
        if (contentTagView != null) {
            contentTagView.destroy();
        }
    }

    public DWNativeTrackComponent(DWContext dwContext, DWInteractiveObject DWInteractiveObject, DWVideoScreenType dwVideoScreenType) {
        super(dwContext, DWInteractiveObject, dwVideoScreenType);
        // Registers for play, pause and seek events so the animation follows the player; destroy
        // unregisters.
        context.getVideo().registerIVideoLifecycleListener(this);
    }

    @Override
    public void hideComponentView() {
        super.hideComponentView();
        if (contentTagView != null) {
            contentTagView.setVisibility(View.GONE);
        }
        stopAnimation();
    }

    @Override
    protected void init() {
        super.init();
        DWNativeComponentInstance instance = new DWNativeComponentInstance(context);
        instance.component = this;
        componentInstance = instance;
        // Both lists must exist before initData, which appends to them.
        pathMeasures = new ArrayList<>();
        timestamps = new ArrayList<>();
        initData();
    }

    @Override
    protected void initView() {
        rootView = new FrameLayout(mContext);
        rootView.setVisibility(View.GONE);
    }

    @Override
    public boolean isHandleForceShowOrHideForView() {
        return false;
    }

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
    public void onVideoClose() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError(Object o, int i, int i1) {
    }

    @Override
    public void onVideoInfo(Object o, long i, long i1, long extra, Object obj) {
    }

    @Override
    public void onVideoPause(boolean byKey) {
        pauseAnimation();
    }

    @Override
    public void onVideoPlay() {
        resumeAnimation();
    }

    @Override
    public void onVideoPrepared(Object o) {
    }

    @Override
    public void onVideoProgressChanged(int totalSize, int currentPos, int percent) {
    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType screenType) {
        // The animator is rebuilt from the player position only when the player switches to the
        // screen type this track was created for. If that position is outside the track,
        // setupAnimator builds nothing and the tag stays put.
        if (this.screenType == screenType) {
            stopAnimation();
            setupAnimator(context.getVideo().getCurrentPosition());
            if (paused) {
                updateTagPosition(context.getVideo().getCurrentPosition());
            } else {
                startAnimation();
            }
        }
    }

    @Override
    public void onVideoSeekTo(int time) {
        // The seek target is kept even when the screen type differs, so a later play resumes from
        // it.
        currentTime = time;
        if (this.screenType == context.screenType()) {
            stopAnimation();
            setupAnimator(currentTime);
            if (paused) {
                // While paused, the tag is placed at the player's reported position rather than at
                // the seek target.
                updateTagPosition(context.getVideo().getCurrentPosition());
            } else {
                startAnimation();
            }
        }
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void renderView() {
        // 没有轨迹信息不显示tag
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final JSONArray anchorArray = interactiveObject.getAnchorArray();
        // With no anchors, the component is marked rendered without a tag; contentTagView stays
        // null, so showComponentView returns early.
        if (anchorArray == null || anchorArray.length() == 0) {
            rendered = true;
            return;
        }

        String renderOrientation = interactiveObject.getRenderOrientation();// B 表示内容出现的位置靠底部，L 表示内容出现的位置靠左边

        // Initial placement comes from the first anchor. Each value is -1 when that entry is not a
        // JSON object, and NaN when it lacks the key, as org.json's optDouble does.
        float x = anchorArray.optJSONObject(0) != null ? (float) anchorArray.optJSONObject(0).optDouble("x") : -1, y = anchorArray.optJSONObject(0) != null ? (float) anchorArray.optJSONObject(0).optDouble("y") : -1;
        DWInteractiveObject.assignLayoutParams(context, params, screenType, x, y, renderOrientation, false);

        DWContentTagView.TagOrientation orientation;
        // The tag points right for LT and LB, and left for every other value, including null.
        if ("LT".equals(renderOrientation) || "LB".equals(renderOrientation)) {
            orientation = DWContentTagView.TagOrientation.RIGHT;
        } else {
            orientation = DWContentTagView.TagOrientation.LEFT;
        }
        contentTagView = new DWContentTagView(mContext, orientation);
        rootView.addView(contentTagView);

        String jsData = interactiveObject.getJsData();
        if (TextUtils.isEmpty(jsData)) {
            jsData = "{}";
        }
        JSONObject jsDataJson = null;
        try {
            jsDataJson = new JSONObject(jsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed jsData returns before rendered is set, leaving the tag without text or a click
        // listener.
        if(jsDataJson == null){
            return;
        }
        String contentTitle = jsDataJson.optString("contentTitle") != null ?
                jsDataJson.optString("contentTitle") : " ";
        String contentUrl = jsDataJson.optString("contentUrl") != null ?
                jsDataJson.optString("contentUrl") : " ";

        // optString returns an empty string for a missing key, so without a title the tag keeps
        // its default text.
        if (!TextUtils.isEmpty(contentTitle)) {
            contentTagView.setText(contentTitle);
        }
        contentTagView.setOnClickListener(new TrackClickListener(this, contentUrl));

        // The tag is measured unconstrained so the root takes its natural width, while the height
        // is fixed at 25 dp.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentTagView.measure(widthMeasureSpec, heightMeasureSpec);
        params.width = contentTagView.getMeasuredWidth();
        params.height = DisplayUtils.dip2px(context.getActivity(), 25);
        rootView.setLayoutParams(params);
        rendered = true;
    }

    @Override
    public void showComponentView(DWVideoScreenType dwVideoScreenType) {
        super.showComponentView(dwVideoScreenType);
        if (contentTagView == null) {
            return;
        }
        // Showing the tag restarts the animator from the current playback position. Any other
        // screen type hides the tag and stops the animator.
        if (dwVideoScreenType == this.screenType) {// 该轨道的展示屏幕类型
            contentTagView.setVisibility(View.VISIBLE);
            stopAnimation();
            setupAnimator(context.getVideo().getCurrentPosition());
            startAnimation();
        } else {
            stopAnimation();
            contentTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a ratio point into margins on params and then lays the view out at once, anchoring
     * the tag's corner by orientation. Screen size depends on the track's screen type, and the
     * video surface size is refitted when the player is on another screen type.
     */
    private void layoutTagView(@NonNull DWContext context, View view, @NonNull FrameLayout.LayoutParams params, @NonNull DWVideoScreenType screenType, float Xratio, float Yratio, String orientation) {
        if (context == null || params == null) {
            return;
        }
        int left, top, screenWidth, screenHeight;

        // For landscape full screen, the real height is used as the width and the real width as
        // the height.
        if (screenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
            screenWidth = DisplayUtils.getRealHeightInPx(context.getActivity());
            screenHeight = DisplayUtils.getRealWithInPx(context.getActivity());
        } else if (screenType == DWVideoScreenType.PORTRAIT_FULL_SCREEN) {
            screenWidth = DisplayUtils.getRealWithInPx(context.getActivity());
            screenHeight = DisplayUtils.getRealHeightInPx(context.getActivity());
        }else {
            screenWidth = context.mWidth;
            screenHeight = context.mHeight;
        }

        int videoWidth = context.getVideo().getSurfaceWidth();
        int videoHeight = context.getVideo().getSurfaceHeight();

        float videoRatio = (float) videoWidth / videoHeight;
        float screenRatio = (float) screenWidth / screenHeight;

        // The video is fitted inside the screen. Example: a 1920x1080 surface (ratio 1.78) on a
        // 1080x1920 screen (ratio 0.5625) becomes 1080 wide and 607 high.
        if (context.screenType() != screenType) {
            if (videoRatio > screenRatio) {
                videoHeight = (int) (screenWidth / videoRatio);
                videoWidth = screenWidth;
            } else {
                videoWidth = (int) (screenHeight * videoRatio);
                videoHeight = screenHeight;
            }
        }

        // 因为拿到的坐标点只是百分比，这里要把百分比转化成实际宽高
        if (orientation.equals("RB")) {
            // For RB the tag's top-left corner sits at the point. Example: a 1000x500 video with x
            // 0.3 and y 0.4 gives leftMargin 300 and topMargin 200.
            left = (int) (videoWidth * Xratio);
            top = (int) (videoHeight * Yratio);
            params.leftMargin = left;
            params.topMargin = top;
        } else if (orientation.equals("RT")) {
            // For RT the tag's left edge is at x and its bottom edge at y, so the margin is
            // measured up from the bottom.
            left = (int) (videoWidth * Xratio);
            int bottom = (int) (videoHeight * (1 - Yratio));
            params.leftMargin = left;
            params.bottomMargin = bottom;
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            // The layout top is derived from the screen height, since the margin counts from the
            // bottom edge.
            top = screenHeight - bottom - rootView.getMeasuredHeight();
        } else if (orientation.equals("LB")) {
            // For LB the tag's right edge is at x and its top at y; left for layout comes from the
            // screen width.
            top = (int) (videoHeight * Yratio);
            int right = (int) (videoWidth * (1 - Xratio));
            left = screenWidth - right - rootView.getMeasuredWidth();
            params.topMargin = top;
            params.rightMargin = right;
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (orientation.equals("LT")) {
            // For LT the tag's bottom-right corner sits at the point, and both layout coordinates
            // are derived from the screen size.
            int right = (int) (videoWidth * (1 - Xratio));
            int bottom = (int) (videoHeight * (1 - Yratio));
            left = screenWidth - right - rootView.getMeasuredWidth();
            top = screenHeight - bottom - rootView.getMeasuredHeight();
            params.rightMargin = right;
            params.bottomMargin = bottom;
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        } else {
            // Any other orientation lays the view at the top-left without changing margins.
            left = 0;
            top = 0;
        }
        // A video narrower than the screen is centred horizontally. Example: a 1080 screen and an
        // 810 video add 135 to the horizontal margin. Otherwise the vertical margin shifts by half
        // the difference between the video and screen heights.
        if (videoRatio < screenRatio) {
            if ((params.gravity & Gravity.LEFT) == Gravity.LEFT) {
                params.leftMargin += (screenWidth - videoWidth) / 2;
                left += (screenWidth - videoWidth) / 2;
            } else if ((params.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                params.rightMargin += (screenWidth - videoWidth) / 2;
                left -= (screenWidth - videoWidth) / 2;
            }
        } else {
            if ((params.gravity & Gravity.TOP) == Gravity.TOP) {
                params.topMargin -= (videoHeight - screenHeight) / 2;
                top -= (videoHeight - screenHeight) / 2;
            } else if ((params.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                params.bottomMargin -= (videoHeight - screenHeight) / 2;
                top += (videoHeight - screenHeight) / 2;
            }
        }

        // The view is positioned immediately from its measured size, as well as through the
        // margins set above.
        view.layout(left, top, left + rootView.getMeasuredWidth(), top + rootView.getMeasuredHeight());
    }

    private void resumeAnimation() {
        // paused is cleared even when the screen type differs, so a later screen change can
        // animate.
        paused = false;
        if (context.screenType() != screenType) {
            return;
        }
        stopAnimation();
        setupAnimator(currentTime);
        startAnimation();
    }

    private void startAnimation() {
        // Nothing starts when setupAnimator built no animator because the time was out of range,
        // or while paused.
        if (animator != null && !paused) {
            animator.start();
        }
    }

    private float getEndTime() {
        return endTime;
    }

    private void pauseAnimation() {
        paused = true;
        if (animator == null) {
            return;
        }
        stopAnimation();
    }

    private void setupAnimator(float startTime) {
        // A time at or before the object's start, or after its end, returns without building,
        // leaving animator as stopAnimation left it.
        if (startTime > interactiveObject.getEndTime()
                || startTime <= interactiveObject.getStartTime()) {
            return;
        }
        this.startTime = startTime;
        // The animator runs 0 to 1 over the end time minus startTime. Example: an end of 5000 and
        // a start of 1200 last 3800; ProgressInterpolator receives both times.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new ProgressInterpolator(getStartTime(), getEndTime()));
        animator.setDuration(getDuration());
        animator.addUpdateListener(new TrackProgressUpdateListener(this));
    }

    /**
     * Takes a playback time, not a 0..1 fraction. Example: with the object starting at 1000, time
     * 1300 gives segment 1 between timestamps 1200 and 1400, so a fraction of 0.5 places the tag
     * halfway along that segment.
     */
    final void updateTagPosition(float progress) {
        currentTime = progress;
        float[] aCoordinates = new float[2];
        float[] aTan = new float[2];
        int index = getSegmentIndex(currentTime);
        // An index past the last segment leaves the tag where it is. timestamps has one extra
        // entry, so index + 1 stays in range here.
        if (index >= 0 && index < pathMeasures.size()) {
            float currentSegmentLength = pathMeasures.get(index).getLength();
            Long lastTimestamp = timestamps.get(index);
            Long nextTimestamp = timestamps.get(index + 1);
            float segmentTime = (progress - lastTimestamp) / (nextTimestamp - lastTimestamp);
            if (segmentTime < 0) {
                segmentTime = 0;
            } else if (segmentTime > 1) {
                segmentTime = 1;
            }
            pathMeasures.get(index).getPosTan(currentSegmentLength * segmentTime, aCoordinates,
                    aTan);


            // 如果没有找到最匹配的点，取上一点
            if (aCoordinates[0] == 0 && aCoordinates[1] == 0) {
                JSONArray anchorArray = interactiveObject.getAnchorArray();
                // The fallback is the segment's first anchor (index × 5), clamped to the last
                // anchor.
                int _index = (index * 5) >= anchorArray.length() ? (anchorArray.length() - 1) : (index * 5);
                aCoordinates[0] = (float) anchorArray.optJSONObject(_index).optDouble("x");
                aCoordinates[1] = (float) anchorArray.optJSONObject(_index).optDouble("y");
            }
            // The point is a pair of x/y ratios, not pixels; update turns them into layout.
            update(aCoordinates[0], aCoordinates[1]);
        }
    }

    private int getSegmentIndex(float time) {
        // 计算当前index
        if (time <= interactiveObject.getStartTime()) {
            time = interactiveObject.getStartTime();
        }

        // 在最后一个anchor停的时候
        if (time > interactiveObject.getEndTime()) {
            time = interactiveObject.getEndTime();
        }

        // 每段轨迹时长为200
        return (int) Math.floor((time - interactiveObject.getStartTime()) / 200);
    }

    private long getDuration() {
        // Because startTime moves to the playback position, the duration after a seek covers only
        // the remaining part.
        return (long) (getEndTime() - getStartTime());
    }

    private float getStartTime() {
        return startTime;
    }

    /**
     * Example: 12 anchors give two full segments, anchors 0–5 and 5–10, plus a remainder of
     * anchors 10–11. Their timestamps are start, +200, +400 and +480.
     */
    private void initData() {
        startTime = interactiveObject.getStartTime();
        endTime = interactiveObject.getEndTime();
        JSONArray anchorArray = interactiveObject.getAnchorArray();
        // With no anchors both lists stay empty, so updateTagPosition never moves the tag.
        if (anchorArray == null) {
            return;
        }
        int length = anchorArray.length();
        if (length == 0) {
            return;
        }
        timestamps.add(interactiveObject.getStartTime());
        int segmentCount = length / 5;
        int reminder = length % 5;
        int anchorIndex = 0;
        int anchorIndex2 = 0;
        int stampIndex = 0;

        while (anchorIndex < segmentCount) {
            Path p1 = new Path();
            // 移动到第一个点
            p1.moveTo((float) anchorArray.optJSONObject(anchorIndex2).optDouble("x"),
                    (float) anchorArray.optJSONObject(anchorIndex2).optDouble("y"));
            // 连接点1与点2
            p1.lineTo((float) anchorArray.optJSONObject(anchorIndex2 + 1).optDouble("x"),
                    (float) anchorArray.optJSONObject(anchorIndex2 + 1).optDouble("y"));
            // 连接点2与点3
            p1.lineTo((float) anchorArray.optJSONObject(anchorIndex2 + 2).optDouble("x"),
                    (float) anchorArray.optJSONObject(anchorIndex2 + 2).optDouble("y"));
            // 连接点3与点4
            p1.lineTo((float) anchorArray.optJSONObject(anchorIndex2 + 3).optDouble("x"),
                    (float) anchorArray.optJSONObject(anchorIndex2 + 3).optDouble("y"));
            // 连接点4与点5
            p1.lineTo((float) anchorArray.optJSONObject(anchorIndex2 + 4).optDouble("x"),
                    (float) anchorArray.optJSONObject(anchorIndex2 + 4).optDouble("y"));

            // Joining to the next segment's first anchor keeps consecutive segments connected
            // without a gap.
            if (anchorIndex2 + 5 < length) {
                p1.lineTo((float) anchorArray.optJSONObject(anchorIndex2 + 5).optDouble("x"),
                        (float) anchorArray.optJSONObject(anchorIndex2 + 5).optDouble("y"));
            }
            PathMeasure pathMeasure = new PathMeasure(p1, false);
            pathMeasures.add(pathMeasure);
            // A full segment spans 5 × 40 = 200, the same step getSegmentIndex divides by.
            timestamps.add(timestamps.get(stampIndex) + 5 * 40);

            anchorIndex++;
            anchorIndex2 += 5;
            stampIndex++;
        }

        if (reminder > 0) {
            Path p1 = new Path();
            // 移动到第一个点
            p1.moveTo((float) anchorArray.optJSONObject(anchorIndex2).optDouble("x"),
                    (float) anchorArray.optJSONObject(anchorIndex2).optDouble("y"));
            anchorIndex2++;

            // 连接最后一个点
            while (true) {
                if (anchorIndex2 < length) {
                    p1.lineTo((float) anchorArray.optJSONObject(anchorIndex2).optDouble("x"),
                            (float) anchorArray.optJSONObject(anchorIndex2).optDouble("y"));
                    anchorIndex2++;
                } else {
                    break;
                }
            }

            PathMeasure pathMeasure = new PathMeasure(p1, false);
            pathMeasures.add(pathMeasure);
            // A remainder segment spans 40 per leftover anchor. A single leftover anchor gives a
            // path with only a moveTo, whose measured length is 0.
            timestamps.add(timestamps.get(stampIndex) + reminder * 40);
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            // Nulling after cancel makes startAnimation a no-op until setupAnimator builds a new
            // animator.
            animator.cancel();
            animator = null;
        }
    }

    private void update(float Xratio, float Yratio) {

        ViewGroup.LayoutParams lpa = rootView.getLayoutParams();
        FrameLayout.LayoutParams oldParams = null;
        if (lpa != null) {
            oldParams = (FrameLayout.LayoutParams) lpa;
        }
        // The root's existing params are reused when present, and the cast assumes they are
        // FrameLayout params.
        FrameLayout.LayoutParams params = oldParams != null ? oldParams : new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // -1 marks the fallback from renderView and hides the root instead of placing it.
        if (Xratio == -1 || Yratio == -1) {
            rootView.setVisibility(View.GONE);
            return;
        }
        String renderOrientation = interactiveObject.getRenderOrientation();
        if (TextUtils.isEmpty(renderOrientation)) {
            // An empty render orientation defaults to RB, with the tag's top-left corner at the
            // point.
            renderOrientation = "RB";
        }
        layoutTagView(context, rootView, params, screenType, Xratio, Yratio, renderOrientation);
    }
}
