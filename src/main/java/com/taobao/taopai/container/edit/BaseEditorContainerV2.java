/*
 * Builds and runs the video-edit screen around one session. create() binds the activity's preview
 * views, asks the session bootstrap for a player that draws into a TextureView, and wraps that
 * player. The wrapped player feeds a compositor context that is used by a MediaEditorManager,
 * which in turn is handed to the module manager. The preview's size and placement are recomputed
 * from the project's aspect ratio at startup, whenever the compositor reports a video size change,
 * and on every orientation update. Page lifecycle calls are forwarded to the player, and destroy()
 * releases the player, editor, session, module manager and customizer.
 */
package com.taobao.taopai.container.edit;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.DefaultVideoSupply;
import com.taobao.taopai.container.edit.module.EditorModuleManagerV2;
import com.taobao.taopai.container.plugin.imp.editPlugin.VECallActivityPlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.VEContainerColorPlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.VEModulePlugin;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.graphics.TextureViewSurfaceHolder;
import com.taobao.taopai.util.MathUtil;

/**
 * BaseEditorContainerV2 , 编排编辑页的预览播放器、MediaEditorManager 以及模块管理器
 * 包含了预览相关的功能
 */
public class BaseEditorContainerV2 {

    protected final EditorModuleManagerV2 mModuleManager;

    protected final TaopaiParams mTaopaoParameters;
    private final SessionBootstrap mSessionBootstrap;
    protected final SessionClient mSessionClient;
    private final FragmentManager mFragmentManager;

    protected ActivityCallback mActivityCallback;
    private MediaEditorManager mMediaEditorManager;
    private CompositingPlayerWrap mCompositingPlayer;
    protected AspectRatioBinding mBindingAspectRatio;
    private SurfaceHolder surfaceHolder;
    protected int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private View mContainView;
    private FrameLayout mContainerLayout;
    private View mPreviewContainerView;
    private Activity mActivity;

    /**
     * Only stores references and builds the module manager; no views are looked up, so this can
     * run before the activity's layout exists. The parameters are published to the CustomManager
     * singleton, which destroy() later tears down with destroyCustomizer.
     */
    public BaseEditorContainerV2(
            Activity activity,
            FragmentManager fragmentManager,
            SessionClient sessionClient,
            TaopaiParams taopaiParams,
            SessionBootstrap sessionBootstrap,
            ActivityCallback callback) {
        this.mActivityCallback = callback;
        this.mSessionClient = sessionClient;
        this.mTaopaoParameters = taopaiParams;
        this.mSessionBootstrap = sessionBootstrap;
        this.mFragmentManager = fragmentManager;
        this.mActivity = activity;
        CustomManager.getInstance().setTaopaiParameters(mTaopaoParameters);
        mModuleManager = new EditorModuleManagerV2(mFragmentManager, mActivity);
    }

    /**
     * Requires initSessison to have run, because it dereferences mBindingAspectRatio. The surface
     * buffer is fixed to the project's pixel width and height, independent of the view's on-screen
     * size.
     */
    private void applyAspectRatio() {
        Project project = mSessionClient.getProject();
        if (null != surfaceHolder) {
            surfaceHolder.setFixedSize(project.getWidth(), project.getHeight());
        }
        float aspectRatio = ProjectCompat.getAspectRatio(project);
        View surfaceContainer = mBindingAspectRatio.getView();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) surfaceContainer
                .getLayoutParams();

        int width = ScreenUtils.getScreenWidth(mActivity);
        int height = ScreenUtils.getScreenHeight(mActivity);
        boolean needCutCenter = false;
        float displayRatio = (float) width / height;
        // This is an exact float comparison against a fixed screen ratio. Only a display whose
        // width/height lands exactly on this value, showing a video taller than wide, is switched
        // to the narrow centered layout below.
        if (displayRatio == 0.88709676f && aspectRatio < 1) {
            needCutCenter = true;
        }
        // The narrow layout is a 9:16 column sized from the screen height and centered
        // horizontally. Example: width 1920 and height 1080 give a width of 1080*9/16 = 607 after
        // integer division and a leftMargin of (1920-607)/2 = 656. For an orientation that is
        // neither landscape nor portrait, width and leftMargin keep their previous values.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE || needCutCenter) {
            layoutParams.width = height * 9 / 16;
            layoutParams.leftMargin = (width - layoutParams.width) / 2;
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = width;
            layoutParams.leftMargin = 0;
        }

        // Wide videos (ratio above 1) and square videos get fixed top margins from dimens and stay
        // top-aligned; ratios below 1 are handled in the last branch.
        int gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        if (aspectRatio > 1) {
            layoutParams.topMargin = mActivity.getResources()
                    .getDimensionPixelOffset(R.dimen.taopai_share_video_16_9_margin_top);
        } else if (aspectRatio == 1) {
            layoutParams.topMargin = mActivity.getResources()
                    .getDimensionPixelOffset(R.dimen.taopai_share_video_1_1_margin_top);
        } else {
            // 3:4 和 9:16 保持当前边距与顶部对齐，其他比例居中显示
            if (MathUtil.isFloatEqual(aspectRatio, 0.75f) ||
                    MathUtil.isFloatEqual(aspectRatio, 0.5625f)) {
            } else {
                // Any other tall ratio loses its top margin and is centered both horizontally and
                // vertically in the container.
                layoutParams.topMargin = 0;
                gravity = Gravity.CENTER;
            }
        }

        mBindingAspectRatio.setGravity(gravity);
        surfaceContainer.setLayoutParams(layoutParams);

        mBindingAspectRatio.setAspectRatio(aspectRatio);
    }

    /**
     * The activity layout must already be set, since both preview views are found by id. The
     * holder is created before the player, and applyAspectRatio fixes the surface size before
     * setProject hands the project to the player.
     */
    private void initSessison() {
        // The session is switched to the video-edit step before its project is read.
        mSessionClient.setSubMission(SubMission.VIDEOEDIT);
        Project project = mSessionClient.getProject();

        mPreviewContainerView = mActivity.findViewById(R.id.ly_taopai_preview_overlay_container);
        mBindingAspectRatio = new AspectRatioBinding(mPreviewContainerView);

        TextureView textureView = mActivity.findViewById(R.id.taopai_share_surface);

        surfaceHolder = new TextureViewSurfaceHolder(textureView);
        mCompositingPlayer = new CompositingPlayerWrap(mSessionBootstrap.createPlayer(mSessionClient, surfaceHolder));
        applyAspectRatio();
        mCompositingPlayer.getPlayer().setProject(project);
    }

    /**
     * Call once, after the activity content view exists. The player must exist before
     * DefaultVideoSupply wraps it, and the compositor context must be built before
     * MediaEditorManager receives it.
     */
    public final void create() {
        initSessison();
        mContainerLayout = mActivity.findViewById(R.id.edit_container);
        DefaultVideoSupply defaultVideoSupply = new DefaultVideoSupply(mCompositingPlayer);
        CompositorContext compositorContext = new CompositorContext();
        compositorContext.setSupply(defaultVideoSupply);
        // When the compositor reports a new video size, the layout is recomputed from the
        // session's current project.
        compositorContext.setVideoSizeChangedCallback(() -> {
            applyAspectRatio();
        });
        mMediaEditorManager = new MediaEditorManager(mSessionClient, mSessionClient.getProject(), compositorContext);
        mModuleManager.setMediaEditManager(mMediaEditorManager, mTaopaoParameters);
        // Plugins are registered only after the hub is initialised, and they are added in this
        // order: container color, modules, activity callbacks.
        mModuleManager.initHub();
        VEContainerColorPlugin colorPlugin = new VEContainerColorPlugin(mContainerLayout);
        mMediaEditorManager.registerPlugin(colorPlugin);
        VEModulePlugin moduleManager = new VEModulePlugin(mModuleManager);
        mMediaEditorManager.registerPlugin(moduleManager);
        VECallActivityPlugin callActivityPlugin = new VECallActivityPlugin(mActivityCallback);
        mMediaEditorManager.registerPlugin(callActivityPlugin);
    }

    /**
     * The null checks let destroy() run even if create() never did. The player is closed before
     * the editor manager and the session client. The module manager and customizer are torn down
     * in every case, because the module manager is built in the constructor.
     */
    public final void destroy() {
        if (null != mCompositingPlayer) {
            mCompositingPlayer.getPlayer().close();
        }
        if (null != mMediaEditorManager) {
            mMediaEditorManager.destroy();
        }
        if (null != mSessionClient) {
            mSessionClient.close();
        }
        // Only this container's reference is dropped; VECallActivityPlugin received its own
        // reference to the callback in create().
        mActivityCallback = null;

        mModuleManager.destroy();
        CustomManager.getInstance().destroyCustomizer();
    }

    /**
     * Inflated on the first call and reused afterwards. Inflating with a null parent means the
     * view has no layout params until it is added to a parent.
     */
    public final View getContainView() {
        if (mContainView == null) {
            mContainView = LayoutInflater.from(mActivity).inflate(R.layout.ly_edit_container, null);
        }
        return mContainView;
    }

    /**
     * Each of the four lifecycle forwarders is a no-op until create() has built the player.
     */
    public final void pause() {
        if (null != mCompositingPlayer) {
            mCompositingPlayer.getPlayer().onPagePause();
        }
    }

    public final void resume() {
        if (null != mCompositingPlayer) {
            mCompositingPlayer.getPlayer().onPageResume();
        }
    }

    public final void start() {
        if (null != mCompositingPlayer) {
            mCompositingPlayer.getPlayer().onPageStart();
        }
    }

    public final void stop() {
        if (null != mCompositingPlayer) {
            mCompositingPlayer.getPlayer().onPageStop();
        }
    }

    /**
     * Layout is recomputed at once, so this must not be called before create(). Only landscape and
     * portrait change the width and left margin.
     */
    public void updateOrientation(int orientation) {
        this.mOrientation = orientation;
        applyAspectRatio();
    }

    /**
     * Passed to VECallActivityPlugin in create().
     */
    public interface ActivityCallback {
        void finish();
        void openSelectCover();
        void gotoMergeActivity();
    }

}
