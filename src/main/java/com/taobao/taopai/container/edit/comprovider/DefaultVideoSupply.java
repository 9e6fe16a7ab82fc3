package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.container.edit.CompositingPlayerWrap;
import com.taobao.tixel.api.export.TixelPlayer;

/**
 * The supply of the video edit page: track changes and playback go to the compositing player.
 */
public class DefaultVideoSupply extends AbstractSupply {

    private final CompositingPlayerWrap playerWrap;

    public DefaultVideoSupply(CompositingPlayerWrap playerWrap) {
        this.playerWrap = playerWrap;
    }

    private TixelPlayer player() {
        return playerWrap.getPlayer();
    }

    @Override
    protected void notifyContent(int kind) {
        player().notifyContentChanged(kind);
    }

    @Override
    public Object getComposotor() {
        return playerWrap;
    }

    @Override
    public ProviderCondition.Condition getCondition() {
        return ProviderCondition.Condition.VIDEO;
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
