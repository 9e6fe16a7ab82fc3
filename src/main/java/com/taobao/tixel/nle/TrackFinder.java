/*
 * Static searches over a Tixel document tree, most of them depth-first and returning the first
 * match. The shard-mask variants skip any track whose mask shares no bit with the requested mask,
 * together with everything under it. Some helpers then step up to the match's parent group, or
 * collect all of its siblings.
 */
package com.taobao.tixel.nle;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeCollection;
import com.taobao.tixel.dom.NodeUtils;
import com.taobao.tixel.dom.nle.impl.DefaultDrawingTrack;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TrackFinder {
    @Nullable
    public static AudioTrack findAudioTrack(Project project, int shard) {
        AudioTrack musicTrack = findTrackByMask(project.getDocument().getDocumentElement(), AudioTrack.class, shard);
        // A track with an empty path counts as missing, so callers get null either way.
        if (isEmpty(musicTrack)) {
            musicTrack = null;
        }
        return musicTrack;
    }

    @Nullable
    public static FilterTrack findFilterTrack(TixelDocument document, int shard) {
        // Unlike findAudioTrack, a found track is returned even when its path is empty.
        FilterTrack filterTrack = findTrackByMask(document.getDocumentElement(), FilterTrack.class, shard);
        return filterTrack;
    }

    /**
     * Pre-order depth-first search: a child is tested before its own children and the first match
     * wins. A matching node is not searched further, and no match gives null.
     */
    public static <T extends Track> T findTrack(Node root, Class<T> type) {
        for (Node node : root.getChildNodes()) {
            if (type.isInstance(node)) {
                //noinspection unchecked
                return (T) node;
            } else {
                final Track track = findTrack(node, type);
                if (track != null) {
                    //noinspection unchecked
                    return (T) track;
                }
            }
        }
        return null;
    }

    public static <T extends Track> T findTrackByMask(Track root, Class<T> type, int shardMask) {
        // Children that are not Tracks are neither matched nor searched.
        for (Node node : root.getChildNodes()) {
            if (node instanceof Track) {
                Track track = (Track) node;
                // Masks are tested by bitwise AND. A track mask of 0b0110 passes with shardMask
                // 0b0010, but with 0b0001 it is skipped along with its subtree. A shardMask of 0
                // skips every track.
                if ((track.getShardMask() & shardMask) == 0) {
                    continue;
                }
                if (type.isInstance(track)) {
                    //noinspection unchecked
                    return (T) track;
                } else {
                    final Track jigsawTrack = findTrackByMask(track, type, shardMask);
                    if (jigsawTrack != null) {
                        return (T) jigsawTrack;
                    }
                }
            }
        }
        return null;
    }

    /**
     * findTrackByMask from any node: a root that is not a track is searched through its track
     * children.
     */
    public static <T extends Track> T findTrack(Node root, Class<T> type, int shardMask) {
        // A Track root goes straight to findTrackByMask; for other roots the same loop runs over
        // their children, and the root's own mask is not checked.
        if (root instanceof Track) {
            return findTrackByMask((Track) root, type, shardMask);
        }
        for (Node node : root.getChildNodes()) {
            if (node instanceof Track) {
                Track track = (Track) node;
                if ((track.getShardMask() & shardMask) == 0) {
                    continue;
                }
                if (type.isInstance(track)) {
                    //noinspection unchecked
                    return (T) track;
                }
                final T found = findTrackByMask(track, type, shardMask);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static VideoTrack findVideoTrack(Document doc) {
        return findTrack(doc.getDocumentElement(), VideoTrack.class);
    }

    public static Single<VideoTrack> getSnapshotVideoTrack(Project project) {
        return getSnapshotVideoTrack2(project);
    }

    public static Single<VideoTrack> getSnapshotVideoTrack2(Project project) {
        // Works only for DefaultProject; any other Project throws ClassCastException.
        return ((DefaultProject) project).getSnapshotVideoTrack();
    }

    @Nullable
    public static TextTrack[] findTextTracks(TixelDocument document) {
        final TextTrack firstTextTrack = findTrack(document.getDocumentElement(), TextTrack.class);
        TextTrack[] textTracks = null;
        if (null != firstTextTrack) {
            // Returns every child of the first text track's parent, not only the matches the
            // search found; that parent must be a TrackGroup.
            textTracks = toTrackArray(((TrackGroup) firstTextTrack.getParentNode()),
                    new TextTrack[0]);
        }
        return textTracks;
    }

    private static <T extends Track> T[] toTrackArray(TrackGroup group, T[] array) {
        NodeCollection<? extends Node> nodes = group.getChildNodes();
        @SuppressWarnings("unchecked")
        T[] l = Arrays.copyOf(array, nodes.getLength());
        int i = 0;
        for (Node node : nodes) {
            //noinspection unchecked
            l[i] = (T) node;
            ++i;
        }
        return l;
    }

    public static StickerTrack findStickerTrack(Project project, int shard) {
        return findTrackByMask(project.getDocument().getDocumentElement(), StickerTrack.class, shard);
    }

    public static TrackGroup getRootGroup(Project project) {

        return findDrawingGroup(project.getDocument());
    }

    public static TrackGroup findDrawingGroup(Document doc) {

        final DefaultDrawingTrack first = findTrack(doc.getDocumentElement(), DefaultDrawingTrack.class);
        if (first == null) {
            return null;
        }

        // The caller gets the result of cloneNode(true) on the parent, not the parent group
        // itself.
        return (TrackGroup) first.getParentNode().cloneNode(true);
    }

    /**
     * A track counts as muted when it or any enclosing TrackGroup is muted. For example, an
     * unmuted track in an unmuted group inside a muted group gives true.
     */
    public static boolean isTrackMuted(VideoTrack track) {
        if (track.isMute()) {
            return true;
        }
        Node parent = track.getParentNode();
        // Climbs until the first parent that is not a TrackGroup, which includes null at the top.
        while (true) {
            if (parent instanceof TrackGroup) {
                if (((TrackGroup) parent).isMute()) {
                    return true;
                }
            } else {
                break;
            }
            parent = parent.getParentNode();
        }
        return false;
    }

    public static ImageTrack[] findImageTracks(Project project, int shard) {
        final List<ImageTrack> stickerTracks = new ArrayList<>();
        final Iterator<Node> it = NodeUtils.childIterator(project.getDocument().getDocumentElement());
        while (it.hasNext()) {
            final Node next = it.next();
            if (next instanceof ImageTrack) {
                final ImageTrack track = (ImageTrack) next;
                // Only each image track's own mask is tested here.
                if ((track.getShardMask() & shard) != 0) {
                    stickerTracks.add(track);
                }
            }
        }

        // No match gives an empty array, not null.
        return stickerTracks.toArray(new ImageTrack[0]);
    }

    @Nullable
    public static TrackGroup findEffectGroup(Project project, int shard) {
        EffectTrack effectTrack = findTrackByMask(project.getDocument().getDocumentElement(), EffectTrack.class, shard);
        // Returns the parent of the first matching effect track, or null when none matches.
        return null != effectTrack ? (TrackGroup) effectTrack.getParentNode() : null;
    }

    public static TrackGroup findMaterialGroup(Project project, int shard) {

        EditableMaterialTrack materialTrack = findTrackByMask(project.getDocument().getDocumentElement(),EditableMaterialTrack.class,shard);

        return null != materialTrack ? (TrackGroup) materialTrack.getParentNode() : null;
    }

    private static boolean isEmpty(@Nullable AudioTrack musicTrack) {
        if (musicTrack == null) {
            return true;
        }
        if (TextUtils.isEmpty(musicTrack.getPath())) {
            return true;
        }
        return false;
    }

}
