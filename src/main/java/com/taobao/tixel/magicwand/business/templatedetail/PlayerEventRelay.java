/*
 * Forwards player events to the presenter's view: a pause shows the play button, play hides it,
 * and start fades out the cover image.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import com.taobao.tixel.magicwand.common.player.EmptyPlayerListener;

class PlayerEventRelay extends EmptyPlayerListener {
    final TemplateDetailPresenter presenter;

    PlayerEventRelay(TemplateDetailPresenter presenter) {
      this.presenter = presenter;
    }

    @Override
    public void onMediaPause(boolean isUserAction) {
      presenter.templateView.showPlayButton();
    }

    @Override
    public void onMediaPlay() {
      presenter.templateView.hidePlayButton();
    }

    @Override
    public void onMediaStart() {
      presenter.templateView.fadeOutCover();
    }
  }
