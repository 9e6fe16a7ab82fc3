/*
 * On click, exports the activity's marvel project to a new MP4 file and reports progress through a
 * MarvelExportCallback bound to this listener, which later reads this listener's text view,
 * container and context.
 */
package com.taobao.tixel.pibusiness.testentry;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.tixel.pimarvel.marvel.ProjectManager;
import com.taobao.tixel.pimarvel.util.PathUtil;

final class MarvelSaveClickListener implements View.OnClickListener {

  MarvelSaveClickListener(TextView textView, QinpaiTestMarvelActivity.MarvelContainer container, Context context) {
    this.textView = textView;
    this.container = container;
    this.context = context;
  }

  @Override
  public final void onClick(View it) {
    // The current time in milliseconds gives each export its own file name, appended directly to
    // the camera directory path.
    String path = PathUtil.getCameraDir() + "qinpai_" + System.currentTimeMillis() + ".mp4";
    QinpaiTestMarvelActivity.getMarvelView(this.container.getActivity()).export(path, (ProjectManager.ExportCallback)(new MarvelExportCallback(this)));
  }

  final TextView textView;
  final QinpaiTestMarvelActivity.MarvelContainer container;
  final Context context;
}
