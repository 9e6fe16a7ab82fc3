/*
 * Shows a video inside a layout node: a rounded root view holds a cover, and the shared
 * VideoPlaybackManager singleton plays the video over that cover in place. The cover is one of
 * three things: an image with a centered play icon, the rendered first child node, or a pooled
 * live card. applyAttrs parses the node attributes into a VideoParams model, sizes the cover from
 * the measured result, and registers the cover with the manager. Playback starts go through a
 * static DelayedPoster shared by every instance, so one component can cancel or block another's
 * queued start. Page, visibility and list-scroll messages then drive starting, pausing and
 * releasing, and a click stops playback and may navigate to a video page.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.card.CardPool;
import com.taobao.android.layoutmanager.res.R;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.Globals;
import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageAdapter;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.Scrollable;
import com.taobao.tao.flexbox.layoutmanager.module.element.ScrollChangeListener;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.util.DrawableUtils;
import com.taobao.tao.flexbox.layoutmanager.video.VideoCallback;
import com.taobao.tao.flexbox.layoutmanager.video.VideoFeedParser;
import com.taobao.tao.flexbox.layoutmanager.video.VideoPlaybackManager;
import com.taobao.tao.flexbox.layoutmanager.video.model.VideoParams;
import com.taobao.tao.flexbox.layoutmanager.video.playback.CardPlayback;
import com.taobao.tao.flexbox.layoutmanager.view.RoundRectClipFeature;
import com.taobao.tao.flexbox.layoutmanager.view.RoundedCornerLayout;
import com.taobao.tao.flexbox.layoutmanager.view.TNodeImageView;
import com.taobao.taolive.uikit.livecard.TLWeiTaoCard;
import com.taobao.taolive.uikit.livecard.TaoliveCardv2;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoComponent extends Component implements ListViewComponent.DetachListener, Scrollable, MessageHandler, ScrollChangeListener, VideoCallback {
   /**
    * Loaded lazily on the first image cover and then reused by every instance.
    */
   private static Drawable playIconDrawable;
   /**
    * Static, so cancelPending from any instance drops every instance's queued starts, and
    * shouldAutoplay sees starts queued by other components.
    */
   private static DelayedPoster playDelayer = new DelayedPoster();
   /**
    * Set in createRootLayout only when the node has a list ancestor; when null,
    * getVideoBottomRange uses a visible height of 0.
    */
   private ListViewComponent listView;
   /**
    * Play icon size in pixels; applyAttrs resets both to 68dp on each measure or layout pass
    * before the playIconWidth and playIconHeight attributes may override them.
    */
   private int playIconWidth;
   private int playIconHeight;
   /**
    * Set by onListDetached; while true, detach does not return live cards to CardPool.
    * addCoverView clears it.
    */
   private boolean coverDetached;
   /**
    * View of the rendered first child placed in the cover layout; it is kept so the next attach
    * can remove it first.
    */
   private View embeddedView;
   /**
    * Read from the player model's videoType key. Type 1 opens a video page on click and skips
    * resetPlayback; type 2 uses pooled cards as cover and makes attachView and detachView no-ops.
    */
   protected int videoType;
   private VideoParams videoModel;
   private View mCoverView;
   private boolean mShowPlay;
   private int mVideoHeight;
   private int mVideoWidth;
   /**
    * Height-to-width ratio parsed from the scale attribute; -1 means unset, and startAutoplay then
    * uses mVideoHeight.
    */
   private double mScale = -1.0D;
   /**
    * Reset to true on each parse; applyAttrs installs the click listener only while it is true.
    */
   private boolean mFullScreen = true;
   private boolean mAutoplay = false;
   /**
    * Replaced only when the player model has a non-empty isSimpleLayer value, where "1" means
    * true; it selects the single-video page in openVideoPage.
    */
   private boolean simpleLayer = true;
   /**
    * Consumed by the first will-appear or will-disappear message with state 0, so the initial
    * autoplay is scheduled once.
    */
   public boolean initialAutoplayPending = true;
   /**
    * Cleared when the full-screen page opens so repeated taps do not open it twice; onpageappear
    * and onwillappear set it again.
    */
   public boolean fullPageOpenable = true;

   /**
    * Runs the subclass hooks, then resets any current playback before a type 1 video opens its
    * page, and only then sends the tracking messages.
    */
   final void handleVideoClick(View clickedView) {
      this.prepareClick();
      this.finishClick();
      this.resetPlayback();
      if(this.videoType == 1) {
         this.openVideoPage(this.node.getContext());
      }

      if(this.node.getAttr("trackinfo") != null) {
         this.sendMessage(this.getNode(), "click", (String)null, (Map)null, (PlaybackCallback)null);
      }

      // feedId is present only once applyVideoParams has built a model; otherwise an empty map is
      // sent.
      HashMap params = new HashMap<>();
      VideoParams model = this.videoModel;
      if(model != null) {
         params.put("feedId", model.feedId);
      }

      this.sendMessage(this.getNode(), "onvideoclick", (String)null, params, (PlaybackCallback)null);
   }

   /**
    * Removes the previously embedded view before rendering again, so the same child view is never
    * added twice; returns whether a child view was placed.
    */
   private boolean tryAttachVideoView(View container) {
      this.detachPlayerView(container);
      return this.attachPlayerView(container);
   }

   // Renders the first child node into the container instead of the default cover image.
   private boolean attachPlayerView(View container) {
      // Needs a ViewGroup container and at least one child node; the child is laid out first if
      // needed so its view has bounds before rendering.
      if(container instanceof ViewGroup && this.node != null && this.node.children != null && this.node.children.size() > 0) {
         LayoutNode child = this.node.children.get(0);
         if(child != null) {
            if(child.needsLayout()) {
               child.layout();
            }

            child.renderWith(this.node.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(this.mVideoWidth, this.mVideoHeight);
            this.embeddedView = child.getView();
            // A view can have only one parent, and addView on a view that still has one throws, so
            // it is detached from its old parent first.
            if(this.embeddedView.getParent() != null) {
               ((ViewGroup)this.embeddedView.getParent()).removeView(this.embeddedView);
            }

            ((ViewGroup)container).addView(this.embeddedView, -1, layoutParams);
            return true;
         }
      }

      // Returning false makes createCoverView fall back to the cover image and play icon.
      return false;
   }

   private void detachPlayerView(View container) {
      View embedded = this.embeddedView;
      if(embedded != null) {
         ((ViewGroup)container).removeView(embedded);
         this.embeddedView = null;
      }
   }

   // Vertical offset of this node inside its enclosing cell or header.
   private int getOffsetInCell() {
      // Adds this node's y to the y of each ancestor below the nearest cell or header; that cell's
      // own y is not added. Example: node y 10 inside a parent at y 30 inside a cell gives 40.
      int y = this.measureResult.y;
      LayoutNode current = this.node;
      while(true) {
         current = current.getParent();
         if(current == null || current.getType().equals("cell") || current.getType().equals("header")) {
            return y;
         }

         y += current.getMeasureResult().y;
      }
   }

   private boolean shouldAutoplay() {
      // The pending-task check keeps a second start from being queued while one is waiting;
      // because the poster is static, a start queued by another component also blocks this one.
      return VideoPlaybackManager.getInstance().isIdle() && this.mAutoplay && !this.isHalfHide() && !playDelayer.hasPendingTasks();
   }

   private boolean openDetailPage() {
      // Handles only type 0, and returns true even when no detail URL is found so the caller does
      // not go on to open another page.
      if(this.videoType == 0) {
         String pageName = this.getStringOption("pageName");
         if(pageName == null) {
            pageName = this.getStringOption("utPageName");
         }

         JSONObject data = (JSONObject)this.node.getAnimationValue();
         JSONObject feed;
         String detailUrl;
         // The URL comes from data.feed.detailUrl; a missing feed gives an empty string, and then
         // no navigation happens.
         if(data != null && data.containsKey("feed") && (feed = data.getJSONObject("feed")) != null) {
            detailUrl = feed.getString("detailUrl");
         } else {
            detailUrl = "";
         }

         if(!TextUtils.isEmpty(detailUrl)) {
            Nav.cg(Globals.getApplication()).nG(appendSourcePageName(detailUrl, pageName));
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean isSimpleLayer() {
      // A global force flag from LayoutUtils overrides the per-video setting.
      return this.simpleLayer || LayoutUtils.isSimpleLayerForced();
   }

   private void addCoverView() {
      // Called only when mCoverView is null, so each root view gets one cover until detach clears
      // it.
      this.coverDetached = false;
      this.mCoverView = this.createCoverView(this.node.getContext(), this.getVideoModel());
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.mVideoWidth, this.mVideoHeight);
      // When the root already has children, the cover is inserted at index 0 so it is drawn
      // beneath them.
      if(((RoundedCornerLayout)this.view).getChildCount() > 0) {
         ((RoundedCornerLayout)this.view).addView(this.mCoverView, 0, layoutParams);
      } else {
         ((RoundedCornerLayout)this.view).addView(this.mCoverView, layoutParams);
      }
   }

   private void scheduleAutoplay() {
      // The delay comes from the tnode/play_delay_time config key, defaulting to 600; a value that
      // fails to parse also gives 600. The runnable checks again at run time and then calls
      // startVideo, which waits another 600 ms, so with defaults playback starts about 1200 ms
      // after scheduling.
      if(this.shouldAutoplay()) {
         int delay;
         try {
            delay = Integer.valueOf(OrangeConfig.getInstance().getConfig("tnode", "play_delay_time", "600"));
         } catch (Exception e) {
            e.printStackTrace();
            delay = 600;
         }

         playDelayer.postDelayed(new Runnable() {
            public void run() {
               if(VideoComponent.this.shouldAutoplay()) {
                  VideoComponent.this.startVideo();
               }
            }
         }, delay);
      }
   }

   private VideoParams getVideoModel() {
      return this.videoModel;
   }

   private int getVideoType() {
      return this.videoType;
   }

   /**
    * Cancels every queued start and destroys the manager's current player, passing whether that
    * player belongs to this component; ownership is computed before the cancel.
    */
   private void resetPlayback() {
      if(this.videoType == 1) {
         return;
      }

      boolean current = VideoPlaybackManager.getInstance().isCurrent(this.getVideoId());
      playDelayer.cancelPending((Object)null);
      VideoPlaybackManager.getInstance().destroyCurrent(current);
   }

   private boolean isVideoListV2Enabled() {
      // Only the exact string "true" enables the video list page.
      return TextUtils.equals("true", OrangeConfig.getInstance().getConfig("weitao_switch", "video_list_v2_degree", "false"));
   }

   /**
    * Passes the list scroll state to image covers only; other cover types ignore it.
    */
   private void setCoverScrollState(View cover, int state) {
      if(cover instanceof TNodeImageView) {
         ((TNodeImageView)cover).setScrollState(state);
      }
   }

   /**
    * Returns the URL unchanged when it is empty or contains '#'. Otherwise it adds '?' or '&',
    * each non-empty param followed by '&', then removes the last character. Example: "a?x=1" with
    * "b=2" and null gives "a?x=1&b=2"; "a" with only null params gives "a?" and then "a".
    */
   public static String appendQueryParams(String baseUrl, String... params) {
      if(TextUtils.isEmpty(baseUrl)) {
         return baseUrl;
      }

      if(baseUrl.contains("#")) {
         return baseUrl;
      }

      StringBuilder resultUrl = new StringBuilder(baseUrl);
      if(params != null && params.length > 0) {
         if(baseUrl.contains("?")) {
            resultUrl.append("&");
         } else {
            resultUrl.append("?");
         }

         for(String param : params) {
            if(!TextUtils.isEmpty(param)) {
               resultUrl.append(param + "&");
            }
         }
         resultUrl.deleteCharAt(resultUrl.length() - 1);
      }
      return resultUrl.toString();
   }

   public static String appendSourcePageName(String url, String pageName) {
      if(TextUtils.isEmpty(url)) {
         return url;
      }
      if(TextUtils.isEmpty(pageName)) {
         return url;
      }
      // pageName is appended as given, without URL encoding.
      return appendQueryParams(url, "sourcePageName=" + pageName);
   }

   /**
    * Runs only while fullPageOpenable is true; a type 0 video is handled entirely by
    * openDetailPage.
    */
   private void openVideoPage(Context context) {
      JSONObject data = (JSONObject)this.node.getAnimationValue();
      if(!this.fullPageOpenable) {
         return;
      }

      if(this.openDetailPage()) {
         return;
      }

      Bundle extras = new Bundle();

      try {
         // When the manager is playing a different component's video, that playback is stopped
         // before leaving the page.
         if(!VideoPlaybackManager.getInstance().isIdle() && !VideoPlaybackManager.getInstance().isCurrent(this.getVideoId())) {
            this.stopVideo();
         }

         // The token comes from the manager; without one, playback is stopped as well.
         String token = this.getVideoToken();
         if(TextUtils.isEmpty(token)) {
            this.stopVideo();
         }

         // In the full-screen path the token and the parsed feed travel in the extras, and the
         // page is chosen from the list switch and simpleLayer.
         if(this.isFullScreenVideoEnabled()) {
            extras.putString("token", this.getVideoToken());
            extras.putString("videoFeed", JSONObject.toJSONString(VideoFeedParser.parseVideoFeed(data, this.videoModel)));
            boolean trackSpm = true;
            String url = "http://h5.m.mall.example/we/timeline.htm";
            if(this.isVideoListV2Enabled()) {
               url = "http://h5.m.mall.example/we/videolist.htm";
            }

            // Example: token "t" with simpleLayer false gives the list page with ?token=t; with
            // simpleLayer true it gives the single-video page with ?token=t, and spm tracking is
            // skipped.
            if(!TextUtils.isEmpty(token)) {
               if(!this.isSimpleLayer()) {
                  url = url + "?token=" + token;
               } else {
                  url = "http://h5.m.mall.example/we/singlevideo.htm?token=" + token;
                  trackSpm = false;
               }
            } else if(this.isSimpleLayer()) {
               url = "http://h5.m.mall.example/we/singlevideo.htm";
               trackSpm = false;
            }

            this.fullPageOpenable = false;
            // spm comes from tabspm, falling back to spm, and goes both into the tracker's
            // next-page properties and into the extras.
            if(trackSpm && data.getJSONObject("feed") != null) {
               Map<String, String> properties = new HashMap<>();
               String spm = this.getStringOption("tabspm");
               if(spm == null) {
                  spm = this.getStringOption("spm");
               }

               properties.put("spm-url", spm);
               UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
               extras.putString("spm-url", spm);
            }

            Nav.cg(Globals.getApplication()).j(extras).nG(url);
         } else {
            // When full-screen video is off, the URL is assembled by buildFullPageUrl.
            String url = this.buildFullPageUrl(token);
            Nav.cg(Globals.getApplication()).nG(url);
         }

         // Applies the zoom-in enter animation only when the context is an Activity.
         if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.zoomin, 0);
         }
      } catch (Exception e) {
         // Any exception during navigation is printed and swallowed, so the click never crashes.
         e.printStackTrace();
      }
   }

   /**
    * Adds the top of the cell view's parent, the offset inside the cell and the measured height;
    * any exception, such as a missing cell view, gives 0, which isGone treats as gone.
    */
   private int getVideoBottom() {
      int top;
      int height;
      try {
         top = ((View)this.node.findCellOrTabChild().getView().getParent()).getTop() + this.getOffsetInCell();
         height = this.measureResult.height;
      } catch (Exception e) {
         return 0;
      }
      return top + height;
   }

   /**
    * Bottom limit for isHalfHide: the list's visible height on screen plus half the video height.
    * Example: visible 1000 and video 400 give 1200, so a bottom at 1200 or lower on the page means
    * more than half is below.
    */
   private int getVideoBottomRange() {
      int half = this.mVideoHeight / 2;
      ListViewComponent list = this.listView;
      int visibleHeight;
      if(list != null && list.getView() != null) {
         View listRoot = this.listView.getView();
         Rect rect = new Rect();
         listRoot.getGlobalVisibleRect(rect);
         visibleHeight = rect.height();
      } else {
         visibleHeight = 0;
      }

      return visibleHeight + half;
   }

   private String getVideoToken() {
      return VideoPlaybackManager.getInstance().getVideoToken();
   }

   /**
    * Same position source as getVideoBottom without the height; failure gives 0.
    */
   private int getVideoTop() {
      int top;
      int offset;
      try {
         top = ((View)this.node.findCellOrTabChild().getView().getParent()).getTop();
         offset = this.getOffsetInCell();
      } catch (Exception e) {
         return 0;
      }
      return top + offset;
   }

   private int getVideoTopRange() {
      // Top limit for isHalfHide: with a 400 px video, a top at -200 or above the visible area
      // means more than half is hidden.
      return -(this.mVideoHeight / 2);
   }

   private void releaseVideo(boolean current) {
      // Like resetPlayback but without the type check; the caller decides ownership.
      playDelayer.cancelPending((Object)null);
      VideoPlaybackManager.getInstance().destroyCurrent(current);
   }

   private boolean isGone() {
      // Gone means the bottom is at or above 0, or the top is at or below the root view's height.
      return this.getVideoBottom() <= 0 || this.getVideoTop() >= this.node.getRoot().getView().getHeight();
   }

   private void applyVideoParams(HashMap attrs) {
      // Does nothing when the node has no data, which leaves any earlier model in place.
      JSONObject data = (JSONObject)this.node.getAnimationValue();
      if(data == null) {
         return;
      }

      // Flags are reset on every call so an attribute that disappears does not keep its old
      // effect.
      this.mFullScreen = true;
      this.mShowPlay = true;
      this.mAutoplay = false;
      this.mScale = -1.0D;
      if(attrs != null) {
         Object autoplay = attrs.get("autoplay");
         if(autoplay != null) {
            // Autoplay needs the attribute to be true, the close_feed_videoplay switch to be
            // "false", and the manager to allow autoplay for this context.
            boolean feedPlayOpen = TextUtils.equals("false", OrangeConfig.getInstance().getConfig("weitao_switch", "close_feed_videoplay", "false"));
            boolean allowed = VideoPlaybackManager.getInstance().isAutoPlayAllowed(((RoundedCornerLayout)this.view).getContext());
            this.mAutoplay = Boolean.valueOf(autoplay.toString()) && feedPlayOpen && allowed;
         }

         Object scale = attrs.get("scale");
         if(scale != null && !TextUtils.isEmpty(scale.toString())) {
            // A "W:H" value such as "16:9" gives 9 / 16 = 0.5625; any other number of parts leaves
            // -1.
            List<String> parts = LayoutUtils.split(scale.toString(), ':');
            if(parts.size() == 2) {
               int ratioWidth = Integer.valueOf(parts.get(0));
               this.mScale = Integer.valueOf(parts.get(1)).intValue() * 1.0D / ratioWidth;
            }
         }
      }

      // The unifiedPlayerModel attribute object is used directly when it is a JSONObject, so the
      // UTParams written below land in that same object.
      JSONObject playerModel = new JSONObject();
      if(attrs != null && attrs.containsKey("unifiedPlayerModel")) {
         Object model = attrs.get("unifiedPlayerModel");
         if(model instanceof JSONObject) {
            playerModel = (JSONObject)model;
         }
      }

      // UTParams gathers tracking fields for the player: page name, spm, seller, shop, video and
      // feed ids.
      JSONObject utParams = playerModel.getJSONObject("UTParams");
      if(utParams == null) {
         utParams = new JSONObject();
      }

      if(attrs.containsKey("pageName")) {
         utParams.put("wt_pageName", attrs.get("pageName"));
      }

      if(attrs.containsKey("tabspm")) {
         utParams.put("wt_spm", attrs.get("tabspm"));
      }

      String sellerId = "";
      // seller_id stays an empty string when the data has no account id.
      if(data.containsKey("account")) {
         JSONObject account = data.getJSONObject("account");
         if(account.containsKey("id")) {
            sellerId = account.get("id").toString();
         }

         if(account.containsKey("shopId")) {
            utParams.put("shop_id", account.get("shopId").toString());
         }
      }

      if(attrs != null && attrs.containsKey("playIconWidth")) {
         // The attribute is parsed through its string form as an integer, then converted to
         // pixels.
         this.playIconWidth = DataUriDecoder.toPixel(this.node.getContext(), Integer.valueOf(String.valueOf(attrs.get("playIconWidth"))).intValue());
      }

      if(attrs != null && attrs.containsKey("playIconHeight")) {
         this.playIconHeight = DataUriDecoder.toPixel(this.node.getContext(), Integer.valueOf(String.valueOf(attrs.get("playIconHeight"))).intValue());
      }

      utParams.put("seller_id", sellerId);
      utParams.put("video_id", playerModel.getString("videoId"));
      utParams.put("feed_id", data.getString("id"));
      if(playerModel.containsKey("spm-cnt")) {
         utParams.put("spm-cnt", playerModel.getString("spm-cnt"));
      }

      playerModel.put("UTParams", utParams);
      // When the key is absent or empty, the previous simpleLayer value is kept.
      if(!TextUtils.isEmpty(playerModel.getString("isSimpleLayer"))) {
         this.simpleLayer = "1".equals(playerModel.getString("isSimpleLayer"));
      }

      // videoType must be set before the model is built, because createCoverView and setupVideo
      // read it right after this call.
      this.parseVideoType(playerModel);
      this.videoModel = new VideoParams(playerModel);
      if(attrs != null && attrs.containsKey("interceptEvent")) {
         // interceptEvent is read as a boolean string; when true, isPlayAllowed forwards the
         // node's onclick handler instead of handling a click.
         this.videoModel.setFinished(Boolean.valueOf((String)attrs.get("interceptEvent")));
      }

      if(attrs.containsKey("aspectRatio")) {
         this.videoModel.aspectRatio = (String)attrs.get("aspectRatio");
      }

      if(attrs.containsKey("liveCardType")) {
         this.videoModel.cardStyle = String.valueOf(attrs.get("liveCardType"));
      }
   }

   private void parseVideoType(JSONObject playerModel) {
      if(playerModel == null) {
         return;
      }

      if(playerModel.containsKey("videoType")) {
         // When the key is missing, the earlier type is kept.
         this.videoType = Integer.valueOf(playerModel.getString("videoType"));
      }
   }

   private void stopVideo() {
      // Clears every queued start across all instances, then stops the manager's playback.
      playDelayer.cancelPending((Object)null);
      VideoPlaybackManager.getInstance().stopPlayback();
   }

   private String buildFullPageUrl(String token) {
      boolean newFullPage;
      try {
         // The new full-page layout is the default; a config error also selects it.
         newFullPage = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("weitao_switch", "new_video_fullscreen_page", "true"));
      } catch (Exception e) {
         e.printStackTrace();
         newFullPage = true;
      }

      String baseUrl;
      if(newFullPage) {
         baseUrl = "http://market.m.mall.example/app/tb-source-app/video-fullpage/pages/index2?wh_weex=false&wx_navbar_hidden=true&wx_navbar_transparent=true";
      } else {
         baseUrl = "http://market.m.mall.example/app/tb-source-app/video-fullpage/pages/index?wh_weex=true&wx_navbar_hidden=true&wx_navbar_transparent=true";
      }

      // A detail URL from the model replaces the built-in base URL entirely.
      if(!TextUtils.isEmpty(this.videoModel.detailUrl)) {
         baseUrl = this.videoModel.detailUrl;
      }

      String src = this.videoModel.getSrc();
      // The source is encoded for use in a query; a null source gives the literal text
      // videoUrl=null.
      String videoUrlParam = "videoUrl=" + (src != null ? Uri.encode(src) : src);
      // business_spm is added only when the base does not already carry one.
      String businessSpmParam = baseUrl != null && !baseUrl.contains("business_spm") ? "business_spm=a1z2l.12141986" : null;
      String tokenParam = !TextUtils.isEmpty(token) ? "token=" + token : null;
      JSONObject data = (JSONObject)this.node.getAnimationValue();
      JSONObject feed;
      String idParam;
      String interactiveParam;
      String heightParam;
      String widthParam;
      // Reads the feed id, then the interactive id and size from the first element; zero width or
      // height is omitted.
      if(data.get("feed") != null && (feed = data.getJSONObject("feed")) != null) {
         idParam = "id=" + feed.getString("id");
         JSONObject element;
         if(feed.get("elements") != null && (element = feed.getJSONArray("elements").getJSONObject(0)) != null) {
            interactiveParam = element.get("interactiveVideoId") != null ? "interactiveId=" + element.getString("interactiveVideoId") : null;
            heightParam = element.getIntValue("videoHeight") != 0 ? "height=" + element.getIntValue("videoHeight") : null;
            widthParam = element.getIntValue("videoWidth") != 0 ? "width=" + element.getIntValue("videoWidth") : null;
         } else {
            widthParam = null;
            interactiveParam = null;
            heightParam = null;
         }
      } else {
         widthParam = null;
         idParam = null;
         interactiveParam = null;
         heightParam = null;
      }

      String spm = this.getStringOption("spm");
      String spmParam = spm != null ? "spm=" + spm : null;
      // Unlike openDetailPage, utPageName is preferred over pageName here.
      String pageName = this.getStringOption("utPageName");
      if(pageName == null) {
         pageName = this.getStringOption("pageName");
      }

      // Null entries are skipped by appendQueryParams; if the base contains '#', no parameters are
      // added at all.
      return appendQueryParams(baseUrl, "type=WEITAO", "source=WEITAO", tokenParam, idParam, spmParam, videoUrlParam, interactiveParam, heightParam, widthParam,
            pageName != null ? "sourcePageName=" + pageName : null, businessSpmParam);
   }

   // Reads a value from the "query" option first, then from the node attributes.
   private String getStringOption(String key) {
      Object query = this.node.getOption("query");
      Map queryMap;
      String value;
      // A value that is missing or empty in the query option falls back to the node attribute of
      // the same key.
      if(query instanceof Map && (queryMap = (Map)query).get(key) != null) {
         value = queryMap.get(key).toString();
      } else {
         value = null;
      }

      if(TextUtils.isEmpty(value)) {
         Object attr = this.node.getAttr(key);
         if(attr != null) {
            value = attr.toString();
         }
      }

      return value;
   }

   public View createCoverView(Context context, VideoParams model) {
      // Type 2 returns a pooled card, the WeiTao variant when cardStyle is set. Other types get a
      // pooled FrameLayout holding either the rendered first child or a cover image with a play
      // icon.
      if(this.getVideoType() == 2) {
         if(model.cardStyle != null) {
            return CardPool.obtainWeiTaoCard(context, this);
         }
         return CardPool.obtainCard(context, this);
      }

      FrameLayout layout = DrawableUtils.obtainLayout(context);
      if(this.tryAttachVideoView(layout)) {
         return layout;
      }

      TNodeImageView coverImage = DrawableUtils.obtainImageView(context);
      coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // Placeholder background shown until the cover image loads.
      coverImage.setBackgroundColor(ColorUtil.parseColor(context, 2, "#dddddd"));
      coverImage.setImageUrl(model.cover);
      layout.addView(coverImage, new FrameLayout.LayoutParams(this.mVideoWidth, this.mVideoHeight));
      ImageView playIcon = DrawableUtils.obtainImageView(context);
      if(playIconDrawable == null) {
         playIconDrawable = Globals.getApplication().getResources().getDrawable(R.drawable.default_video_center);
      }

      playIcon.setImageDrawable(playIconDrawable);
      FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(this.playIconWidth, this.playIconHeight);
      // Gravity 17 is CENTER, so the icon sits in the middle of the cover.
      iconParams.gravity = 17;
      // Uses INVISIBLE rather than GONE when hidden, so the icon keeps its layout slot.
      playIcon.setVisibility(this.mShowPlay ? 0 : 4);
      layout.addView(playIcon, iconParams);
      return layout;
   }

   public void applyAttrs(RoundedCornerLayout layout, AttrParams attrParams, Map changed, boolean force) {
      // The order matters: the video params are parsed before the measured size is stored, and the
      // cover URL is rebuilt for that size before the cover is created.
      super.applyAttrForView(layout, attrParams, changed, force);
      // The click listener is installed only when the view is enabled, the node has no event
      // handler of its own, and mFullScreen is set.
      if(this.viewParams.enabled && this.node.withoutEventHandler() && this.mFullScreen) {
         ((RoundedCornerLayout)this.view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
               VideoComponent.this.handleVideoClick(clicked);
            }
         });
      }

      if(this.node.needsMeasure() || this.node.needsLayout()) {
         // Default icon size of 68dp, which the playIcon attributes in applyVideoParams may
         // replace.
         this.playIconWidth = this.playIconHeight = DataUriDecoder.dipToPixel(layout.getContext(), 68);
         this.applyVideoParams(this.node.getAttrs());
         this.mVideoWidth = this.measureResult.width;
         this.mVideoHeight = this.measureResult.height;
         this.videoModel.cover = AdapterHub.getInstance().getImageAdapter().buildImageUrl(this.videoModel.cover, this.mVideoWidth, this.mVideoHeight, ImageAdapter.ImageStyle.empty());
      }

      // Creates the cover once per root view; detach nulls mCoverView so a reused component builds
      // a new one.
      if(this.mCoverView == null) {
         this.addCoverView();
         // A player still marked current for this id, for example from before a rebind, is stopped
         // before the new cover is registered.
         if(VideoPlaybackManager.getInstance().isCurrent(this.getVideoId())) {
            this.stopVideo();
         }

         VideoPlaybackManager.getInstance().setupVideo(this.mCoverView, this.getVideoType(), this.mVideoWidth, this.mVideoHeight, this.getVideoModel(), this);
      }
   }

   @Override
   public void attachView(View videoView) {
      // Type 2 cards host their own player, so nothing is attached. Other types move the video
      // view into the root at the measured size, and layout errors are printed and ignored.
      if(videoView != null && this.view != null) {
         if(this.videoType == 2) {
            return;
         }

         ViewParent parent = videoView.getParent();
         if(parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(videoView);
         }

         int width = this.measureResult.width;
         int height = this.measureResult.height;

         try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            ((RoundedCornerLayout)this.view).addView(videoView, layoutParams);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void detachView(View videoView) {
      // Removes the video view from whatever parent holds it, except for type 2, whose cards
      // manage their own views.
      if(videoView == null) {
         return;
      }

      if(this.videoType == 2) {
         return;
      }

      if(videoView.getParent() != null) {
         ((ViewGroup)videoView.getParent()).removeView(videoView);
      }
   }

   @Override
   public void applyAttrForView(View view, AttrParams attrParams, Map changed, boolean force) {
      // The framework's attribute hook is routed through applyAttrs, which also builds the cover.
      this.applyAttrs((RoundedCornerLayout)view, attrParams, changed, force);
   }

   @Override
   public void onListDetached() {
      this.coverDetached = true;
   }

   protected String getVideoId() {
      // The id is the context's string plus the node id, which keeps it distinct per page context;
      // the manager uses it as the key for playback state and saved positions.
      return this.node.getContext().toString() + this.node.getNodeId();
   }

   protected boolean isFullScreenVideoEnabled() {
      // Only the exact string "true" enables the full-screen page path.
      return TextUtils.equals(OrangeConfig.getInstance().getConfig("weitao_switch", "full_screen_video_degree", "false"), "true");
   }

   /**
    * Empty hooks that subclasses can override; handleVideoClick calls prepareClick and then
    * finishClick.
    */
   protected void prepareClick() {
   }

   protected void finishClick() {
   }

   @Override
   public boolean isPlayAllowed(Object arg) {
      VideoParams model = this.videoModel;
      if(model != null && model.isFinished()) {
         this.sendMessage(this.node, "onclick", (String)this.node.getAttr("onclick"), (Map)null, (PlaybackCallback)null);
         return true;
      }

      this.handleVideoClick(this.view);
      return true;
   }

   @Override
   public boolean shouldStop(Object arg) {
      // The manager stops playback once more than half of the video is outside the list's visible
      // area.
      return this.isHalfHide();
   }

   @Override
   protected void detach() {
      // Unregisters from the list first so no scroll or detach callback reaches a component
      // without a view.
      ListViewComponent list = this.listView;
      if(list != null) {
         list.removeScrollChangeListener((ScrollChangeListener)this);
         this.listView.removeDetachListener((ListViewComponent.DetachListener)this);
      }

      if(this.view != null) {
         // Walks the children from the last index and returns each kind of view to its pool; cards
         // are recycled only when the list has not detached them.
         for(int i = ((RoundedCornerLayout)this.view).getChildCount() - 1; i >= 0; --i) {
            View child = ((RoundedCornerLayout)this.view).getChildAt(i);
            if(child instanceof TaoliveCardv2) {
               if(!this.coverDetached) {
                  CardPool.recycleCard((TaoliveCardv2)child);
               }
            } else if(child instanceof TLWeiTaoCard) {
               if(!this.coverDetached) {
                  CardPool.recycleWeiTaoCard((TLWeiTaoCard)child);
               }
            } else if(child instanceof TNodeImageView) {
               TNodeImageView imageView = (TNodeImageView)child;
               DrawableUtils.recycleImageView(imageView);
               imageView.removeFeature(RoundRectClipFeature.class);
            } else if(child instanceof RoundedCornerLayout) {
               DrawableUtils.recycleLayout((RoundedCornerLayout)child);
            }
         }

         DrawableUtils.recycleLayout((RoundedCornerLayout)this.view);
      }

      // Clearing both references makes the next applyAttrs create a fresh cover.
      this.view = null;
      this.mCoverView = null;
      super.detach();
   }

   public RoundedCornerLayout createRootLayout(Context context) {
      // Registers with the nearest list for scroll and detach callbacks; detach removes both
      // registrations.
      LayoutNode listNode = this.node.findListViewAncestor();
      if(listNode != null) {
         this.listView = (ListViewComponent)listNode.getComponent();
         this.listView.addScrollChangeListener((ScrollChangeListener)this);
         this.listView.addDetachListener((ListViewComponent.DetachListener)this);
      }

      return DrawableUtils.obtainLayout(context);
   }

   @Override
   public View getVideoView() {
      return this.mCoverView;
   }

   public void startAutoplay(boolean manual) {
      // Height uses mScale when it is set. Example: width 320 and scale 0.5625 give 180; otherwise
      // the measured height is used.
      if(this.mAutoplay) {
         double scale = this.mScale;
         int height = scale > 0.0D ? (int)(this.mVideoWidth * scale) : this.mVideoHeight;
         VideoParams model = this.getVideoModel();
         // Controls start hidden when the manager has a saved position for this id.
         model.setHideControls(VideoPlaybackManager.getInstance().hasSavedPosition(this.getVideoId()));
         VideoPlaybackManager.getInstance().startVideo(this, this.node.getContext(), this.mVideoWidth, height, this.getVideoId(), model);
         VideoPlaybackManager.getInstance().playVideo();
      }
   }

   public boolean isHalfHide() {
      // Example with a 400 px video in a list 1000 px high: a top at -200 or a bottom at 1200
      // counts as half hidden.
      return this.getVideoTop() <= this.getVideoTopRange() || this.getVideoBottom() >= this.getVideoBottomRange();
   }

   @Override
   public View onCreateView(Context context) {
      return this.createRootLayout(context);
   }

   @Override
   public boolean onHandleTNodeMessage(LayoutNode sender, LayoutNode receiver, String message, String handler, Map args, PlaybackCallback callback) {
      // Three groups of messages: page appear, page disappear, and item will-appear or
      // will-disappear. It always returns false.
      if(!message.equals("onwillappear") && !message.equals("onwilldisappear")) {
         if(message.equals("onpageappear")) {
            // Coming back to the page re-enables opening the video page, resumes and mutes this
            // component's player if current, and restarts autoplay when allowed.
            this.fullPageOpenable = true;
            if(VideoPlaybackManager.getInstance().isCurrent(this.getVideoId())) {
               VideoPlaybackManager.getInstance().onActivityResume();
               VideoPlaybackManager.getInstance().mute2();
            }

            if(this.shouldAutoplay()) {
               this.startVideo();
            }
         } else if(message.equals("onpagedisappear")) {
            // Leaving the page pauses and destroys this component's player, then cancels every
            // queued start.
            if(VideoPlaybackManager.getInstance().isCurrent(this.getVideoId())) {
               VideoPlaybackManager.getInstance().onActivityPause();
               this.releaseVideo(true);
            }

            playDelayer.cancelPending((Object)null);
            boolean leaving = false;
            Object host = receiver.getEngine().getHost();
            // The page is treated as being left for good when the host fragment, platform or
            // AndroidX, is detached or removing, or when the Activity is finishing.
            if(host instanceof Fragment) {
               Fragment fragment = (Fragment)host;
               if(fragment.isDetached() || fragment.isRemoving()) {
                  leaving = true;
               }
            } else if(host instanceof androidx.fragment.app.Fragment) {
               androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment)host;
               if(fragment.isDetached() || fragment.isRemoving()) {
                  leaving = true;
               }
            }

            if(((Activity)receiver.getContext()).isFinishing()) {
               leaving = true;
            }

            // On leaving for good, a type 2 card is released, saved positions are cleared, this
            // context's token is removed, and playback stops.
            if(leaving) {
               if(this.videoType == 2) {
                  View cover = this.mCoverView;
                  if(cover != null) {
                     CardPlayback.releaseCard(cover);
                  }
               }

               VideoPlaybackManager.getInstance().clearPositions();
               VideoPlaybackManager.getInstance().removeToken(receiver.getContext().toString());
               this.stopVideo();
            }
         }
      } else {
         // Will-appear also re-enables opening the video page.
         boolean appearing = message.equals("onwillappear");
         if(appearing) {
            this.fullPageOpenable = true;
         }

         // The state argument must be present, because it is unboxed directly.
         int state = (Integer)args.get("state");
         // A non-zero state reports visibility to the manager together with whether the video is
         // fully off screen.
         if(state != 0) {
            VideoPlaybackManager.getInstance().onItemVisibility(this.getVideoId(), appearing, this.isGone(), this.mCoverView, this.videoType);
         }

         if(this.initialAutoplayPending && state == 0) {
            this.initialAutoplayPending = false;
            this.scheduleAutoplay();
         }

         // On disappearing, all queued starts are cancelled and this component's player, if
         // current, is destroyed.
         if(!appearing) {
            playDelayer.cancelPending((Object)null);
            if(VideoPlaybackManager.getInstance().isCurrent(this.getVideoId())) {
               this.releaseVideo(true);
            }
         }
      }

      return false;
   }

   @Override
   public void onNestScroll(int x, int y, int oldX, int oldY) {
   }

   @Override
   public void onScroll(int x, int y, int oldX, int oldY) {
   }

   @Override
   public void onScrollStateChanged(int state) {
      View cover = this.mCoverView;
      if(cover != null) {
         this.setCoverScrollState(cover, state);
      }

      if(this.view != null && state == 0 && this.listView != null && this.listView.getView() != null) {
         VideoPlaybackManager.getInstance().stopIfRequested();
         if(this.shouldAutoplay()) {
            this.startVideo();
         }
      }
   }

   /**
    * Queues the start 600 ms later in the shared poster; while it is queued, shouldAutoplay is
    * false for every instance.
    */
   public void startVideo() {
      playDelayer.postDelayed(new Runnable() {
         public void run() {
            VideoComponent.this.startAutoplay(false);
         }
      }, 600L);
   }

   // Posts callbacks on the main thread and counts those not yet dispatched.
   private static class DelayedPoster {
      /**
       * Callbacks posted but not yet dispatched; cancelPending resets it to 0.
       */
      private int pendingCount;
      private Handler handler = new VideoComponent.DelayedPoster.CountingHandler(Looper.getMainLooper());

      public boolean hasPendingTasks() {
         return this.pendingCount > 0;
      }

      public void cancelPending(Object token) {
         // A null token removes every callback and message queued on this handler.
         this.handler.removeCallbacksAndMessages(token);
         this.pendingCount = 0;
      }

      public void postDelayed(Runnable runnable, long delayMillis) {
         // The count goes up before posting, so hasPendingTasks is already true when postDelayed
         // returns.
         ++this.pendingCount;
         this.handler.postDelayed(runnable, delayMillis);
      }

      /**
       * Overrides dispatch so each delivered callback lowers the shared count.
       */
      class CountingHandler extends Handler {
         public CountingHandler(Looper looper) {
            super(looper);
         }

         @Override
         public void dispatchMessage(Message message) {
            // The count drops just before a callback runs, so the callback does not see itself as
            // pending. Callbacks removed before they run are covered by the reset to 0 in
            // cancelPending.
            --DelayedPoster.this.pendingCount;
            super.dispatchMessage(message);
         }
      }
   }
}
