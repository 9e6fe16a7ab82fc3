/*
 * Backs a RecyclerView of recommended videos for the back cover, with one refresh tile at the end
 * when a full page was loaded and later pages remain. The constructor and onSuccess share the same
 * rule: they copy the list from the bean, set the next page to request, and append a placeholder
 * bean for that tile. requestRecommendVideos sends that page number and gets the reply back
 * through this adapter's own onSuccess or onError, which replace the list and redraw it. The row
 * at position 0 is labelled as playing next and runs a path animation that traces its border, held
 * in the pathAnimView field.
 */
package com.taobao.avplayer.interactivelifecycle.backcover.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Path;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.SdkInfo;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWRequest;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.interactivelifecycle.backcover.IRecommendVideoCallback;
import com.taobao.avplayer.interactivelifecycle.backcover.model.DWBackCoverBean;
import com.taobao.avplayer.interactivelifecycle.backcover.model.DWRecommendInfoBean;
import com.taobao.avplayer.utils.AppHolder;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.avplayer.utils.PlayCountFormatter;
import com.taobao.avplayer.utils.RecommendUrlUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailAdapter extends RecyclerView.Adapter implements IDWNetworkListener {


  DWPathAnimView pathAnimView;
  /**
   * The two view types; getItemViewType chooses between them and createItemHolder and the holder
   * use the result to pick the layout and the views to look up.
   */
  private final int TYPE_VIDEO = 0;
  private final int TYPE_REFRESH = 1;
  boolean hasAnimated;
  private DWBackCoverBean backCoverBean;
  List<DWRecommendInfoBean> recommendInfos;
  DWContext context;
  private IRecommendVideoCallback callback;
  /**
   * Holds the next page to request, the bean's current page plus one, so requestRecommendVideos
   * can send it as it is.
   */
  private int mCurrentPage = 0;
  private int mTotalPage = 0;
  BroadcastReceiver screenToggleReceiver;
  /**
   * Set while a recommendation request is in flight so repeated taps do not send duplicate
   * requests; both network callbacks clear it.
   */
  private boolean isRequesting;
  public VideoDetailAdapter(DWContext context, DWBackCoverBean bean, IRecommendVideoCallback callback) {
    backCoverBean = bean;
    recommendInfos = bean.getRecommendInfos();
    this.context = context;
    mCurrentPage = backCoverBean.getCurrentPage();
    // Example: the bean reports page 1 of 3 and a page size of 6. mCurrentPage becomes 2, which is
    // not above 3, so a list of six entries gets a seventh placeholder.
    mCurrentPage++;
    mTotalPage = backCoverBean.getTotalPage();
    if (recommendInfos != null && recommendInfos.size() == backCoverBean.getPageSize()
            && mCurrentPage <= mTotalPage) {
      recommendInfos.add(new DWRecommendInfoBean(null));

    }
    this.callback = callback;

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemHolder(parent, viewType);
  }

  @Override
  public int getItemViewType(int position) {
    // Only the last row becomes the refresh tile, and only when the list holds one entry more than
    // the page size and pages remain. Otherwise the last row binds as a video row.
    if (recommendInfos != null && position == recommendInfos.size()-1
            && backCoverBean != null
            && recommendInfos.size() == backCoverBean.getPageSize() + 1
            && mCurrentPage <= mTotalPage) {
      return TYPE_REFRESH;
    }
    return TYPE_VIDEO;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((RecommendItemViewHolder) holder, position);
  }

  class RecommendItemViewHolder extends RecyclerView.ViewHolder {
    ImageView coverImage;
    TextView titleText;
    TextView playTimesText;
    View rootView;
    //回顾加载更多
    View refreshView;
    DWPathAnimView pathAnimView;

    RecommendItemViewHolder(View view, int viewType) {
      super(view);
      rootView = view;
      if (viewType == TYPE_REFRESH) {
        refreshView = view.findViewById(com.taobao.media.resource.ResourceIds.id.dw_backcover_refresh_layout);
      } else if (viewType == TYPE_VIDEO) {
        coverImage = view.findViewById(com.taobao.media.resource.ResourceIds.id.dw_backcover_video_item_videocover);
        titleText = view.findViewById(com.taobao.media.resource.ResourceIds.id.dw_backcover_video_item_videotitle);
        playTimesText = view.findViewById(com.taobao.media.resource.ResourceIds.id.dw_backcover_video_item_videoextends);
        pathAnimView = view.findViewById(com.taobao.media.resource.ResourceIds.id.dw_backcover_video_item_pathview);
      }
    }
  }

  @Override
  public int getItemCount() {
    // The count includes the placeholder, so it is one more than the number of videos whenever the
    // refresh tile is shown.
    return recommendInfos == null ? 0 : recommendInfos.size();
  }


  public void bindItem(RecommendItemViewHolder holder, int position) {
    // A null entry leaves the holder untouched, keeping whatever it showed last.
    if (recommendInfos.get(position) == null) {
      return;
    }

    if (getItemViewType(position) == TYPE_VIDEO) {
      if (context.mDWImageAdapter != null && !TextUtils.isEmpty(recommendInfos.get(position).getCoverUrl())) {
        context.mDWImageAdapter.setImage(recommendInfos.get(position).getCoverUrl(), holder.coverImage);
      }
      if (!TextUtils.isEmpty(recommendInfos.get(position).getVideoTitle())) {
        holder.titleText.setText(recommendInfos.get(position).getVideoTitle());
      }
      // Row 0 always shows the "about to play" label in place of a view count; other rows show the
      // formatted count followed by "people have watched" only when it is positive.
      if (recommendInfos.get(position).getVideoPlayTimes() > 0 && position != 0) {
        StringBuilder timeTxt = PlayCountFormatter.format(recommendInfos.get(position).getVideoPlayTimes());
        timeTxt.append("人已观看");
        holder.playTimesText.setVisibility(View.VISIBLE);
        holder.playTimesText.setText(timeTxt);
      } else if (recommendInfos.get(position).getVideoPlayTimes() <= 0 && position != 0) {
        // INVISIBLE rather than GONE keeps the text's space, so rows with and without counts stay
        // aligned.
        holder.playTimesText.setVisibility(View.INVISIBLE);
      } else if (position == 0) {
        if (AppHolder.isDebug()) {
          Log.d("VideoDetailAdapter", "VideoDetailAdapter: onBindViewHolder position = 0");
        }

        holder.playTimesText.setVisibility(View.VISIBLE);
        holder.playTimesText.setText("即将播放");
        // The adapter keeps the first row's animation view, so startPathAnim and stopPathAnim act
        // on it; binding row 0 again replaces it.
        pathAnimView = holder.pathAnimView;
        pathAnimView.reset();
        int animWidth = DisplayUtils.dip2px(context.getActivity(), 248f);
        int animHeight = DisplayUtils.dip2px(context.getActivity(), 136f);
        // The path text traces the row's border: right along the top, down the right edge, back
        // along the bottom to x = 4, then up. At a density of 3 it reads "M 0 0 L744 0 L 744 408 L
        // 4 408 L 4 0 Z".
        String pathText = "M 0 0 " +
            "L" + animWidth + " 0 " +
            "L " + animWidth + " " + animHeight + " " +
            "L 4 " + animHeight + " L 4 0 Z";
        try {
          Path path = new PathStringParser().parse(pathText);
          pathAnimView.setPath(path);
          startPathAnim();
        } catch (ParseException e) {
          e.printStackTrace();
        }

      }
      // Each video bind attaches a new click listener holding this adapter and the holder,
      // replacing any listener from an earlier bind.
      holder.rootView.setOnClickListener(new CoverClickListener(this, holder));


    } else if (getItemViewType(position) == TYPE_REFRESH) {
      holder.refreshView.setOnClickListener(
          new RefreshClickListener(this));
    }

  }

  /**
   * A running animation is reset before the new one starts, so rebinding row 0 restarts the
   * six-second trace from the beginning instead of running two at once.
   */
  public void startPathAnim() {
    if (pathAnimView != null) {
      stopPathAnim();
      pathAnimView.getPathAnimHelper().setDuration(6000L);
      pathAnimView.setAnimEndListener(new PathAnimEndListener(this));
      pathAnimView.startAnim();
    }
  }

  public void stopPathAnim() {
    if (pathAnimView != null) {
      // An animation view that is not running is left as it is.
      if (pathAnimView.isRunning()) {
        pathAnimView.reset();
      }
    }
  }

  public RecommendItemViewHolder createItemHolder(final ViewGroup parent, int viewType) {
    View view;
    // Any view type other than TYPE_REFRESH gets the video row layout.
    if (viewType == TYPE_REFRESH) {
      view = LayoutInflater.from(context.getActivity()).inflate(com.taobao.media.resource.ResourceIds.layout.dw_backcover_refresh_item, parent, false);
    } else {
      view = LayoutInflater.from(context.getActivity()).inflate(com.taobao.media.resource.ResourceIds.layout.dw_backcover_video_item, parent, false);
    }
    return new RecommendItemViewHolder(view, viewType);
  }

  private void showToast(String msg) {
    Toast.makeText(context.getActivity(), msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onError(DWResponse dwResponse) {
    // The flag is cleared before the toast so the user can retry at once.
    isRequesting = false;
    showToast("抱歉,请稍后再试!!");
  }


  @Override
  public void onSuccess(DWResponse dwResponse) {
    // The flag is cleared before the checks below, so none of the early returns can block later
    // requests.
    isRequesting = false;
    if (dwResponse == null || dwResponse.data == null || dwResponse.data.length() == 0) {
      showToast("抱歉,请稍后再试!!");
      return;
    } else {
      JSONObject dataJSONObject = dwResponse.data;
      JSONArray recommendVideos = null;
      if (dataJSONObject.optJSONArray("resultList") == null) {
        recommendVideos = null;
      } else {
        recommendVideos = dataJSONObject.optJSONArray("resultList");
      }
      // A missing or empty resultList leaves the current list and page counters unchanged and only
      // shows the toast.
      if (recommendVideos == null || recommendVideos.length() == 0) {
        showToast("抱歉,请稍后再试!!");
        return;
      } else {
        // The whole response data object, not just resultList, is handed to the bean under
        // "recommendVideos", and the list is then read back from the bean.
        JSONObject dwBackCoverInfo = new JSONObject();
        try {
          dwBackCoverInfo.putOpt("recommendVideos", dataJSONObject);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        backCoverBean.setRecommendInfo(dwBackCoverInfo);
        // The old entries, including any placeholder, are cleared before the list and page
        // counters are rebuilt with the same rule the constructor uses.
        recommendInfos.clear();
        recommendInfos = backCoverBean.getRecommendInfos();
        mCurrentPage = backCoverBean.getCurrentPage();
        mCurrentPage++;
        mTotalPage = backCoverBean.getTotalPage();
        if (recommendInfos != null && recommendInfos.size() == backCoverBean.getPageSize()
                && mCurrentPage <= mTotalPage) {
          recommendInfos.add(new DWRecommendInfoBean(null));

        }

        // The whole data set is redrawn because the list and the placeholder row may both have
        // changed.
        notifyDataSetChanged();
        if (callback != null) {
          callback.refreshData();
        }
      }
    }
  }

  /**
   * Does nothing without a network adapter or while a request is already pending. The request
   * carries mCurrentPage and the bean's page size, adds "from" only when it is non-empty, and
   * passes this adapter as the listener, so the reply arrives in onSuccess or onError. A tracking
   * event is committed after sending.
   */
  final void requestRecommendVideos() {

    if (context.mNetworkAdapter != null) {

      if (isRequesting) {
        return;
      }

      isRequesting = true;

      DWRequest dwRequest = new DWRequest();
      dwRequest.responseClass = null;
      dwRequest.apiName = "mtop.shop.interactive.video.recommend";
      dwRequest.apiVersion = "1.0";
      dwRequest.paramMap = new HashMap<>();
      dwRequest.paramMap.put("userId", Long.toString(context.mUserId));
      dwRequest.paramMap.put("sdkVersion", SdkInfo.VERSION);
      dwRequest.paramMap.put("interactiveVideoId", Long.toString(context.mInteractiveId));
      dwRequest.paramMap.put("videoId", context.getVideoId());
      dwRequest.paramMap.put("videoSource", context.getVideoSource());
      dwRequest.paramMap.put("contentId", context.mContentId);
      dwRequest.paramMap.put("currentPage", String.valueOf(mCurrentPage));
      dwRequest.paramMap.put("pageSize", String.valueOf(backCoverBean.getPageSize()));
      if (!TextUtils.isEmpty(context.mFrom)) {
        dwRequest.paramMap.put("from", context.mFrom);
      }

      context.mNetworkAdapter.sendRequest(this, dwRequest);
      if (context.mUTAdapter != null) {
        context.mUTAdapter.commit("DWVideo", "Button",
            "videoRelevantVideoChange", context.getUTParams(), null);
      }
    }

  }


  private void openRecommendVideo(DWRecommendInfoBean infoBean, boolean isAutoPlay) {
    PowerManager pm = (PowerManager) context.getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
    boolean isScreenOn = pm.isScreenOn();
    // Nothing opens while the screen is off, so automatic play cannot launch a video on a dark
    // screen.
    if (!isScreenOn) {
      return;
    }
    context.getDWEventAdapter().openUrl(RecommendUrlUtils.buildRecommendUrl(context.getActivity(), infoBean.getUserId(), infoBean.getInteractiveVideoId(), infoBean.getVideoId()
            , infoBean.getVideoSource(), infoBean.getBizFrom(), infoBean.getContendId(), context.screenType().getValue(), infoBean.getScm(), infoBean.getPvid(),
        context.getRecommendVideoOnlyShowFullscreen()));
    if (context.mUTAdapter != null) {
      HashMap<String, String> properties = new HashMap<String, String>();
      // The tracking event records whether the open was automatic, along with the video id and the
      // scm and pvid values.
      properties.put("countAuto", String.valueOf(isAutoPlay));
      properties.put("revelantvideo_id", infoBean.getVideoId());
      properties.put("scm", infoBean.getScm());
      properties.put("pvid", infoBean.getPvid());
      context.mUTAdapter.commit("DWVideo", "Button",
          "videoRelevantVideoView", context.getUTParams(), properties);
    }
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    clearCover((RecommendItemViewHolder) holder);
  }

  public void clearCover(RecommendItemViewHolder holder) {
    // Called on every recycle, it clears the cover by giving the image adapter a null URL so a
    // reused row does not keep the old picture.
    super.onViewRecycled(holder);
    if (holder != null && holder.coverImage != null && context != null && context.mDWImageAdapter != null) {
      context.mDWImageAdapter.setImage(null, holder.coverImage);
    }
  }

  /**
   * The receiver is created only once. It is registered for the "dw.video.detail.action" broadcast
   * only when the context is not in video detail; if it is, the receiver is created but never
   * registered, and later calls do not try again.
   */
  final void toggleScreen() {
    if (screenToggleReceiver == null) {
      screenToggleReceiver = new ScreenToggleReceiver(this);
      if (context != null && !context.mInVideoDetail) {
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(screenToggleReceiver, new IntentFilter("dw.video.detail.action"));
      }
    }
  }

  /**
   * Unregisters under the same video-detail condition that registration used; when the condition
   * fails the receiver field keeps its value.
   */
  public void destory() {
    if (screenToggleReceiver != null) {
      if (context != null && !context.mInVideoDetail) {
        LocalBroadcastManager.getInstance(context.getActivity()).unregisterReceiver(screenToggleReceiver);
        screenToggleReceiver = null;
      }
    }
  }

}
