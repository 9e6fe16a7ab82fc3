/*
 * Drives the emoji sticker page. onCreate shows loading and asks for the category's material list;
 * EmojiListLoadListener passes the first material to loadMaterial, and EmojiCategoryCallback fills
 * mList and refreshes the adapter. A tap on a cell turns its file path into StickerData and hands
 * it to the sticker listener.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.emoji;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData;
import com.taobao.tixel.pifoundation.arch.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class StickerEmojiPresenter extends BasePresenter implements StickerEmojiItemView.OnItemClickListener {

  /**
   * Shares mList with the callbacks, which change it.
   */
  StickerEmojiAdapter adapter;
  EmojiStickerView emojiView;
  /**
   * Single list instance given to the adapter; it is refilled in place and never replaced.
   */
  List<String> mList = new ArrayList<>();
  private StickerCallbacks.StickerListener callback;

  private MaterialRequest materialLoader;

  private MaterialCategoryBean category;

  public StickerEmojiPresenter(Context context, MaterialCategoryBean category, StickerCallbacks.StickerListener callback) {
    super(context);
    this.category = category;
    this.callback = callback;
    materialLoader = new MaterialRequest(mContext);
    adapter = new StickerEmojiAdapter(mList, this);
    // The grid has 6 columns; the footer spans all of them.
    emojiView = new EmojiStickerView(context, adapter, 6);
  }

  @Override
  public View getView() {
    return emojiView;
  }

  @Override
  public void onCreate() {
    loadMaterials();
  }

  private void loadMaterials() {
    emojiView.showLoadingView();
    materialLoader
        .loadMaterialList(0, 1, category
            .getCategoryId(), 2, new EmojiListLoadListener(this));
  }

  /**
   * Package-private so the list listener can chain the file download.
   */
  final void loadMaterial(MaterialDetail materialDetail) {
    materialLoader.downloadMaterialFiles(materialDetail, new EmojiCategoryCallback(this));
  }

  @Override
  public void onItemClick(String filePath) {
    String fileName = com.taobao.tixel.util.file.FileUtils2.getFileName(filePath);
    MaterialDetail materialDetail = new MaterialDetail();
    // The sticker name is the file name with every ".png" removed, so "smile.png" becomes "smile".
    fileName = fileName.replace(".png", "");
    materialDetail.setName(fileName);
    StickerData data = new StickerData();
    data.mMaterialPath = filePath;
    data.mMaterialDetail = materialDetail;
    // Goes out at once on every tap; repeated taps send separate selections.
    callback.onStickerSelect(data);

  }
}
