/*
 * Shows one image of a multi-image editor: it builds a project and an image compositor from the
 * host activity's session services, decodes the image from its regular path or from the photo
 * saved with its draft, and draws it in a GPU view with an overlay sized to match. Once the image
 * is on screen, a saved draft is replayed through a draft executor, and its worker callbacks pass
 * tags, pasters, graffiti, mosaic and filters to the activity's module manager. Draft state sits
 * on the shared MediaImage entry at this page's index. Its shouldSyncDraft flag, set after
 * loading, decides on detach whether the edits are saved as a draft or the module data for that
 * index is cleared. The host must be an ImageMultipleEditActivityRefactor that is also an
 * ObjectLocator.
 */
package com.taobao.taopai.business.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.draft.NewDraftExecutor;
import com.taobao.taopai.business.draft.delegate.IDraftWorker;
import com.taobao.taopai.business.draft.model.SaveDraftResult;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.image.EditorImageModuleManager;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeCollection;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.PasterTrack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class ImagePageFragment extends Fragment {
	/**
	 * Argument keys read back in onCreate; newInstance is what fills them.
	 */
	public static final String KEY_INDEX = "key_index";
	public static final String KEY_PARAM = "key_param";

	/**
	 * Created for this page in onViewCreated; filter changes are written into it, and the
	 * compositor is then told to redraw.
	 */
	public Project project;
	public Compositor compositor;

	public SessionBootstrap bootstrap;
	public SessionClient session;

	public TextView tvActionBtn;
	public TextView tvTitle;
	public ImageView tivIcon;
	public ImageOptions options;
	public RelativeLayout infoContainer;
	public FeatureGPUImageView gpuImageView;
	public FrameLayout mOverlayLayout;

	public MediaImage mediaImage;
	/**
	 * Position of this page in activity.mMediaImageList; module manager calls and draft lookups
	 * are keyed on it.
	 */
	public int mediaImageIndex;
	/**
	 * Set in onAttach and set to null in onDetach; the async callbacks check for null so they do
	 * no UI work once the page has gone.
	 */
	public ImageMultipleEditActivityRefactor activity;

	public TaopaiParams mParams;
	public NewDraftExecutor draftExecutor;
	public DraftHelperV2 mDraftHelper;


	/**
	 * Callbacks the draft executor invokes while it restores a draft. Each one sends only
	 * non-empty content to the module manager, and it uses this page's index, not the index
	 * argument.
	 */
	public IDraftWorker draftWorker = new IDraftWorker() {

		@Override
		public void restoreTag(int index, List<Tag> tags) {
			if (tags != null && tags.size() > 0) {
				activity.mModuleManager.restoreDraft("Tag", mediaImageIndex, tags);
			}
		}

		@Override
		public void restoreFilter(int index, FilterRes1 filterRes) {
			// A filter already on the entry is kept, and the draft's filter is dropped.
			if (mediaImage.getFilterRes() != null) {
				return;
			}
			String path = filterRes.dirPath;
			// The File is rebuilt from the stored directory path. With a null or empty path, no
			// filter is set.
			if (path != null && !TextUtils.isEmpty(path)) {
				File dir = new File(filterRes.dirPath);
				filterRes.dir = dir;
				mediaImage.setFilterRes(filterRes);
				if (mediaImage.getFilterRes() != null && mediaImage.getFilterRes().dir != null) {
					ProjectCompat.setFilter(getProject(), mediaImage.getFilterRes());
					getCompositor().getComposition().notifyContentChanged(getProject(), 1);
				}
			}
		}

		@Override
		public void restorePasters(int index, List<PasterTrack> pasterTracks) {
			if (pasterTracks != null && pasterTracks.size() > 0) {
				activity.mModuleManager.restoreDraft("Paster", mediaImageIndex, pasterTracks);
			}
		}

		@Override
		public void restoreGraffiti(int index, DrawingTrack drawingTrack) {
			// Graffiti and mosaic are restored only when the drawing track has at least one child
			// node.
			NodeCollection<? extends Node> childNodes = drawingTrack.getChildNodes();
			if (childNodes != null && childNodes.getLength() > 0) {
				activity.mModuleManager.restoreDraft("Graffiti", mediaImageIndex, drawingTrack);
			}
		}

		@Override
		public void restoreMosaic(int index, DrawingTrack drawingTrack) {
			NodeCollection<? extends Node> childNodes = drawingTrack.getChildNodes();
			if (childNodes != null && childNodes.getLength() > 0) {
				activity.mModuleManager.restoreDraft("Mosaic", mediaImageIndex, drawingTrack);
			}
		}
	};




	/**
	 * Index and params go through the argument bundle, so they survive when the fragment is
	 * recreated.
	 */
	public static ImagePageFragment newInstance(int index, TaopaiParams params) {
		Bundle args = new Bundle();
		args.putInt(KEY_INDEX, index);
		args.putSerializable(KEY_PARAM, params);
		ImagePageFragment fragment = new ImagePageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state is cleared before super.onCreate. The page always starts again from its
		// arguments and never from restored state.
		if (null != savedInstanceState) {
			savedInstanceState.clear();
		}

		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();

		mediaImageIndex = arguments.getInt(KEY_INDEX);
		mParams = (TaopaiParams) arguments.getSerializable(KEY_PARAM);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any other host type fails this cast with a ClassCastException.
		activity = (ImageMultipleEditActivityRefactor) context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// If edits have not been synced since the image loaded, they go to a background draft
		// save. Otherwise the module data for this index is dropped. After that the session is
		// closed and the activity reference is cleared.
		if (mediaImage.isShouldSyncDraft()) {
			saveDraft(activity.mModuleManager, activity.mMediaImageList);
		} else {
			activity.mModuleManager.clearModule(mediaImageIndex);
		}

		if (this.session != null) {
			this.session.close();
		}
		activity = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ly_image_item_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		gpuImageView = view.findViewById(R.id.ly_image_item_gpuImage);
		infoContainer = view.findViewById(R.id.ly_image_item_info_container);
		tvActionBtn = view.findViewById(R.id.tv_action_btn);
		tivIcon = view.findViewById(R.id.tiv_icon);
		tvTitle = view.findViewById(R.id.tv_title);
		mOverlayLayout = view.findViewById(R.id.ly_image_page_overlay_container);

		// Needs onAttach to have run. The entry is shared with the activity's list, so its width,
		// height, path and flags set here are seen by the activity.
		mediaImage = activity.mMediaImageList.get(mediaImageIndex);

		// The session found here is the one closed in onDetach.
		ObjectLocator<?> l = (ObjectLocator<?>) getActivity();
		bootstrap = l.locate(null, SessionBootstrap.class);
		session = l.locate(null, SessionClient.class);

		project = bootstrap.createProject();
		mDraftHelper = new DraftHelperV2(project);

		// All later helper calls use slot 0.
		mDraftHelper. adjustSize(1);

		draftExecutor = new NewDraftExecutor(getContext().getApplicationContext());
		draftExecutor.setDraftWorker(draftWorker);
		compositor = bootstrap.createImageCompositor(session);
		compositor.setShardMask(-131073);
		gpuImageView.setCompositor(session, compositor);
		gpuImageView.onResume();

		// The decode target size used by loadImage comes from BitmapSizeUtil's width and height.
		BitmapSize bitmapSize = BitmapSizeUtil.getLoadedBitmapSize(getContext());
		ImageOptions.Builder builder = new ImageOptions.Builder();
		builder.override(bitmapSize.getWidth(), bitmapSize.getHeight());
		options = builder.build();

		// Posted so it runs after the current pass; the null check covers a page that detached
		// before the runnable ran.
		infoContainer.post(new Runnable() {
			@Override
			public void run() {
				if (activity == null) {
					return;
				}
				showLoadingView();
				activity.mImageEditCompat.setImageState(mediaImageIndex, ImageEditCompat.STATE_START);
			}
		});

		setImage();
	}


	/**
	 * Does nothing below API level P, or before onViewCreated has set the view.
	 */
	public void onActivityResume() {
		if (null != gpuImageView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			gpuImageView.onResume();
		}
	}

	private void showLoadingView() {
		// Local images never show the info overlay; showRetryView and hideInfoContainer use the
		// same guard.
		if (mediaImage.isLocal()) return;
		infoContainer.setVisibility(View.VISIBLE);
		tvActionBtn.setVisibility(View.GONE);
		tivIcon.setImageResource(R.drawable.taopai_image_edit_downloading);
		tvTitle.setText(R.string.taopai_image_item_loading);
		tvTitle.setVisibility(View.VISIBLE);
	}

	private void showRetryView() {
		if (mediaImage.isLocal()) return;
		infoContainer.setVisibility(View.VISIBLE);
		tvActionBtn.setVisibility(View.VISIBLE);
		tivIcon.setImageResource(R.drawable.taopai_image_edit_dowload_failed);
		// Retry calls setImage again, so the path is resolved afresh, draft lookup included.
		tvActionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setImage();
			}
		});
	}

	private void setImage() {
		String url;
		// With no draft id (null or ""), the regular path is loaded. Otherwise the photo saved
		// with the draft is loaded, and its path is written back to the entry.
		if (mediaImage.getDraftId() == null || "".equals(mediaImage.getDraftId())) {
			url = mediaImage.getRegularPath();
		} else {
			url = draftExecutor.getOriginalPhotoPath(0, mParams.bizScene, mediaImage.getDraftId());
			mediaImage.setPath(url);
		}
		loadImage(url);
	}

	private void loadImage(String url) {
		// Results arrive on the main thread. The stored width and height come from the decoded
		// bitmap, so they include any resizing from options.
		ImageSupport.getImageBitmap(url, options).observeOn(AndroidSchedulers.mainThread()).subscribe(
			decodeResult -> {
				Bitmap bitmap = decodeResult.getBitmap();
				// the activity reference is cleared on detach
				if (bitmap != null && activity != null) {
					mediaImage.setWidth(bitmap.getWidth());
					mediaImage.setHeight(bitmap.getHeight());

					activity.mImageEditCompat.setImageState(mediaImageIndex, ImageEditCompat.STATE_LOADED);
					// The ratio is width over height; for example, 1200x800 gives 1.5.
					gpuImageView.setRatio((float) bitmap.getWidth() * 1.0f / bitmap.getHeight());
					gpuImageView.setImage(bitmap);
					// Posted so the GPU view is laid out at the new ratio before its size is
					// copied to the overlay and to the media entry.
					gpuImageView.post(new Runnable() {
						@Override
						public void run() {
							if (activity == null) {
								return;
							}
							hideInfoContainer();

							// 设置覆盖层的宽高
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mOverlayLayout.getLayoutParams();
							layoutParams.width = gpuImageView.getWidth();
							layoutParams.height = gpuImageView.getHeight();
							activity.mMediaImageList.get(mediaImageIndex).setLayoutWidth(gpuImageView.getWidth());
							activity.mMediaImageList.get(mediaImageIndex).setLayoutheight(gpuImageView.getHeight());
							mOverlayLayout.setLayoutParams(layoutParams);
							// The draft is replayed only after the overlay has its size. The sync
							// flag is then set, so onDetach will save edits from this point on.
							restoreDraft(activity.mMediaImageList);
							mediaImage.setShouldSyncDraft(true);
							// A filter the entry already carries is applied to this page's project
							// as well.
							if (mediaImage.getFilterRes() != null && mediaImage.getFilterRes().dir != null) {
								ProjectCompat.setFilter(getProject(), mediaImage.getFilterRes());
								getCompositor().getComposition().notifyContentChanged(getProject(), 1);
							}
						}
					});
				}
			},
			throwable -> {
				// After a decode failure, the retry view appears for non-local images, and the
				// state becomes error if the page is still attached.
				showRetryView();
				if (activity != null) {
					activity.mImageEditCompat.setImageState(mediaImageIndex, ImageEditCompat.STATE_ERROR);
				}
			});
	}



	/**
	 * Background save used on detach. It builds a draft project in helper slot 0 from the module
	 * data, the regular path and the filter, then saves it. If it succeeds, it stores the first
	 * result's draft id and clears the sync flag. Nothing is emitted, so both consumers stay idle.
	 */
	private void saveDraft(EditorImageModuleManager moduleManager, List<MediaImage> mediaImages) {
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> emitter) throws Exception {
				mDraftHelper.reset(0);
				moduleManager.saveDraft(mDraftHelper, mediaImageIndex);
				mDraftHelper.saveOriginalPhoto(0, mediaImage.getRegularPath());
				mDraftHelper.setFilterDraft(0, mediaImage.getFilterRes());
				Project project = mDraftHelper.complete();
				List<SaveDraftResult> saveDraftResults = draftExecutor.savePhotoDraft(mParams.bizScene, null, project);
				if(saveDraftResults != null && saveDraftResults.size()>0) {
					mediaImages.get(mediaImageIndex).setDraftId(saveDraftResults.get(0).draftId);
					mediaImages.get(mediaImageIndex).setShouldSyncDraft(false);
				}
			}
		}).subscribeOn(Schedulers.newThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {

					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {

					}
				});
	}

	/**
	 * Same steps as saveDraft, but it runs on the caller's thread and passes syncAllType to the
	 * module manager. The entry is updated before the method returns.
	 */
	public void saveSyncDraft(EditorImageModuleManager moduleManager, List<MediaImage> mediaImages, boolean syncAllType) {
		mDraftHelper.reset(0);
		moduleManager.saveDraft(mDraftHelper, mediaImageIndex, syncAllType);
		mDraftHelper.saveOriginalPhoto(0, mediaImage.getRegularPath());
		mDraftHelper.setFilterDraft(0, mediaImage.getFilterRes());
		Project project = mDraftHelper.complete();
		List<SaveDraftResult> saveDraftResults = draftExecutor.savePhotoDraft(mParams.bizScene, null, project);
		if(saveDraftResults != null && saveDraftResults.size()>0) {
			mediaImages.get(mediaImageIndex).setDraftId(saveDraftResults.get(0).draftId);
			mediaImages.get(mediaImageIndex).setShouldSyncDraft(false);
		}
	}

	/**
	 * Runs only when the entry has a non-empty draft id. The restore runs on a new thread, and its
	 * content reaches the page through draftWorker, which was registered on the executor in
	 * onViewCreated.
	 */
	final void restoreDraft(List<MediaImage> mediaImages) {
		if (activity.mMediaImageList.get(mediaImageIndex).getDraftId() != null && !"".equals(activity.mMediaImageList.get(mediaImageIndex).getDraftId())) {
			Observable.create(e -> draftExecutor.restorePhotoDraftV2(0, mParams.bizScene, mediaImages.get(mediaImageIndex).getDraftId()))
					.subscribeOn(Schedulers.newThread())
					.subscribe(new Consumer() {
						@Override
						public void accept(Object o) throws Exception {

						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {

						}
					});

		}
	}

	/**
	 * Counterpart of showLoadingView and showRetryView, with the same local-image guard.
	 */
	final void hideInfoContainer() {
		if (mediaImage.isLocal()) return;
		infoContainer.setVisibility(View.GONE);
	}

	/**
	 * Used by draftWorker and by the load callback to notify the composition after a filter
	 * change.
	 */
	public Compositor getCompositor() {
		return compositor;
	}

	public Project getProject() {
		return project;
	}
}
