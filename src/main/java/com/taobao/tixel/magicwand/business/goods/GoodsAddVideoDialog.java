/*
 * Shows a centered dialog for one goods item (cover, title, id) with four entrance buttons, each
 * of which starts an editing flow that carries that item. Callers should call bindData before show
 * so that uploadParam is set; until then the goods JSON put into the session is an empty string.
 * Every entrance handler ends the previous QPSession flow and opens a new one. It then records the
 * template, the goods extras and the enter op, stores its entrance code, navigates or asks for
 * login, and dismisses. The stored code links show and dismiss: show resets it to 5 and logs
 * exposure of entrances 1 to 4, and dismiss logs a click only when a code other than 5 was stored.
 */
package com.taobao.tixel.magicwand.business.goods;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.entry.EntranceUrlUtils;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog;
import com.taobao.tixel.magicwand.common.js.UploadNewVideoParam;
import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.magicwand.common.navigation.ExportTracker;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.util.drawable.DrawableUtils;

import java.util.HashMap;

public class GoodsAddVideoDialog extends ListenerDialog {
  private ImageView coverImage;
  private TextView tvTitle;
  private TextView idText;
  private View closeButton;
  private View publicLayout;
  private View videoCutLayout;
  private View templateCutLayout;
  private View speechCutLayout;

  /**
   * Entrance code that dismiss reports: 1 public, 2 video cut, 3 template cut, 4 speech cut, 5
   * none picked. Show resets it to 5 so a reopened dialog does not repeat the last pick.
   */
  private int clickedEntrance = 5;

  /**
   * Set by bindData and null until then; buildGoodsJson returns "" while it is null.
   */
  private UploadNewVideoParam uploadParam;
  private Context mContext;

  /**
   * Raw enter op from setEnterOp; every use passes it through EntranceUrlUtils.extractChannel
   * first.
   */
  private String enterOp = "";

  public GoodsAddVideoDialog(@NonNull Context context) {
    super(context, R.style.DialogCommonTheme);
    mContext = context;
    init(context);
  }

  /**
   * Serializes the bound item as a one-element JSON array of the form
   * [{"itemId":…,"picUrl":…,"title":…}], with the icon stored under picUrl. The entrance handlers
   * put this string into the session as taopai_select_goods.
   */
  private String buildGoodsJson() {
    if (uploadParam == null) {
      return "";
    }
    JSONArray itemIdArray = new JSONArray();
    JSONObject itemJsonObject = new JSONObject();
    itemJsonObject.put("itemId", uploadParam.itemId);
    itemJsonObject.put("picUrl", uploadParam.icon);
    itemJsonObject.put("title", uploadParam.title);
    itemIdArray.add(itemJsonObject);

    return itemIdArray.toJSONString();
  }

  /**
   * Resets export and tracking state and ends the current QPSession, so the beginIfNeeded that
   * follows in each handler opens a fresh session instead of reusing extras from an earlier flow.
   */
  private void finishFlow() {
    ExportTracker.resetExportState();
    ExportTracker.resetTrackState();
    QPSession.end();
  }

  private void init(Context context) {
    // Tapping outside does not close the dialog, so it closes through the close button or an
    // entrance.
    setCanceledOnTouchOutside(false);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.goods_add_video_dialog_center);
    View contentLayout = findViewById(R.id.content_layout);
    coverImage = findViewById(R.id.iv_image);
    tvTitle = findViewById(R.id.tv_title);
    idText = findViewById(R.id.tv_id);

    closeButton = findViewById(R.id.iv_close);
    publicLayout = findViewById(R.id.layout_public);
    templateCutLayout = findViewById(R.id.layout_template_cut);
    speechCutLayout = findViewById(R.id.layout_speech_cut);
    videoCutLayout = findViewById(R.id.layout_video_cut);

    // The content panel, the public entrance and the three cut entrances each get a solid 12dp
    // rounded background; the three cut entrances share one color.
    contentLayout.setBackground(
        DrawableUtils.createSolidRoundRect(
            ThemeConstants.color171616, ThemeConstants.dp12));
    publicLayout.setBackground(
        DrawableUtils.createSolidRoundRect(
            ThemeConstants.color0FFFFFFF, ThemeConstants.dp12));
    videoCutLayout.setBackground(
        DrawableUtils.createSolidRoundRect(
            ThemeConstants.color999999, ThemeConstants.dp12));
    templateCutLayout.setBackground(
        DrawableUtils.createSolidRoundRect(
            ThemeConstants.color999999, ThemeConstants.dp12));
    speechCutLayout.setBackground(
        DrawableUtils.createSolidRoundRect(
            ThemeConstants.color999999, ThemeConstants.dp12));

    bindClickListeners(context);
  }

  private void bindClickListeners(Context context) {
    closeButton.setOnClickListener(view -> onCloseClick(view));

    publicLayout.setOnClickListener(view -> onPublicClick(context, view));

    videoCutLayout.setOnClickListener(view -> onVideoCutClick(context, view));

    templateCutLayout.setOnClickListener(view -> onTemplateCutClick(view));

    speechCutLayout.setOnClickListener(view -> onSpeechCutClick(context, view));
  }

  /**
   * Logs the close button with the channel, then dismisses. clickedEntrance is still 5 here, so
   * dismiss sends no entrance click.
   */
  private void onCloseClick(View view) {
    HashMap<String, String> args = new HashMap<>();
    args.put("enter_op", EntranceUrlUtils.extractChannel(enterOp));
    TrackUtils.sendPageExposureSimple(
        "popupitem", "closebutton", args);
    dismiss();
  }

  private void reportEntranceShow(int entranceValue) {
    HashMap<String, String> args = new HashMap<>();
    args.put("entrance", String.valueOf(entranceValue));
    args.put("enter_op", EntranceUrlUtils.extractChannel(enterOp));
    TrackUtils.sendPageExposureSimple("popupitem", "entrancebutton", args);
  }

  /**
   * Sends the entrance click event and also stores the channel as the project enter op; it runs
   * from dismiss, after the dialog is gone.
   */
  private void reportEntranceDismiss(int entranceValue) {
    // 5 means the dialog was dismissed without picking an entrance
    if (entranceValue == 5) {
      return;
    }
    HashMap<String, String> args = new HashMap<>();
    args.put("entrance", String.valueOf(entranceValue));
    args.put("enter_op", EntranceUrlUtils.extractChannel(enterOp));
    ProjectParams.setEnterOp(EntranceUrlUtils.extractChannel(enterOp));
    TrackUtils.sendPageClickSimple("popupitem", "entrancebutton", args);
  }

  /**
   * Public entrance, code 1, template 6: opens one-key media selection when the login session is
   * valid, otherwise starts login with source 6; either way the dialog then dismisses.
   */
  private void onPublicClick(Context context, View view) {
    finishFlow();
    QPSession.beginIfNeeded();
    ProjectParams.setTemplate(6);
    QPSession.putExtra("taopai_select_goods", buildGoodsJson());
    QPSession.putExtra("goods_flag", "true");
    ProjectParams.setEnterOp(EntranceUrlUtils.extractChannel(enterOp));
    // Must be set before the dismiss below, because dismiss reads it to send the click event.
    clickedEntrance = 1;

    if (Login.checkSessionValid()) {
      Navigator.openOneKeySelectMedia(context);
    } else {
      Login.login(true,LoginUtils.createLoginSourceBundle(6));
    }
    dismiss();
  }

  /**
   * Video cut entrance, code 2, template 1: opens base edit picking when logged in, otherwise
   * starts login with source 0.
   */
  private void onVideoCutClick(Context context, View view) {
    finishFlow();
    QPSession.beginIfNeeded();
    ProjectParams.setTemplate(1);
    QPSession.putExtra("taopai_select_goods", buildGoodsJson());
    QPSession.putExtra("goods_flag", "true");
    ProjectParams.setEnterOp(EntranceUrlUtils.extractChannel(enterOp));
    clickedEntrance = 2;

    if (Login.checkSessionValid()) {
      Navigator.openBaseEditPick(context);
    } else {
      Login.login(true, LoginUtils.createLoginSourceBundle(0));
    }
    dismiss();
  }

  /**
   * Template cut entrance, code 3, template 3: opens the creator tab on its template sub-tab
   * through mContext, with no login check.
   */
  private void onTemplateCutClick(View view) {
    finishFlow();
    QPSession.beginIfNeeded();
    ProjectParams.setTemplate(3);
    QPSession.putExtra("taopai_select_goods", buildGoodsJson());
    QPSession.putExtra("goods_flag", "true");
    ProjectParams.setEnterOp(EntranceUrlUtils.extractChannel(enterOp));
    clickedEntrance = 3;

    Navigator.openMainPageWithSubTab(mContext, "creator", "creator_template");
    dismiss();
  }

  /**
   * Speech cut entrance, code 4, template 5: without a valid session it starts login with source
   * 5. When logged in, the first visit opens the speech editor guide and marks it shown, and later
   * visits open speech video picking.
   */
  private void onSpeechCutClick(Context context, View view) {
    finishFlow();
    QPSession.beginIfNeeded();
    ProjectParams.setTemplate(5);
    QPSession.putExtra("taopai_select_goods", buildGoodsJson());
    QPSession.putExtra("goods_flag", "true");
    ProjectParams.setEnterOp(EntranceUrlUtils.extractChannel(enterOp));
    clickedEntrance = 4;

    if (!Login.checkSessionValid()) {
      Login.login(true, LoginUtils.createLoginSourceBundle(5));
    } else {
      if(LoginManager.getInstance().hasShownSpeechGuide()){
        Navigator.openSpeechVideoPick(context);
      }else {
        Navigator.openSpeechEditorNewGuide(context);
        LoginManager.getInstance().markSpeechGuideShown();
      }
    }
    dismiss();
  }

  /**
   * Stores the item and fills in the title, the formatted id text and the cover. A null param is
   * ignored and leaves the previous item and views unchanged; Glide shows goods_default_icon while
   * the cover loads.
   */
  public void bindData(UploadNewVideoParam uploadParam) {
    if (uploadParam == null) {
      return;
    }

    this.uploadParam = uploadParam;
    tvTitle.setText(uploadParam.title);
    idText.setText(mContext.getResources().getString(R.string.goods_id_text, uploadParam.itemId));
    Glide.with(mContext).load(uploadParam.icon).placeholder(R.drawable.goods_default_icon).into(coverImage);
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Reads the code that the clicked handler stored just before calling dismiss.
    reportEntranceDismiss(clickedEntrance);
  }

  @Override
  public void show() {
    super.show();
    // The reset comes after super.show; exposure is then logged once for each of the four
    // entrances.
    clickedEntrance = 5;
    reportEntranceShow(1);
    reportEntranceShow(2);
    reportEntranceShow(3);
    reportEntranceShow(4);
  }

  public void setEnterOp(String enterOp){
    this.enterOp = enterOp;
  }
}
