/*
 * Manages three kinds of overlay in a Project's document: text tracks (TYPE_FONT), image tracks
 * (TYPE_IMAGE) and one sticker track (TYPE_PASTER). Each track is wrapped in a Decoration carrying
 * its type and a show flag. Visibility lives on the track as a shard mask, written as 1 (shown) or
 * 0 (hidden) and read back through the compositor's maskCompare. Adding, removing or clearing goes
 * through ProjectCompat or the document element, then fires binding id 11, 12 or 14 for the type.
 * Sticker and text changes also refresh the compositor. Any type string that no switch matches is
 * ignored without error.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.canvas.CanvasFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DecorationEditor extends BaseObservable implements IMediaEditor {
    private Project project;
    private CompositorContext mCompositor;

    public DecorationEditor(Project project, CompositorContext compositorContext) {
        this.project = project;
        this.mCompositor = compositorContext;
    }

    /**
     * Each of the three calls re-reads the current tracks through getDecorations and sets every
     * one visible.
     */
    @Override
    public void commit() {
        // 通知可以显示了
        setDecorationGroupRenderable(Decoration.TYPE_FONT, true);
        setDecorationGroupRenderable(Decoration.TYPE_IMAGE, true);
        setDecorationGroupRenderable(Decoration.TYPE_PASTER, true);
    }

    @Override
    public String getType() {
        return DecorationEditor.class.getName();
    }

    public CanvasFactory getCanvasMake() {
        return project.getDocument().getFactory(CanvasFactory.class);
    }

    public TextTrack createTextTrack() {
        return ProjectCompat.createTextTrack(project);
    }

    /**
     * Creates a sticker node through the document and stores tid and tdesc in its metadata as tid
     * and name. addDecoration is what sets it on the document element.
     */
    @NonNull
    public StickerTrack createStickerTrack(@NonNull File path,
                                           @Nullable String tid, @Nullable String tdesc) {
        StickerTrack stickerTrack = project.getDocument().createNode(StickerTrack.class);
        stickerTrack.setPath(path);
        TrackMetadata1 metadata = ProjectCompat.getMetadata(stickerTrack);
        metadata.tid = tid;
        metadata.name = tdesc;
        return stickerTrack;
    }

    /**
     * Only the sticker branch sets the document element's StickerTrack child to null and refreshes
     * the compositor. The text and image branches only clear their groups and fire their ids.
     */
    public void clearDecorations(String decorationType) {
        switch (decorationType) {
            case Decoration.TYPE_FONT:
                ProjectCompat.clearTextTrackGroup(project);
                notifyPropertyChanged(11);
                break;
            case Decoration.TYPE_IMAGE:
                ProjectCompat.clearImageTrackGroup(project);
                notifyPropertyChanged(12);
                break;
            case Decoration.TYPE_PASTER:
                ProjectCompat.setNodeChildByType(project.getDocument()
                        .getDocumentElement(), StickerTrack.class, null);
                mCompositor.stickerTrackChange();
                notifyPropertyChanged(14);
                break;
        }
    }

    public void setDecorationRenderable(Decoration decoration, boolean visible) {
        // Writes mask 1 or 0 on the track. Only text changes push textTrackChange here; image and
        // sticker tracks reach the compositor through other calls.
        decoration.data.setShardMask(visible ? 1 : 0x0);
        if (Decoration.TYPE_FONT.equals(decoration.type)) {
            mCompositor.textTrackChange();
        }
    }

    /**
     * New wrappers are built on every call, so changing show on a returned item leaves the track
     * as it is; use setDecorationRenderable for that. An unknown type or a kind with no tracks
     * gives an empty list.
     */
    public List<Decoration> getDecorations(String decorationType) {
        List<Decoration> datas = new ArrayList<>();
        Decoration decoration;
        switch (decorationType) {
            case Decoration.TYPE_FONT:
                TrackGroup textTracks = ProjectCompat.getTextTrackGroup(project);
                if (textTracks != null && textTracks.getChildNodes().getLength() > 0) {
                    for (Node node : textTracks.getChildNodes()) {
                        TextTrack textTrack = (TextTrack) node;
                        decoration = new Decoration();
                        decoration.type = Decoration.TYPE_FONT;
                        decoration.data = textTrack;
                        // show is true only when maskCompare returns 1 for the track's mask.
                        decoration.show = mCompositor.maskCompare(textTrack.getShardMask()) == 1;
                        datas.add(decoration);
                    }
                }
                break;
            case Decoration.TYPE_IMAGE:
                TrackGroup imageTracks = ProjectCompat.getImageTrackGroup(project);
                // Unlike the text branch, the image group is iterated without a null check, so it
                // must exist when this type is requested.
                for (Node node : imageTracks.getChildNodes()) {
                    ImageTrack imageTrack = (ImageTrack) node;
                    decoration = new Decoration();
                    decoration.type = Decoration.TYPE_IMAGE;
                    decoration.data = imageTrack;
                    decoration.show = mCompositor.maskCompare(imageTrack.getShardMask()) == 1;
                    datas.add(decoration);
                }
                break;
            case Decoration.TYPE_PASTER:
                // There is a single sticker slot, so this branch yields zero or one decoration.
                StickerTrack stickerTrack = ProjectCompat.getStickerTrack(project);
                if (stickerTrack != null) {
                    decoration = new Decoration();
                    decoration.type = Decoration.TYPE_PASTER;
                    decoration.data = stickerTrack;
                    decoration.show = mCompositor.maskCompare(stickerTrack.getShardMask()) == 1;
                    datas.add(decoration);
                }
                break;
        }
        return datas;
    }

    /**
     * 设置混合组的可渲染属性
     *
     * @param isOnlyText     字体是否为可见
     */
    public void setDecorationGroupRenderable(String decorationType, boolean isOnlyText) {
        // isOnlyText is used only for text; image and sticker tracks are always made visible
        // whatever the flag. For text, textTrackChange runs once per track through
        // setDecorationRenderable and once more at the end. For example, three text tracks give
        // four calls.
        switch (decorationType) {
            case Decoration.TYPE_FONT:
                List<Decoration> textDatas = getDecorations(Decoration.TYPE_FONT);
                for (Decoration decoration : textDatas) {
                    setDecorationRenderable(decoration, isOnlyText);
                }
                mCompositor.textTrackChange();
                break;
            case Decoration.TYPE_IMAGE:
                List<Decoration> imageDatas = getDecorations(Decoration.TYPE_IMAGE);
                for (Decoration decoration : imageDatas) {
                    setDecorationRenderable(decoration, true);
                }
                break;
            case Decoration.TYPE_PASTER:
                List<Decoration> pasterDatas = getDecorations(Decoration.TYPE_PASTER);
                for (Decoration decoration : pasterDatas) {
                    setDecorationRenderable(decoration, true);
                }
                break;
        }
    }

    /**
     * Only stickers cause a compositor refresh here; the text and image types are accepted and do
     * nothing.
     */
    public void notifyDecoration(String decorationType) {
        switch (decorationType) {
            case Decoration.TYPE_FONT:
                break;
            case Decoration.TYPE_IMAGE:
                break;
            case Decoration.TYPE_PASTER:
                mCompositor.stickerTrackChange();
                break;
        }
    }

    /**
     * If data is null or of the wrong track class, nothing is added, but the type's property
     * change still fires.
     */
    public void addDecoration(Decoration decoration) {
        switch (decoration.type) {
            case Decoration.TYPE_FONT:
                if (decoration.data != null && decoration.data instanceof TextTrack) {
                    TextTrack textTrack = (TextTrack) decoration.data;
                    textTrack.setShardMask(decoration.show ? 1 : 0);
                    ProjectCompat.addTextTrack(project, textTrack);
                }
                notifyPropertyChanged(11);
                break;
            case Decoration.TYPE_IMAGE:
                if (decoration.data != null && decoration.data instanceof ImageTrack) {
                    ImageTrack imageTrack = (ImageTrack) decoration.data;
                    imageTrack.setShardMask(decoration.show ? 1 : 0);
                    ProjectCompat.addImageTrack(project, imageTrack);
                }
                notifyPropertyChanged(12);
                break;
            case Decoration.TYPE_PASTER:
                if (decoration.data != null && decoration.data instanceof StickerTrack) {
                    StickerTrack stickerTrack = (StickerTrack) decoration.data;
                    // 录制时使用录制渲染掩码
                    stickerTrack.setShardMask(mCompositor.getCondition() == ProviderCondition.Condition.RECORD ? 131072 :
                            decoration.show ? 1 : 0);
                    // Sets the document element's StickerTrack child, the single slot that
                    // getStickerTrack reads.
                    ProjectCompat.setNodeChildByType(project.getDocument()
                            .getDocumentElement(), StickerTrack.class, stickerTrack);
                    mCompositor.stickerTrackChange();
                }
                notifyPropertyChanged(14);
                break;
        }
    }

    public void removeDecoration(Decoration decoration) {
        switch (decoration.type) {
            case Decoration.TYPE_FONT:
                if (decoration.data != null && decoration.data instanceof TextTrack) {
                    TextTrack textTrack = (TextTrack) decoration.data;
                    ProjectCompat.removeTextTrack(project, textTrack);
                }
                notifyPropertyChanged(11);
                break;
            case Decoration.TYPE_IMAGE:
                if (decoration.data != null && decoration.data instanceof ImageTrack) {
                    ImageTrack imageTrack = (ImageTrack) decoration.data;
                    ProjectCompat.removeImageTrack(project, imageTrack);
                }
                notifyPropertyChanged(12);
                break;
            case Decoration.TYPE_PASTER:
                if (decoration.data != null && decoration.data instanceof StickerTrack) {
                    StickerTrack stickerTrack = (StickerTrack) decoration.data;
                    StickerTrack oldstickerTrack = ProjectCompat.getStickerTrack(project);
                    // The current sticker is removed only when its path equals the given one's
                    // path; another file leaves it in place, though id 14 still fires. The current
                    // sticker's path must be non-null for this comparison.
                    if (oldstickerTrack != null
                            && oldstickerTrack.getPath().equals(stickerTrack.getPath())) {
                        ProjectCompat.setNodeChildByType(project.getDocument()
                                .getDocumentElement(), StickerTrack.class, null);
                        mCompositor.stickerTrackChange();
                    }
                }
                notifyPropertyChanged(14);
                break;
        }
    }

    /**
     * Plain holder passed between callers and this editor. show defaults to false, so adding an
     * untouched Decoration stores mask 0 (hidden), unless it is a sticker added while recording.
     */
    public static class Decoration {
        public static final String TYPE_FONT = "type_font";
        public static final String TYPE_IMAGE = "type_image";
        public static final String TYPE_PASTER = "type_paster";
        public String type;
        public boolean show = false;
        public Track data;
    }
}
