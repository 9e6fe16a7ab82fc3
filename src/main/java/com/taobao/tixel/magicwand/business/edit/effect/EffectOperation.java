/*
 * Performs engine-side edits for effect clips. addClip talks directly to the MarvelBox editor: it
 * either replaces a given clip within that clip's time range or adds one at the cursor, and then
 * follows the new clip to whatever track it landed on. addClipWithData instead builds an
 * EffectTypeData and goes through the base class's trim and add path. applyAction fills such data
 * from an action state.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.editor.business.ActionState;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditBusinessState;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment;
import com.taobao.tixel.magicwand.business.edit.model.strategy.EditStrategy;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

public class EffectOperation extends ClipOperation<EffectClipData, EffectTypeData> {

    public EffectOperation(MarvelBox engine, EffectClipData trackData, EditStrategy editChain, OperationEnvironment operationEnvironment) {
        super(engine, trackData, editChain, operationEnvironment);
    }

    public String addClip(String clipId, EffectData effectData) {
        String materialPath = effectData.mMaterialPath;

        // clipId 不为空时替换该片段，沿用其时间范围
        long startTimeUs = !TextUtils.isEmpty(clipId) ? engine.editor.getClipStartTimeUs(clipId) : timeline.getCursorTimeUs();
        // Without a clip id the effect lasts 3000000 µs, which is 3 s. With a clip id the duration
        // is end minus start; for example, a clip from 2000000 to 5000000 gives 3000000.
        long slipTimeUs = !TextUtils.isEmpty(clipId) ? engine.editor.getClipEndTimeUs(clipId) - engine.editor.getClipStartTimeUs(clipId) : 3000000L;
        if (!TextUtils.isEmpty(clipId)) {
            // The old clip is deleted only after its start and end times have been read above.
            engine.editor.deleteClip(clipId);
        }

        String newClipId = engine.editor.addEffectClip(getTrackIdOrEmpty(), materialPath, startTimeUs, slipTimeUs);
        engine.editor.setClipExtra(newClipId, "qinpai_clip_name", effectData.mMaterialDetail.getName());
        // Re-read from the new clip, because addEffectClip may place it on a track other than the one
        // passed in.
        setTrackId(engine.editor.getTrackIdOfClip(newClipId));
        return newClipId;
    }

    @Override
    protected void applyAction(EffectTypeData effectTypeData, ActionState actionState) {
        EffectData effectData = ((EffectData) actionState.mValue);
        // The clip id comes from the shared EditBusinessState, not from the action. The action
        // value must be an EffectData, or the cast fails.
        effectTypeData.setClipId(EditBusinessState.getInstance().getState().mClipId);
        effectTypeData.setSourceId(effectData.mMaterialDetail.getName());
    }

    public void addClipWithData(String clipId, EffectData data){

        String id = data.mMaterialDetail.getName();
        String path = data.mMaterialPath;

        EffectTypeData effectTypeData = new EffectTypeData();
        effectTypeData.setPath(path);
        effectTypeData.setClipId(clipId);
        effectTypeData.setSourceId(id);
        effectTypeData.setTid(String.valueOf(data.mMaterialDetail.getTid()));

        // This uses the same 3000000 µs length as addClip's default before the data goes to the
        // base add.
        trimClipToPlayhead(effectTypeData, 3000000L);
        addClip(effectTypeData);
    }
}
