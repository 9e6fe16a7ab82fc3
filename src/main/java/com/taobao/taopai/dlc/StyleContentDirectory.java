/*
 * Lists the content items of one sticker style or one material category and loads them from
 * DataService. doLoadContent picks one of three requests based on a remote flag, the template id
 * and which constructor was used. It routes the reply to one of two handlers, which rebuild
 * childNodes as ContentItems and then report through onLoadContentResult. Exactly one of style and
 * materialType is set, depending on the constructor.
 */
package com.taobao.taopai.dlc;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.taobao.taopai.business.request.param.MaterialBaseRequestParams;
import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.paster.PasterType;
import com.taobao.taopai.orange.LabOrangeHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.ArrayList;

public class StyleContentDirectory extends AbstractContentNode {
	private final PasterType style;
	private final MaterialType materialType;
	private final ObservableArrayList<ContentNode> childNodes = new ObservableArrayList<>();
	private Context context;
	private final int channelCode;
	private final Long templateId;
	private final String bizLine;
	private final int mMaterialVer;
	/**
	 * Not set by either constructor; setBizScene must run before loading for the new material
	 * request to receive it.
	 */
	private String bizScene;

	public StyleContentDirectory(Context context, DownloadableContentCatalog catalog, @NonNull MaterialType materialType, int channelCode, Long templateId, String bizLine, int mMaterialVer) {
		super(catalog, 3);
		this.context = context;
		this.materialType = materialType;
		this.channelCode = channelCode;
		this.templateId = templateId;
		this.bizLine = bizLine;
		this.style = null;
		this.mMaterialVer = mMaterialVer;
	}

	public StyleContentDirectory(Context context, DownloadableContentCatalog catalog, @NonNull PasterType style, int channelCode, Long templateId, String bizLine, int mMaterialVer) {
		super(catalog, 3);
		this.context = context;
		this.style = style;
		this.channelCode = channelCode;
		this.templateId = templateId;
		this.bizLine = bizLine;
		this.materialType = null;
		this.mMaterialVer = mMaterialVer;
	}

	private void onContentListResult(PasterData data, Throwable error) {
		boolean state = false;
		if (data != null && data.items != null) {
			@SuppressWarnings("unchecked")
			ArrayList<ContentItem> newList = new ArrayList();
			for (int i = 0, n = data.items.size(); i < n; ++i) {
				PasterItemBean rawItem = data.items.get(i);
				ContentItem item = new ContentItem(catalog, rawItem);
				item.setParentNode(this, i);
				item.loadUrl();
				newList.add(item);
			}

			childNodes.clear();
			childNodes.addAll(newList);
		}
		// Success is reported whenever data is non-null, even when its items are null and the list
		// is left as it was.
		onLoadContentResult(data != null ? true : false, error);
	}

	private void onNewContentListResult(PasterData data, Throwable error) {
		boolean result = false;
		if (data != null && data.items != null) {
			// Unlike onContentListResult, items are added one at a time, so observers see a change
			// per item, and loadUrl starts after each item is in the list.
			childNodes.clear();

			for (int i = 0, n = data.items.size(); i < n; ++i) {
				PasterItemBean rawItem = data.items.get(i);
				ContentItem item = new ContentItem(catalog, rawItem);
				item.setParentNode(this, i);
				childNodes.add(item);
				item.loadUrl();
			}
		}
		onLoadContentResult(data != null ? true : false, error);
	}

	@Override
	protected Disposable doLoadContent() {
		Single<PasterData> task;
		io.reactivex.functions.BiConsumer<PasterData, Throwable> callback;
		// The new request applies only to material categories; the remote flag alone is not enough
		// when this node was built from a style.
		if (LabOrangeHelper.isUseMaterialNewRequest() && materialType != null) {
			long templeateIdNew = MaterialBaseRequestParams.adjustTemplateId(templateId);
			String bizLineNew = MaterialBaseRequestParams.adjustBizParam(bizLine);
			String bizSceneNew = MaterialBaseRequestParams.adjustBizParam(bizScene);
			task = catalog.getDataService().getMaterialDatas(bizLineNew, bizSceneNew, mMaterialVer, templeateIdNew, 2,
					materialType.categoryId.longValue(), 1, 40);

			callback = (data, error) -> onNewContentListResult(data, error);
		}
		else if (templateId != -1 && materialType != null) {
			// A template id of -1 falls through to the style-based sticker list below.
			task = catalog.getDataService().getMaterialDatas(bizLine, 1, 80, 2, templateId, materialType.categoryId, mMaterialVer);

			callback = (data, error) -> onNewContentListResult(data, error);
		}else {
			task = catalog.getDataService().getStickerList(channelCode, 1, 80, style);

			callback = (data, error) -> onContentListResult(data, error);
		}
		return task.subscribe(callback);
	}

	@Override
	public long getRuntimeId() {
		// Fixed at 0 for every directory of this kind.
		return 0L;
	}

	@Override
	public String getName() {
		return style == null ? materialType.name : style.name;
	}

	@Override
	public ObservableList<ContentNode> getChildNodes() {
		return childNodes;
	}

	@NonNull
	public PasterType getMetadata() {
		return style;
	}

	@Override
	public void notifyChildChanged(ContentNode childNode, int childIndex) {
		// Setting the element to itself makes ObservableArrayList send a change event for that
		// index without altering the list.
		childNodes.set(childIndex, childNodes.get(childIndex));
	}

	public void setBizScene(String bizScene) {
		this.bizScene = bizScene;
	}
}
