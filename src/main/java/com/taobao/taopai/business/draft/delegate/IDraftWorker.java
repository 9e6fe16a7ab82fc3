package com.taobao.taopai.business.draft.delegate;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.PasterTrack;

import java.util.List;

/**
 * Takes back what a photo draft holds for the image at an index: its tags, filter, pasters,
 * graffiti and mosaic.
 */
public interface IDraftWorker {

    void restoreTag(int index, List<Tag> tags);

    void restoreFilter(int index, FilterRes1 filterRes);

    void restorePasters(int index, List<PasterTrack> pasterTracks);

    void restoreGraffiti(int index, DrawingTrack drawingTrack);

    void restoreMosaic(int index, DrawingTrack drawingTrack);
}
