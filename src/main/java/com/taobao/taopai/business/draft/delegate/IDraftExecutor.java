package com.taobao.taopai.business.draft.delegate;

import com.taobao.taopai.business.draft.model.SaveDraftResult;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.List;
import java.util.Map;

/**
 * Saves photo drafts (one per image of a project) and reads them back by scene and draft id.
 */
public interface IDraftExecutor {

    boolean restorePhotoDraft(int materialIndex, String bizScene, String draftId);

    boolean restorePhotoDraft(String bizScene, String draftId);

    TrackGroup getDraft(String bizScene, String draftId);

    Map<String, String> getDraftExtras(String bizScene, String draftId);

    List<SaveDraftResult> savePhotoDraft(String bizScene, Map<String, String> extras, Project project);

    String getOriginalPhotoPath(int materialIndex, String bizScene, String draftId);

    boolean updateDraftExtras(String bizScene, String draftId, Map<String, String> extras);
}
