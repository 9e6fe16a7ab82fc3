package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.container.edit.CompositingPlayerWrap;
import com.taobao.tixel.api.export.TixelPlayer;

/**
 * The supply of the video edit page: track changes and playback go to the compositing player.
 */
public class DefaultVideoSupply extends AbstractSupply {

    /** Content kinds the player is told about (see Composition0). */
    private static final int CONTENT_FILTER = 1;
    private static final int CONTENT_SKIN_BEAUTY = 2;
    private static final int CONTENT_FACE_SHAPER = 4;
    private static final int CONTENT_STICKER = 8;
    private static final int CONTENT_AUDIO = 16;
    private static final int CONTENT_ALL = -1;

    private final CompositingPlayerWrap playerWrap;

    public DefaultVideoSupply(CompositingPlayerWrap playerWrap) {
        this.playerWrap = playerWrap;
    }

    private TixelPlayer player() {
        return playerWrap.getPlayer();
    }

    @Override
    public Object getComposotor() {
        return playerWrap;
    }

    @Override
    public ProviderCondition.Condition getCondition() {
        return ProviderCondition.Condition.VIDEO;
    }

    @Override
    public void filterTrackChange() {
        player().notifyContentChanged(CONTENT_FILTER);
    }

    @Override
    public void textTrackChange() {
        player().notifyContentChanged(CONTENT_ALL);
    }

    @Override
    public void stickerTrackChange() {
        player().notifyContentChanged(CONTENT_STICKER);
    }

    @Override
    public void beautyTrackChange() {
        player().notifyContentChanged(CONTENT_SKIN_BEAUTY);
    }

    @Override
    public void beautyShapeTrackChange() {
        player().notifyContentChanged(CONTENT_FACE_SHAPER);
    }

    @Override
    public void effectTrackChange() {
        player().notifyContentChanged(CONTENT_ALL);
    }

    @Override
    public void audioTrackChange() {
        player().notifyContentChanged(CONTENT_AUDIO);
    }

    @Override
    public void primaryAudioTrackChange() {
        player().notifyContentChanged(CONTENT_AUDIO);
    }

    /** The project changed as a whole (a rollback or a commit): the player takes it again. */
    @Override
    public void dataOperationChange(Project project) {
        player().setProject(project);
        notifyVideoSizeChanged();
    }

    /** A track shows when its shard mask shares a bit with the player's mode. */
    @Override
    public int maskCompare(int mask) {
        return (mask & player().getShardMask()) != 0 ? 1 : 0;
    }

    @Override
    public void play(boolean play) {
        if (play) {
            player().play();
        } else {
            player().pause();
        }
    }

    @Override
    public void videoCut() {
        player().notifyContentChanged(CONTENT_ALL);
    }
}
