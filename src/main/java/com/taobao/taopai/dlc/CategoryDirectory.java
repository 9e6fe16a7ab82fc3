/*
 * Directory node that fetches a list of sticker categories and turns each entry into a
 * StyleContentDirectory child. The children are held in an observable list for UI binding. The
 * node starts with its URL bit set, so loadContent calls doLoadContent directly. doLoadContent
 * picks one of three requests: a new-interface request when the LabOrangeHelper flag is on, and
 * otherwise one of two older requests depending on templateId. Each result is handed to the
 * handler that matches its element type. Both handlers rebuild the children and then report
 * through onLoadContentResult.
 */
package com.taobao.taopai.dlc;

import android.content.Context;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.taobao.taopai.business.request.param.MaterialBaseRequestParams;
import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.business.request.paster.PasterType;
import com.taobao.taopai.orange.LabOrangeHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CategoryDirectory extends AbstractContentNode {
	private final int channelCode;
	private final int version;
	private final long templateId;
	private Context context;
	/**
	 * Each child's position here must equal the index passed to its setParentNode, because
	 * notifyChildChanged addresses children by that index.
	 */
	private final ObservableArrayList<StyleContentDirectory> childNodes = new ObservableArrayList<>();
	private final String bizLine;
	private final String bizScene;

	public CategoryDirectory(
			final Context context,
			final DownloadableContentCatalog catalog,
			final int channelCode,
			final String bizLine,
			final String bizScene,
			final int version,
			final long templateId) {
		super(catalog, STATE_DIRECTORY_INIT);

		this.context = context;
		this.channelCode = channelCode;
		this.version = version;
		this.templateId = templateId;
		this.bizLine = bizLine;
		this.bizScene = bizScene;
	}

	private void onNewStickerCategoryList(
			final List<MaterialType> response,
			final Throwable throwable) {
		if (null != response) {
			// The children are built in a separate list and then added in one call, so observers
			// see a single removal range followed by a single insertion range. If the response is
			// null, the existing children are kept.
			childNodes.clear();

			final ArrayList<StyleContentDirectory> list = new ArrayList<>();
			for (int i = 0, sz = response.size(); i < sz; ++i) {
				final MaterialType item = response.get(i);
				final StyleContentDirectory child = new StyleContentDirectory(context, catalog, item, channelCode, templateId, bizLine, version);
				child.setBizScene(bizScene);
				// Because the list has just been cleared, index i is also the child's final
				// position in childNodes.
				child.setParentNode(this, i);
				list.add(child);
			}
			childNodes.addAll(list);
		}

		// Success depends only on a non-null response; the throwable is stored as the node's last
		// error either way.
		onLoadContentResult(null != response, throwable);
	}

	/**
	 * Same rebuild as onNewStickerCategoryList, but for PasterType entries from the older
	 * channel-code request.
	 */
	private void onStickerCategoryList(
			final List<PasterType> response,
			final Throwable throwable) {
		if (null != response) {
			childNodes.clear();

			final ArrayList<StyleContentDirectory> list = new ArrayList<>();
			for (int i = 0, sz = response.size(); i < sz; ++i) {
				final PasterType item = response.get(i);
				final StyleContentDirectory child = new StyleContentDirectory(context, catalog, item, channelCode, templateId, bizLine, version);
				child.setBizScene(bizScene);
				child.setParentNode(this, i);
				list.add(child);
			}
			childNodes.addAll(list);
		}

		onLoadContentResult(null != response, throwable);
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public long getRuntimeId() {
		return 0;
	}

	@Override
	public ObservableList<? extends ContentNode> getChildNodes() {
		return childNodes;
	}

	/**
	 * ObservableArrayList.set fires a one-item range-change event at that index, which list
	 * callbacks receive even though the element is the same.
	 */
	@Override
	void notifyChildChanged(final ContentNode child, final int index) {
		// re-set the item so that list observers see it as changed
		childNodes.set(index, childNodes.get(index));
	}

	@Override
	protected Disposable doLoadContent() {
		if (LabOrangeHelper.isUseMaterialNewRequest()) {
			// 素材迁移新接口
			long templateIdNewRequest = MaterialBaseRequestParams.adjustTemplateId(templateId);
			String bizLineNewRequest = MaterialBaseRequestParams.adjustBizParam(bizLine);
			String bizSceneNewRequest = MaterialBaseRequestParams.adjustBizParam(bizScene);

			return catalog.getDataService()
					.getMaterialCategorys(bizLineNewRequest, bizSceneNewRequest, version, templateIdNewRequest, 2,0L)
					.subscribe((response, throwable) -> onNewStickerCategoryList(response, throwable));
		} else {
			// 素材老接口
			if (templateId == -1) {
				// A templateId of -1 selects the channel-code request, whose result is a list of
				// PasterType.
				return catalog.getDataService()
						.getMaterialTypes("9", channelCode, version)
						.subscribe(this::onStickerCategoryList);
			} else {
				// Any other templateId uses the template request, whose MaterialType result shares
				// the new-interface handler.
				return catalog.getDataService()
						.getMaterialTypes(2, bizLine, templateId, version)
						.subscribe((response, throwable) -> onNewStickerCategoryList(response, throwable));
			}
		}
	}
}
