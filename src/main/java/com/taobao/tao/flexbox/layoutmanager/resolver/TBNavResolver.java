/*
 * Drives the host activity's support ActionBar instead of a view of its own: onCreateView returns
 * null and needNode is false. render sizes the first child, unwrapped from a TemplateResolver if
 * needed, binds data and installs that child's view as the custom action bar view.
 * setCustomActionBarView and scroll events then set alphaRatio, and applyAlpha fades the bar
 * background, status bar and icon tint with it. The context must be a BaseActivity and viewParams
 * a NavBarResolver, which generateViewParams supplies. In an activity whose class is named
 * WeTaoMainActivity, the custom view and all alpha changes are skipped.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.res.R;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.NavBarResolver;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.util.StatusBars;
import com.taobao.uikit.actionbar.ActionMenu;

public class TBNavResolver extends ViewGroupResolver {

    /**
     * -1 marks "not yet set". setCustomActionBarView replaces it with 0 or 1, and scroll events
     * replace it with a ratio of at most 1.
     */
    private float alphaRatio = -1;

    private BaseViewResolver root;
    boolean isMainActivity = false;

    @Keep
    public TBNavResolver(Context context) {
        super(context);
        // Matched by simple class name only.
        isMainActivity = context.getClass().getSimpleName().equals("WeTaoMainActivity");
    }

    /**
     * The toolbar comes from the action_bar view if that view is a Toolbar; otherwise it comes
     * from the activity.
     */
    private void applyAlpha(float alphaRatio) {
        BaseActivity activity = (BaseActivity) getContext();
        ActionBar actionBar = activity.getSupportActionBar();
        View actionBarView = activity.findViewById(R.id.action_bar);
        Toolbar toolbar;
        if (actionBarView instanceof Toolbar) {
            toolbar = (Toolbar) actionBarView;
        } else {
            toolbar = activity.getToolbar();
        }

        // With alpha scrolling on, the tint is blended from tintColor toward tintColorTo by the
        // ratio; otherwise it stays tintColor.
        int tintColor;
        if(isAlphaScrollEnabled()) {
            tintColor = DataUriDecoder.blendColor(((NavBarResolver) viewParams).tintColor,
                ((NavBarResolver) viewParams).tintColorTo, alphaRatio);
        } else {
            tintColor = ((NavBarResolver) viewParams).tintColor;
        }
        if (toolbar != null) {
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                // Wrapping and mutating gives the icon its own state, so the tint does not spread
                // to other users of the same drawable.
                navigationIcon = DrawableCompat.wrap(navigationIcon);
                navigationIcon.mutate();
                DrawableCompat.setTint(navigationIcon, tintColor);
            }
        }

        ActionMenu publicMenu = activity.getPublicMenu();
        if (publicMenu != null) {
            publicMenu.setIconColor(tintColor);
        }
        // A ratio of 0.5 gives alpha 127 after truncation.
        int alpha = (int) (alphaRatio * 255);
        // The background comes from the internal child's params, because render clears that
        // child's own background.
        AttrParams attrParams = getInternalViewResolver().viewParams;
        if (attrParams.backgroundImage != null) {
            Drawable bgDrawable = DrawableFactory.createDrawable(null, attrParams);
            bgDrawable.setAlpha(alpha);
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(bgDrawable);
            }
        } else if (attrParams.backgroundColor != 1) {
            Drawable bgDrawable = new ColorDrawable(attrParams.backgroundColor);
            bgDrawable.setAlpha(alpha);
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(bgDrawable);
            }
        }

        // Keeps the status bar's RGB and applies only the computed alpha.
        int color = ((NavBarResolver) viewParams).statusBarColor;
        ((StatusBars) activity.getSystemBarDecorator())
            .setStatusBarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)), true);
    }

    private void setCustomActionBarView(View customView) {
        BaseActivity activity = (BaseActivity) getContext();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Shows the custom view together with the up button.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
            actionBar.setCustomView(customView);
        }
        // Without data the initial alpha is not applied. Unless a ratio was already set, the bar
        // starts fully transparent when alpha scrolling is on and opaque otherwise.
        if (getData() != null) {
            if(isAlphaScrollEnabled()) {
                if (alphaRatio == -1) {
                    alphaRatio = 0;
                }
            } else {
                if(alphaRatio == -1) {
                    alphaRatio = 1;
                }
            }
            customView.setAlpha(alphaRatio);
            applyAlpha(alphaRatio);
        }
    }

    public boolean isAlphaScrollEnabled() {
        return ((NavBarResolver) viewParams).animation;
    }

    /**
     * Subclasses can override this to supply their own params.
     */
    protected NavBarResolver createNavParams() {
        return new NavBarResolver();
    }

    /**
     * The root is cached once found; a null lookup is retried on the next call.
     */
    public boolean hasTabbarHost() {
        if (root == null) {
            root = findRootViewResolver();
        }
        return root != null && root.findViewResolverByType(TabbarHostResolver.class)!= null;
    }

    @Override
    protected AttrParams generateViewParams() {
        return createNavParams();
    }

    /**
     * Requires at least one child. A TemplateResolver in slot 0 is replaced by its internal
     * resolver and reparented to this, so later calls skip the unwrap. If unwrapping throws, the
     * template itself is returned.
     */
    BaseViewResolver getInternalViewResolver() {
        if(children.get(0) instanceof TemplateResolver) {
            TemplateResolver templateResolver = (TemplateResolver)children.get(0);
            try {
                BaseViewResolver viewResolver = templateResolver.getInternalViewResolver(false);
                children.set(0, viewResolver);
                viewResolver.parent = this;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return children.get(0);
    }

    @Override
    public void handleEvent(BaseViewResolver source, String event, Object... args) {
        switch (event) {
            // Ignored when a TabbarHostResolver exists under the root; "onScroll" below has no
            // such check.
            case "recycleScroll":
                if (hasTabbarHost()) {
                    return;
                }
                // Divides args[0] by args[1], both Integers, and caps the result at 1: 150 of 300
                // gives 0.5, and 450 of 300 gives 1.
                float ratio = (float)((int)args[0]) / (int)args[1];
                if (ratio > 1) {
                    ratio = 1;
                }

                if(!isAlphaScrollEnabled()) {
                    return;
                }

                if(isMainActivity) {
                    return;
                }

                // Stored so refresh can reapply the same fade after rebinding.
                alphaRatio = ratio;
                getInternalViewResolver().getView().setAlpha(alphaRatio);
                applyAlpha(ratio);
                break;
            case "onScroll":
                ratio = (float) ((int) args[0]) / (int) args[1];
                if (ratio > 1) {
                    ratio = 1;
                }
                if(!isAlphaScrollEnabled()) {
                    return;
                }
                if(isMainActivity) {
                    return;
                }
                alphaRatio = ratio;
                getInternalViewResolver().getView().setAlpha(alphaRatio);
                applyAlpha(ratio);
                break;
        }
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return false;
    }

    @Override
    protected boolean needNode() {
        return false;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public void refresh() {
        // Rebinding may change the bar's params, so the stored alpha is reapplied afterward.
        getInternalViewResolver().bindData(getData());
        if(!isMainActivity) {
            getInternalViewResolver().getView().setAlpha(alphaRatio);
            applyAlpha(this.alphaRatio);
        }
    }

    @Override
    protected void render(boolean needInnerLayout) {
        // Nothing is done until the resolver is shown.
        if (isShown) {
            BaseViewResolver resolver = getInternalViewResolver();
            ActionMenu publicMenu = (ActionMenu) ((BaseActivity) context).getPublicMenu();
            // The width leaves room for the public menu on both sides: a 1080 px screen with a 120
            // px menu gives 840.
            resolver.setNodeWidth(DataUriDecoder.getScreenWidth(context) - publicMenu.getMenuView().getWidth() * 2);
            if (((BaseActivity) getContext()).getSupportActionBar() != null) {
                resolver.setNodeHeight(((BaseActivity) getContext()).getSupportActionBar().getHeight());
            }
            resolver.bindData(getData());

            View view = resolver.getView();
            // Cleared so the background is drawn only by the action bar, where applyAlpha fades
            // it.
            view.setBackgroundDrawable(null);
            if(!isMainActivity) {
                setCustomActionBarView(view);
            }
        }
    }

    @Override
    public BaseViewResolver.UpdateResult updateViewHierarchy(JSONObject newData) {
        // Rebinds data in place and returns no update result.
        doBindData(newData);
        return null;
    }
}
