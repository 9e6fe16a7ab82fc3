/*
 * Fragment for writing or editing one image tag. onCreateView reads the index, default text and
 * params from its arguments and a biz scene from the activity Uri, builds the editor once, and
 * picks one of two adapters for the suggestion list. preFetchTagData requests recommended tags
 * separately, and ToBindObserver applies them once both the view and the data are ready.
 * onComplete checks the text through DataService.getKfc and, if it is valid, writes a Tag to the
 * TagManager, either as an update at index or as an add at the launch coordinates. In good mode,
 * onViewCreated opens an item picker page and registers a local broadcast receiver for its result.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.AliMediaTrackUtils;
import com.taobao.taopai.business.pagemodel.ItemSelectModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.kfc.KfcModel;
import com.taobao.taopai.business.request.tag.TagModel;
import com.taobao.taopai.business.unipublish.goodselect.OnionSelectGood;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.UgcExtraUtils;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.utils.TPViewUtil;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;

public class TagEditFragment extends Fragment {
    /**
     * Static hook checked at the top of each method and lambda: when it holds an IpChange, the
     * call and its arguments go to ipc$dispatch and the body is skipped, with any return value
     * cast from the dispatch result.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Action that both receivers listen for; the picker result arrives as a local broadcast with
     * this action and a JSON string under ITEM_SELECT_DATA.
     */
    public static final String BROADCAST_ITEM_SELECT_ACTION_NAME = "broadcast_item_select_action_name";
    public static final String ITEM_SELECT_DATA = "item_select_data";
    private static final String ONION_SELECT_GOODS = "onion_select_goods";
    /**
     * A bizScene starting with this prefix selects the chip adapter and length hint in
     * onCreateView, and makes preFetchTagData skip the tag request.
     */
    public static final String PREFIX_UNIPUBLISH = "unipublish_";
    public static final String TAG_INDEX = "index";
    public static final String TAG_TEXT = "text";
    public static final String KEY_X = "x";
    public static final String KEY_Y = "y";
    public static final String TAG = "TagEditFragment";

    /**
     * Request code passed to NavSupport.openPageForResult; onActivityResult only calls super, and
     * the choice comes back through the broadcast instead.
     */
    private static final int ITEM_SELECT_CODE = 1;

    /**
     * Static flag read in onViewCreated; when true, the top bar gets a top margin, but only if its
     * layout params are LinearLayout ones.
     */
    public static boolean isCutOut = false;

    View btnComplete;

    TextView tvRecommend;

    EditText editText;

    TextView tvTagLenHint;

    private RecyclerView allTagContainer;

    private RelativeLayout contentView;

    private FrameLayout flLoadingContainer;

    /**
     * Read from the activity intent when the view is first built, and passed to
     * TagManager.updateTag when an existing tag is edited.
     */
    String imageName;

    /**
     * -1 means a new tag; any other value is the position of the tag being edited, taken from the
     * index argument.
     */
    int index = -1;

    private RelativeLayout rlTopBar;

    /**
     * 标签类型
     */
    private String TAG_BIZ_NAME = "comment";

    private TaopaiParams mParams;

    /**
     * Holds back recommendations until both setUiPrepared from onCreateView and setDataPrepared
     * from the tag request have been called.
     */
    private ToBindObserver toBindObserver = new ToBindObserver(this);

    /**
     * 是否是商品标签模式
     */
    private boolean isGoodMode = false;

    /**
     * Set by either broadcast receiver and cleared at the start of onCreateView; onViewCreated
     * opens the picker only while it is false.
     */
    boolean goBackFromItemSelect = false;

    /**
     * 判断是否显示自己
     */
    private boolean mIsShow = false;

    /**
     * Default text from the arguments; when it is non-empty it fills the input box and stops
     * ToBindObserver from replacing the hint.
     */
    String mDefaultText = "";

    TagManager tagManager;

    private View btnCancel;

    /**
     * Guards the one-time adapter, layout manager and spacing setup; because contentView is also
     * built only once, the block runs once per instance.
     */
    private boolean initFlag = false;

    TagModel tagModel;

    private View loadingView;

    /**
     * Last item picked, as parsed JSON; onComplete copies its coverUrl and itemId onto the new
     * tag, and onViewCreated resets it to null.
     */
    JSONObject itemTagJsonObject;

    private TagEditFragment$TagRecommendAdapter tagRecommendAdapter = new TagEditFragment$TagRecommendAdapter(this);

    TagEditFragment$InputRecommendAdapter inputRecommendAdapter = new TagEditFragment$InputRecommendAdapter(this);

    private TagEditFragment$TagEditModel tagEditModel = new TagEditFragment$TagEditModel();

    //选品
    private ArrayList<OnionSelectGood> onionSelectGoods;

    /**
     * Set when the tag request starts, and reset to false only when the request returns no model.
     */
    private boolean onRequestTagData;

    /**
     * Optional callback that receives the raw model and error of the tag request; only the first
     * non-null value passed to setPreFetchDataConsumer is kept.
     */
    private BiConsumer<TagModel, Object> preFetchDataConsumer;

    /**
     * Static, so all instances share it; it is set from the activity Uri in onCreateView and read
     * by both click listeners, the tracking calls and preFetchTagData.
     */
    public static String bizScene = "";

    /**
     * 输入推荐TU点击
     */
    View.OnClickListener inputItemClickListener = new InputSuggestionClickListener(this);

    /*
     * 推荐标签点击监听
     * */
    View.OnClickListener itemClickListener = new RecommendTagClickListener(this);

    /**
     * Receiver currently registered with LocalBroadcastManager, or null; each registration first
     * unregisters the previous one, so at most one of these is registered at a time.
     */
    private BroadcastReceiver lastReceiver = null;

    public TagEditFragment() {
    }


    private void clearBroadcastReceiver() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2aa87e0a", new Object[]{this});
            return;
        }

        // Without a context nothing is unregistered, and lastReceiver keeps its value.
        Context context = getContext();
        if (context != null) {
            if (lastReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(lastReceiver);
                lastReceiver = null;
            }
        }
    }


    /**
     * 获取标签长度提示文字
     *
     * @return str
     */
    final SpannableStringBuilder getTagLenHintStr() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (SpannableStringBuilder) ipChange.ipc$dispatch("9f925403", new Object[]{this});
        }

        if (editText != null
                && tagEditModel != null
                && tagEditModel.maxTagLength >= 0) {
            // Builds "len/max" and colours only the len digits red when len is over max; 12
            // characters with max 10 gives "12/10" with "12" in red, because curLen marks where
            // the count ends.
            int len = editText.getText().length();
            SpannableStringBuilder strBuilder = new SpannableStringBuilder();
            strBuilder.append(String.valueOf(len));
            int curLen = strBuilder.length();
            strBuilder.append("/");
            strBuilder.append(String.valueOf(tagEditModel.maxTagLength));
            if (len > tagEditModel.maxTagLength) {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                strBuilder.setSpan(span, 0, curLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return strBuilder;
        }

        // Empty text when the input box or model is missing, or when maxTagLength is negative.
        return new SpannableStringBuilder("");
    }

    private void hideLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("aee4b521", new Object[]{this});
            return;
        }

        if (flLoadingContainer == null) {
            return;
        }
        flLoadingContainer.setVisibility(View.GONE);
    }

    final void hideSoftKeyboard() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("50fa639a", new Object[]{this});
            return;
        }

        Context context = getContext();
        if (context != null
                && contentView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            }
        }
    }

    private void initLoadingView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("16a1bed8", new Object[]{this});
            return;
        }

        // The loading view is created once and then reused by later showLoading calls.
        if (loadingView != null) {
            return;
        }

        TPViewProvider tpViewProvider = new TPViewProvider();
        ViewWrapper viewWrapper = tpViewProvider.getLoadingViewWrapper();
        Context context = getContext();
        if (viewWrapper != null
                && context != null) {
            loadingView = viewWrapper.getView(context);
        }

        flLoadingContainer.addView(loadingView);
    }

    /**
     * Called by ToBindObserver once data and view are both ready; only the chip adapter is
     * notified, not the input suggestion adapter.
     */
    final void refreshTag() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("43190fc6", new Object[]{this});
            return;
        }

        if (tagRecommendAdapter != null) {
            tagRecommendAdapter.notifyDataSetChanged();
        }
    }

    private void setBroadcastReceiver() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ad248715", new Object[]{this});
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ITEM_SELECT_ACTION_NAME);
        // A new receiver is built on every call, holding the context it later uses to unregister
        // itself.
        BroadcastReceiver receiver = new TagEditFragment$4(this, context);

        try {
            // Drops the earlier receiver first, so calling this twice does not leave two receivers
            // registered.
            if (lastReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(lastReceiver);
                lastReceiver = null;
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        } catch (Throwable throwable) {
            // Registration errors are reported, not thrown, and lastReceiver is still set to the
            // new receiver afterwards.
            Trackers.sendError(0, throwable);
        }
        lastReceiver = receiver;
    }

    /**
     * Same registration steps as setBroadcastReceiver, but with the receiver that writes the tag
     * and closes the fragment itself on delivery.
     */
    private void setNewBroadcastReceiver() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("34874719", new Object[]{this});
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ITEM_SELECT_ACTION_NAME);
        BroadcastReceiver receiver = new TagEditFragment$5(this, context);
        try {
            if (lastReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(lastReceiver);
                lastReceiver = null;
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        } catch (Throwable throwable) {
            Trackers.sendError(0, throwable);
        }
        lastReceiver = receiver;
    }

    private void showLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("73936486", new Object[]{this});
            return;
        }

        if (flLoadingContainer == null) {
            return;
        }
        // The loading view is attached on the first show.
        initLoadingView();
        flLoadingContainer.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ae28e211", new Object[]{this});
            return;
        }

        // Closes through the activity's back press, so what closes depends on how the activity
        // handles it; the fragment is then marked hidden either way.
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
        show(false);
    }

    public boolean isShow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("bc734052", new Object[]{this});
        }

        return mIsShow;
    }

    public void newDismiss() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cc249c51", new Object[]{this});
            return;
        }

        // Without an activity this returns before marking the fragment hidden, so isShow keeps its
        // old value.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(TagEditFragment.this);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        transaction.commitAllowingStateLoss();
        show(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4af7346f", new Object[]{this, requestCode, resultCode, data});
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 标签完成按钮事件
     *
     * @param v view
     */
    public void onComplete(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1f642db3", new Object[]{this, v});
            return;
        }

        // Reached from the complete button, so the view and editText already exist when this runs.
        final String text = String.valueOf(editText.getText());

        // Empty input closes the editor with no request and no click track, because the return
        // comes before both.
        if (TextUtils.isEmpty(text)) {
            dismiss();
            return;
        }


        DataService dataService = DataService.newInstance(v.getContext());
        ArrayList<String> tagNames = new ArrayList<>();
        tagNames.add(text);

        // The spinner stays until one of the two callbacks runs, and each of them hides it.
        showLoading();
        // The text is checked by getKfc under the "comment" name; only a response with valid set
        // writes the tag.
        dataService.getKfc("comment", tagNames)
                .subscribe(
                        (KfcModel response) -> {
                            IpChange ipChange1 = $ipChange;
                            if (ipChange1 instanceof IpChange) {
                                ipChange1.ipc$dispatch("d498d877", new Object[]{this, text, response});
                                return;
                            }

                            hideLoading();

                            if (response.valid) {
                                Tag tag = new Tag();
                                tag.setTagName(text);
                                // Carries over the item picked earlier, if any, so a typed tag can
                                // still hold that item's cover and id.
                                if (itemTagJsonObject != null) {
                                    tag.setCoverUrl(itemTagJsonObject.getString("coverUrl"));
                                    tag.setItemId(itemTagJsonObject.getString("itemId"));
                                }
                                // Without a TagManager nothing is written, and the editor stays
                                // open with the keyboard up.
                                if (null == tagManager) {
                                    return;
                                }

                                if (-1 != index) {
                                    Log.d("Edit", "updateTag: " + index + " " + tag.getTagName());
                                    tag.setIndex(index);
                                    tagManager.updateTag(imageName, tag);
                                } else {
                                    tag.setDirection("right");
                                    Bundle bundle = getArguments();
                                    if (bundle != null) {
                                        // A missing x or y key reads as 0; only a null bundle
                                        // falls back to the 0.5, 0.5 position.
                                        int x = bundle.getInt(KEY_X);
                                        int y = bundle.getInt(KEY_Y);
                                        tag.setRealX(x);
                                        tag.setRealY(y);
                                    } else {
                                        tag.setPosX(0.5f);
                                        tag.setPosY(0.5f);
                                    }
                                    Log.d("Edit", "updateTag: " + index + " " + tag.getTagName());
                                    tagManager.addTag(null, tag);
                                }

                                hideSoftKeyboard();
                                dismiss();
                            } else {
                                // An invalid tag keeps the editor open and shows resultTip, or a
                                // fixed fallback message when resultTip is empty.
                                Context context = getContext();
                                String resultTip = response.resultTip;
                                if (TextUtils.isEmpty(resultTip)) {
                                    resultTip = "标签中含有不合法的信息!";
                                }
                                if (context != null) {
                                    Toast.makeText(context, resultTip, Toast.LENGTH_LONG).show();
                                }
                            }
                        },
                        (Throwable throwable) -> {
                            IpChange ipChange1 = $ipChange;
                            if (ipChange1 instanceof IpChange) {
                                ipChange1.ipc$dispatch("30239fc5", new Object[]{this, throwable});
                                return;
                            }

                            // A failed request shows a fixed toast and leaves the editor open with
                            // the typed text in place.
                            Context context = getContext();
                            if (context != null) {
                                Toast.makeText(context, "网络有问题，请稍后再试~", Toast.LENGTH_LONG).show();
                            }

                            hideLoading();
                        }
                );

        // The click is tracked as soon as the request is sent, whatever its outcome.
        HashMap<String, String> map = new HashMap<>();
        map.put("biz_scene", bizScene);
        AliMediaTrackUtils.clickTrack("Page_TaoAlbumEdit", "TagDone", map);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Animation) ipChange.ipc$dispatch("40dfa474", new Object[]{this, transit, enter, nextAnim});
        }

        // Chosen by enter alone; transit and nextAnim are not used.
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.taopai_pissarro_fragment_in_bottom);
        } else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.taopai_pissarro_fragment_out_bottom);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("bcd5231c", new Object[]{this, inflater, container, savedInstanceState});
        }

        // Reset every time the view is built, so after a rebuild in good mode onViewCreated can
        // open the picker again.
        goBackFromItemSelect = false;
        // onDestroyView sets this listener to null, so it is rebuilt here when the view is created
        // again.
        if (itemClickListener == null) {
            itemClickListener = new RecommendTagClickListener(this);
        }

        // Needs an attached activity: both the Uri and imageName come from its intent.
        Intent intent = getActivity().getIntent();
        Uri uri = intent.getData();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing index key gives -1, which means a new tag.
            index = bundle.getInt(TAG_INDEX, -1);
            mDefaultText = bundle.getString(TAG_TEXT);
            mParams = (TaopaiParams) bundle.getSerializable("pissaro_taopai_param");
        }

        // bizScene is overwritten only when the activity has a data Uri; otherwise the earlier
        // static value stays.
        if (uri != null) {
            bizScene = Uri.decode(uri.getQueryParameter("biz_scene"));
        }
        // The view is inflated and wired only once per instance; later calls reuse contentView and
        // only redo the default text and watcher below.
        if (contentView == null) {
            contentView = (RelativeLayout) inflater.inflate(R.layout.taopai_taopai_tag_edit_main, container, false);
            contentView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            flLoadingContainer = (FrameLayout) contentView.findViewById(R.id.loadingView);
            rlTopBar = (RelativeLayout) contentView.findViewById(R.id.rl_top_bar);
            imageName = intent.getStringExtra(LabelGroup.EXTRA_IMAGE_NAME);

            tvRecommend = contentView.findViewById(R.id.tv_recommend);
            editText = contentView.findViewById(R.id.editText);
            tvTagLenHint = contentView.findViewById(R.id.tv_tag_len_hint);
            // 不保存、不恢复输入框的状态
            editText.setSaveEnabled(false);
            btnComplete = contentView.findViewById(R.id.btn_complete);
            btnCancel = contentView.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener((View v) -> {
                IpChange ipChange1 = $ipChange;
                if (ipChange1 instanceof IpChange) {
                    ipChange1.ipc$dispatch("e983857d", new Object[]{this, v});
                    return;
                }

                dismiss();
            });
            btnComplete.setOnClickListener(this::onComplete);

            allTagContainer = (RecyclerView) contentView.findViewById(R.id.suggest_container);
            rlTopBar = (RelativeLayout) contentView.findViewById(R.id.rl_top_bar);
            if (!initFlag) {
                initFlag = true;
                FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
                //区分是否为新标签产品
                if (!TextUtils.isEmpty(bizScene) && bizScene.startsWith(PREFIX_UNIPUBLISH)) {
                    if (tagRecommendAdapter == null) {
                        tagRecommendAdapter = new TagEditFragment$TagRecommendAdapter(this);
                    }
                    //统一最大标签长度为10
                    OnionLabel.maxTagLen = 10;
                    allTagContainer.setAdapter(tagRecommendAdapter);
                    tagEditModel.openTagLengthHint = true;
                    if (tagEditModel.openTagLengthHint) {
                        tvTagLenHint.setVisibility(View.VISIBLE);
                        String defaultHint = "0/" + String.valueOf(tagEditModel.maxTagLength);
                        // 初始化
                        tvTagLenHint.setText(defaultHint);
                    }
                } else {
                    if (null == inputRecommendAdapter) {
                        inputRecommendAdapter = new TagEditFragment$InputRecommendAdapter(this);
                    }
                    allTagContainer.setAdapter(inputRecommendAdapter);
                }

                allTagContainer.setLayoutManager(flowLayoutManager);
                int dic_coin = 5;
                // Item spacing comes from TPViewUtil.dip2px applied to 5 and is applied to every
                // item in the list.
                allTagContainer.addItemDecoration(new SpaceItemDecoration(TPViewUtil.dip2px(getContext(), dic_coin)));
            }

            // Marks the view half of ToBindObserver as ready; if the tag data has already arrived,
            // recommendations are applied right away.
            toBindObserver.setUiPrepared();
        }
        //  标签内容输入框添加默认值判定条件
        String defalutTagHint = "随便写点什么吧";
        // A non-empty default text fills the box. Otherwise the box is cleared and its hint is the
        // first tip from tagModel when one exists, or a fixed fallback text.
        if (!TextUtils.isEmpty(mDefaultText)) {
            editText.setText(mDefaultText);
        } else {
            if (tagModel != null
                    && tagModel.anchorTipDOList != null
                    && tagModel.anchorTipDOList.size() > 0
                    && !TextUtils.isEmpty(tagModel.anchorTipDOList.get(0).tip)) {
                defalutTagHint = tagModel.anchorTipDOList.get(0).tip;
            }
            editText.setHint(defalutTagHint);
            editText.setText("");
        }
        editText.addTextChangedListener(new TagTextWatcher(this));

        return contentView;
    }

    @Override
    public void onDestroyView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1b8f9ee7", new Object[]{this});
            return;
        }

        super.onDestroyView();

        // Set to null so chips bound after this get no handler; onCreateView rebuilds it.
        itemClickListener = null;

        // 清除广播接收器
        clearBroadcastReceiver();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6ee9d22d", new Object[]{this, view, savedInstanceState});
            return;
        }

        super.onViewCreated(view, savedInstanceState);

        FragmentActivity fragmentActivity = getActivity();

        if (isCutOut) {
            ViewGroup.LayoutParams lp = rlTopBar.getLayoutParams();
            if (lp != null && lp instanceof LinearLayout.LayoutParams) {
                // 顶部栏添加上边距
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) lp;
                int topMargin = 5;
                linearLayoutParams.setMargins(0, TPViewUtil.dip2px(fragmentActivity, topMargin), 0, 0);
            }
        }
        // Each new view starts with no suggestion data and no previously picked item.
        if (inputRecommendAdapter != null) {
            inputRecommendAdapter.clearData();
        }
        itemTagJsonObject = null;

        HashMap<String, String> map = new HashMap<>();
        map.put("biz_scene", bizScene);
        AliMediaTrackUtils.exposureTrack("Page_TaoAlbumEdit", "TagPage", map);

        Context context = getContext();
        // The picker opens only in good mode when not returning from it; it opens for result, and
        // the receiver registered here carries the choice back.
        if (isGoodMode && !goBackFromItemSelect) {
            if (null != context) {
                // Without an umiMissionId the picker page input is built locally as an
                // ItemSelectModel serialized into the page_input query parameter; otherwise the
                // query of mParams.uri is copied onto the goods page constant.
                if (mParams == null || TextUtils.isEmpty(mParams.umiMissionId)) {
                    setBroadcastReceiver();
                    ItemSelectModel itemSelectModel = new ItemSelectModel();
                    Uri itemSelectUri;
                    ItemSelectModel.ItemSelectTab tab;

                    // The two listed package names get three tabs (Star, Foot, Resource); any
                    // other app gets two (Shop with a category filter and a filter request, then
                    // Resource).
                    if ("com.taobao.taobao".equals(context.getPackageName())
                            || "com.taobao.taopai.demo.taobao".equals(context.getPackageName())) {
                        itemSelectModel.title = "商品标签";
                        itemSelectModel.tabs = new ArrayList<>();
                        tab = new ItemSelectModel.ItemSelectTab();
                        tab.name = "收藏";
                        tab.type = "Star";
                        tab.searchBarEnable = "1";
                        itemSelectModel.tabs.add(tab);

                        tab = new ItemSelectModel.ItemSelectTab();
                        tab.name = "足迹";
                        tab.type = "Foot";
                        tab.searchBarEnable = "1";
                        itemSelectModel.tabs.add(tab);

                        tab = new ItemSelectModel.ItemSelectTab();
                        tab.name = "商品库";
                        tab.type = "Resource";
                        tab.searchBarEnable = "1";
                        tab.filterTabs = new ArrayList<>();
                    } else {
                        itemSelectModel.title = "商品锚点";
                        itemSelectModel.tabs = new ArrayList<>();
                        tab = new ItemSelectModel.ItemSelectTab();
                        tab.name = "全店宝贝";
                        tab.type = "Shop";
                        tab.searchBarEnable = "1";

                        tab.filterTabs = new ArrayList<>();
                        ItemSelectModel.FilterTab filterTab = new ItemSelectModel.FilterTab();
                        filterTab.name = "全部类目";
                        filterTab.type = "category";
                        filterTab.value = "";
                        tab.filterTabs.add(filterTab);

                        tab.filterBusinessModel = new ItemSelectModel.BusinessModel();
                        tab.filterBusinessModel.apiName = "mtop.taobao.wlpublish.plugin.config.get";
                        tab.filterBusinessModel.apiVersion = "1.0";
                        HashMap<String, String> params = new HashMap<>();
                        params.put("pluginCode", "item");
                        tab.filterBusinessModel.params = params;
                        itemSelectModel.tabs.add(tab);

                        tab = new ItemSelectModel.ItemSelectTab();
                        tab.name = "商品库";
                        tab.type = "Resource";
                        tab.searchBarEnable = "1";
                    }
                    // Adds the last tab built by either branch, which is the Resource tab in both.
                    itemSelectModel.tabs.add(tab);

                    itemSelectUri = new Uri.Builder()
                            .scheme("http")
                            .authority("h5.m.taobao.com")
                            .path("/unipublish/item_select.html")
                            .appendQueryParameter("page_input", JSON.toJSONString(itemSelectModel))
                            .build();
                    // An early return here still leaves the receiver registered.
                    if (null == fragmentActivity) {
                        return;
                    }
                    NavSupport.openPageForResult(fragmentActivity, itemSelectUri.toString(), ITEM_SELECT_CODE);
                } else {
                    setBroadcastReceiver();
                    if (null == mParams) {
                        return;
                    }

                    // Only the query part of the launch uri is carried over to the goods page.
                    final Uri src = Uri.parse(mParams.uri);
                    Uri.Builder dst = Uri.parse(PageUrlConstants.UNIPUBLISH_WEEX_GOODS).buildUpon();
                    dst.query(src.getQuery());
                    if (null == fragmentActivity) {
                        return;
                    }

                    NavSupport.openPageForResult(fragmentActivity, dst.build().toString(), ITEM_SELECT_CODE);
                }
            }
        }
    }

    /**
     * Can run before the view exists: the model is stored and ToBindObserver applies it once
     * onCreateView has finished.
     */
    public void preFetchTagData(TaopaiParams taopaiParams) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7447aa86", new Object[]{this, taopaiParams});
            return;
        }

        // Rebuilt on every call, so goods from an earlier call are discarded.
        onionSelectGoods = new ArrayList<>(8);
        //  选品
        if (taopaiParams != null) {
            //从UserExtra中获取选中的商品
            String goodInfo = UgcExtraUtils.getValue(ONION_SELECT_GOODS);
            if (!TextUtils.isEmpty(goodInfo)) {
                //将其转化为object
                JSONArray resultArray = JSON.parseArray(goodInfo);
                if (null != resultArray
                        && 0 < resultArray.size()) {
                    for (int i = 0; i < resultArray.size(); i++) {
                        Object itemObj = resultArray.get(i);
                        if (null != itemObj) {
                            // Each non-null element is turned back into a string with toString and
                            // parsed into an OnionSelectGood.
                            OnionSelectGood good = JSON.parseObject(itemObj.toString(), OnionSelectGood.class);
                            //将选中的加入到list中
                            onionSelectGoods.add(good);
                        }
                    }
                }
            }
        }

        // unipublish 场景不请求标签数据
        if (bizScene != null
                && !bizScene.startsWith(PREFIX_UNIPUBLISH)) {
            // The first selected good's itemId, if it is non-empty, goes with the tag request;
            // otherwise an empty id is sent.
            String itemId = "";
            if (onionSelectGoods.size() > 0
                    && !TextUtils.isEmpty(onionSelectGoods.get(0).getItemId())) {
                itemId = onionSelectGoods.get(0).getItemId();
            }
            onRequestTagData = true;
            DataService.newInstance(getContext())
                    .getTags(TAG_BIZ_NAME, itemId)
                    .subscribe((model, throwable) -> {
                        IpChange ipChange1 = $ipChange;
                        if (ipChange1 instanceof IpChange) {
                            ipChange1.ipc$dispatch("5e185f2d", new Object[]{this, model, throwable});
                            return;
                        }

                        // Only a non-null model is stored and marks the data as ready; the
                        // consumer below still receives both arguments unchanged.
                        if (model != null) {
                            tagModel = model;
                            toBindObserver.setDataPrepared();
                        } else {
                            onRequestTagData = false;
                        }

                        if (preFetchDataConsumer != null) {
                            preFetchDataConsumer.accept(model, throwable);
                        }
                    });
        }
    }

    public void setGoodMode(boolean isGoodMode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("94ea59eb", new Object[]{this, isGoodMode});
            return;
        }

        // Before the view exists only this flag changes, and onViewCreated reads it later. Once
        // the list exists, good mode switches to the input suggestion adapter in a vertical list
        // with the recommend title hidden, and otherwise to the chip adapter in a flow layout.
        this.isGoodMode = isGoodMode;

        Context context = getContext();
        if (allTagContainer != null
                && context != null) {
            if (this.isGoodMode && inputRecommendAdapter != null) {
                tvRecommend.setVisibility(View.GONE);
                allTagContainer.setAdapter(inputRecommendAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                allTagContainer.setLayoutManager(layoutManager);
            } else if (!this.isGoodMode && tagRecommendAdapter != null) {
                tvRecommend.setVisibility(View.VISIBLE);
                FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
                allTagContainer.setAdapter(tagRecommendAdapter);
                allTagContainer.setLayoutManager(flowLayoutManager);
            }
        }
    }


    public void setPreFetchDataConsumer(BiConsumer<TagModel, Object> preFetchDataConsumer) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c268c372", new Object[]{this, preFetchDataConsumer});
            return;
        }

        // The first consumer set is kept; later calls are ignored, and a null argument leaves the
        // field null so a later one can still be set.
        if (this.preFetchDataConsumer == null) {
            this.preFetchDataConsumer = preFetchDataConsumer;
        }
    }

    public void setTagManager(TagManager tagManager) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5103563b", new Object[]{this, tagManager});
            return;
        }

        this.tagManager = tagManager;
    }

    /**
     * 设置是否显示
     *
     * @param isShow boolean
     */
    public void show(boolean isShow) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8bb83a50", new Object[]{this, isShow});
            return;
        }

        // Only records the flag that isShow returns; no view visibility changes here.
        mIsShow = isShow;
    }

}
