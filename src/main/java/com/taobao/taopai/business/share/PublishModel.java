package com.taobao.taopai.business.share;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.json.PublishOptions1;
import com.taobao.taopai.business.request.DataService;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

/**
 * Backs the publish screen. setProject may replace publishOptions, so state read from it depends
 * on call order.
 */
public class PublishModel extends BaseObservable {

    private final Context context;

    private CompositeDisposable subscription;

    @NonNull
    private PublishOptions1 publishOptions = new PublishOptions1();

    private Project project;

    private String itemIds;

    private TaopaiParams params;

    private String weitaoIdentity = "";

    private int weitaoCount = 0;


    public PublishModel(Context context, TaopaiParams params, DataService dataService) {
        this.context = context;
        this.params = params;
        // These seeded values are dropped if setProject later loads stored options from the
        // project.
        publishOptions.saveToDCIM = params.isShareSave();
        publishOptions.topicId = params.topicId;
        publishOptions.topicName = params.topicTitle;
    }

    /**
     * Priority: the editable title, then the topic title for Q&A topics, then the description,
     * which may be null.
     */
    public String getFinalVideoTitle(){
        if(hasEditableTitle()){
            return publishOptions.videoTitle;
        }else if(params.isQnaTopic()){
            return params.topicTitle;
        }else{
            return getVideoDesc();
        }
    }

    public int getSkuCount() {
        if (TextUtils.isEmpty(itemIds)) {
            return 0;
        } else {
            // Counts comma-separated ids, e.g. "11,22,33" gives 3. Trailing empty entries are
            // dropped, so "11,22," gives 2.
            return itemIds.split(",").length;
        }
    }

    public String getSkuList() {
        return itemIds;
    }

    @Nullable
    public String getVideoDesc() {
        return publishOptions.videoDesc;
    }

    public String getVideoTitle() {
        return publishOptions.videoTitle;
    }

    public boolean hasEditableTitle() {
        return !params.isUserTypeNormal() && !params.isQnaTopic();
    }

    public boolean hasPosterImage() {
        return !TextUtils.isEmpty(params.coverImagePath);
    }

    public boolean isWeitaoPublishDepleted() {
        // With the default empty identity this stays false even at zero count.
        return (weitaoCount <= 0 && !"".equals(weitaoIdentity));
    }

    public void onDestroy() {

    }

    public void onPause() {
        // onPostResume must run before this; otherwise subscription is null and this throws.
        subscription.dispose();
        subscription = null;
    }

    public void onPostResume() {
        subscription = new CompositeDisposable();
    }

    public void save() {
        // Without a project, save does nothing.
        if (project != null) {
            ProjectCompat.setPublishOptions(project, publishOptions);
        }
    }

    public void setPosterImagePath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // delete the previous cover image file when it is replaced by a different one
        if (!TextUtils.isEmpty(params.coverImagePath) && !params.coverImagePath.equals(imagePath)) {
            final File previousPosterImage = new File(params.coverImagePath);
            try {
                if (previousPosterImage.exists()) {
                    previousPosterImage.delete();
                }
            } catch (Throwable ignore) {
                ignore.toString();
            }
        }
        // An empty path returns early above, so an existing cover is never cleared.
        params.coverImagePath = imagePath;
    }

    public void setProject(Project project) {
        final PublishOptions1 options = ProjectCompat.getPublishOptions(project);
        // A project without stored options keeps the current options.
        if(options!=null) {
            publishOptions = options;
        }
        this.project = project;
    }

    public void setSkuList(String skus) {
        this.itemIds = skus;
    }

    public void setVideoTitle(@NonNull CharSequence s) {
        publishOptions.videoTitle = s.toString();
    }

    @Deprecated
    public void updateParams(@NonNull TaopaiParams params) {
        this.params = params;
    }

}
