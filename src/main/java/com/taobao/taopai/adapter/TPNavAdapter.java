/*
 * ITPNavAdapter implementation that launches pages with plain Android intents instead of a router.
 * createIntent turns a URL into an ACTION_VIEW intent limited to the app's own package, and the
 * open methods start it directly or for a result from an activity or a fragment. H5 pages go to a
 * fixed plugin URI that carries the real URL as an extra. navigation(context) returns a new
 * instance whose stored extras, flags, fragment and request code start(url) applies. A static
 * table from page URL to activity class is filled when the class loads and can be extended at run
 * time.
 */
package com.taobao.taopai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.ShareVideoTagsActivity;
import com.taobao.taopai.business.image.edit.ImageMultipleEditActivity;
import com.taobao.taopai.business.record.videopicker.ClipLocalVideoActivity;
import com.taobao.taopai.business.selectcover.SelectCoverActivity;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.view.crop.MainCropActivity;
import com.taobao.taopai.common.ITPNavAdapter;

import java.util.HashMap;
import java.util.Map;

public class TPNavAdapter implements ITPNavAdapter {
    /**
     * Static, so it is shared by every instance; putting a URL that is already present replaces
     * its class.
     */
    private static Map<String, Class<?>> pageUrlMap = new HashMap<>();

    static {
        pageUrlMap.put(PageUrlConstants.CROP_PAGE_URL, MainCropActivity.class);
        pageUrlMap.put(PageUrlConstants.VIDEO_CLIP_PAGE_URL, ClipLocalVideoActivity.class);
        // Several URLs can map to one activity: three keys here point to ClipLocalVideoActivity.
        pageUrlMap.put(PageUrlConstants.VIDEO_RECORD_PAGE_URL, ClipLocalVideoActivity.class);
        pageUrlMap.put(PageUrlConstants.IMAGE_EDIT_PAGE_URL, ImageMultipleEditActivity.class);
        pageUrlMap.put(PageUrlConstants.SHARE_VIDEO_COVER_PAGE_URL, SelectCoverActivity.class);
        pageUrlMap.put(PageUrlConstants.SHARE_VIDEO_TAG_PAGE_URL, ShareVideoTagsActivity.class);
        pageUrlMap.put(PageUrlConstants.LIVE_PREVIEW_PAGE_URL, ClipLocalVideoActivity.class);
    }

    private Context mContext;
    private Fragment mFragment;
    private int mFlags;
    /**
     * -1 means no result is requested; only positive codes lead to startActivityForResult.
     */
    private int mRequestCode = -1;

    private Bundle bundle;

    public TPNavAdapter() {
    }

    /**
     * The url argument is ignored, and every field keeps its default value.
     */
    public TPNavAdapter(String url) {

    }

    private TPNavAdapter(Context context) {
        mContext = context;
    }

    public static Intent createIntent(Context context, String url, Bundle extras) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the package makes the intent resolve only to activities in this app.
        intent.setPackage(context.getPackageName());
        intent.setData(uri);
        if (extras != null) {
            intent.putExtras(extras);
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void openPage(Context context, String url) {
        context.startActivity(createIntent(context, url, null));
    }

    @Override
    public void openH5Page(Context context, String url) {
        Uri.Builder builder = new Uri.Builder();
        // The destination is always this fixed plugin page; the requested URL does not become the
        // intent data.
        builder.scheme("http").authority("plugin.example").path("/h5_plugin");
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        // The page to load travels in the "url" extra.
        intent.putExtra("url", url);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void openPageForResult(Activity activity, String url, int requestCode) {
        // Delegates with null extras, which createIntent skips.
        openPageForResult(activity, url, null, requestCode);
    }

    @Override
    public void openPageForResult(Activity activity, Fragment fragment, String url, int requestCode) {
        Intent intent = createIntent(activity, url, null);
        // The result is delivered to the fragment; the activity serves only as the context for
        // createIntent.
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    public void openPageForResult(Activity activity, String url, Bundle extras, int requestCode) {
        Intent intent = createIntent(activity, url, extras);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void start(String url) {
        Class<?> targetClass = pageUrlMap.get(url);
        try {
            Intent intent = createIntent(mContext, url, bundle);
            if (mFlags > 0) {
                // setFlags replaces the intent's flags instead of adding to them, so the NEW_TASK
                // flag that createIntent sets is kept only if mFlags contains it.
                intent.setFlags(mFlags);
            }
            // A fragment is used only with a positive request code; with a fragment but no code,
            // the launch falls through to a plain startActivity on mContext.
            if (mFragment != null && mRequestCode > 0) {
                mFragment.startActivityForResult(intent, mRequestCode);
            } else if (mRequestCode > 0 && (mContext instanceof Activity)) {
                ((Activity) mContext).startActivityForResult(intent, mRequestCode);
            } else {
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception thrown while building or starting the intent, such as
            // ActivityNotFoundException when nothing resolves the URL, is caught and shown as a
            // short toast.
            Toast.makeText(mContext, "Url 错误！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ITPNavAdapter navigation(Context context) {
        return new TPNavAdapter(context);
    }

    @Override
    public ITPNavAdapter putExtra(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    @Override
    public ITPNavAdapter addFlags(int flags) {
        mFlags |= flags;
        return this;
    }

    @Override
    public ITPNavAdapter withFragment(Fragment fragment) {
        mFragment = fragment;
        return this;
    }

    @Override
    public ITPNavAdapter forResult(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    @Override
    public Intent getIntent() {
        return new Intent(Intent.ACTION_VIEW);
    }

    @Override
    public void start(Context context, Intent intent, int requestCode) {
        // The intent is started as given, without the package restriction or flags that
        // createIntent would add.
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public void putToPageUrlMap(String pageUrl, Class<?> targetClass) {
        if (pageUrlMap == null) {
            return;
        }
        // Writes to the shared static table, so every instance sees the new mapping.
        pageUrlMap.put(pageUrl, targetClass);
    }
}
