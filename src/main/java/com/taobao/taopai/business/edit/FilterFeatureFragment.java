/*
 * Builds the filter controller once the tab has a view, from the project's stored filter index and
 * filter, with the activity listening for filter changes. initFeature returns at once while there
 * is no view or once the controller exists, so repeated calls build it a single time.
 */
package com.taobao.taopai.business.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.edit.filter.TPEditFilterController;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.TPUTUtil;

/**
 * The edit page's filter tab: the filter list; a chosen filter goes to the page, which puts it in
 * the project.
 */
public class FilterFeatureFragment extends TPEditFeatureBaseFragment {

    private TPEditFilterController filterController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tp_edit_filter_fragment, container, false);
    }

    @Override
    void initFeature() {
        if (filterController != null || getView() == null) {
            return;
        }
        TPEditVideoActivity activity = (TPEditVideoActivity) getActivity();
        Project project = activity.getProject();
        // The fragment's root view is cast to LinearLayout, so the inflated layout's root must be
        // one.
        filterController = new TPEditFilterController(activity, ProjectCompat.getEditorFilterIndex(project),
                ProjectCompat.getFilter(project), (LinearLayout) getView(), getComponent().getFilterManager());
        filterController.setIFilterChangedListener(activity);
    }

    @Override
    void utTabVisible() {
        // Counts a visit to the filter tab in the tracking logs.
        TPUTUtil.VideoEdit.filterTabExposure();
    }
}
