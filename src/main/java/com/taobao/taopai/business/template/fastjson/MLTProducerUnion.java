/*
 * Rebuilds one node of a parsed producer tree, whose kind is named only by type, as the matching
 * MLT element. resolve(resolver) picks a factory by type. Playlists and tractors recurse through
 * the static resolve over their child arrays, which registers each built element by uid in the
 * shared ReferenceResolver. Tracks and playlist entries refer to another producer by uid. When
 * that uid is not yet registered they return the union itself, and the static resolve records the
 * array slot so the resolver can retry it later.
 */
package com.taobao.taopai.business.template.fastjson;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTBlankElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistEntryElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.MLTProducerVisitor;
import com.taobao.taopai.business.template.mlt.MLTTrackElement;
import com.taobao.taopai.business.template.mlt.MLTTractorElement;

@Keep
public class MLTProducerUnion extends MLTProducer {
    public static transient volatile IpChange $ipChange;
    /**
     * Unset bounds stay at negative and positive infinity. They are copied unchanged onto basic
     * producers and playlist entries.
     */
    public float in = Float.NEGATIVE_INFINITY;
    public int length;
    public MLTProducerUnion[] list;
    public float out = Float.POSITIVE_INFINITY;
    /**
     * Uid of the producer that a track or entry points at, looked up in the resolver.
     */
    public String producer;
    public MLTProducerUnion[] multitrack;
    public String type;
    public MLTFilterUnion[] filter;
    public MLTProducerUnion$PropertyUnion property;
    public MLTTransitionUnion[] transition;

    /**
     * Copies the identity fields that tracks, playlists, tractors, blanks and basic producers
     * share. The uid set here is the key that register uses later.
     */
    private void copyTo(MLTProducer producer) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            producer.uid = this.uid;
            producer.attr = this.attr;
            return;
        }
        ipChange.ipc$dispatch("62dc52c9", new Object[]{this, producer});
    }

    private MLTBasicProducerElement createBasicProducer() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTBasicProducerElement basicProducer = new MLTBasicProducerElement();
            copyTo(basicProducer);
            basicProducer.in = this.in;
            basicProducer.out = this.out;
            basicProducer.property = createBasicProducerProperty();
            return basicProducer;
        }
        return (MLTBasicProducerElement) ipChange.ipc$dispatch("13949191", new Object[]{this});
    }

    private MLTBasicProducerElement.Property createBasicProducerProperty() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTBasicProducerElement.Property property = new MLTBasicProducerElement.Property();
            MLTProducerUnion$PropertyUnion propertyUnion = this.property;
            // With no parsed property, the new Property keeps its defaults, so a basic producer
            // never gets a null property.
            if (propertyUnion != null) {
                property.type = propertyUnion.type;
                property.resource = this.property.resource;
            }
            return property;
        }
        return (MLTBasicProducerElement.Property) ipChange.ipc$dispatch("9b10f4d7", new Object[]{this});
    }

    private MLTBlankElement createBlank() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTBlankElement blank = new MLTBlankElement();
            copyTo(blank);
            blank.length = this.length;
            return blank;
        }
        return (MLTBlankElement) ipChange.ipc$dispatch("1078dc79", new Object[]{this});
    }

    /**
     * Resolves each parsed filter to its concrete element, in order. A filter whose type is
     * unknown stays an MLTFilterUnion in the result. filter must be non-null.
     */
    private MLTFilter[] createFilter() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTFilter[] filters = new MLTFilter[this.filter.length];
            for (int i = 0; i < filters.length; i++) {
                filters[i] = this.filter[i].resolve();
            }
            return filters;
        }
        return (MLTFilter[]) ipChange.ipc$dispatch("9e156c0", new Object[]{this});
    }

    private MLTPlaylistElement createPlaylist(ReferenceResolver resolver) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTPlaylistElement playlist = new MLTPlaylistElement();
            copyTo(playlist);
            MLTProducerUnion[] list = this.list;
            // A playlist with no list keeps whatever list the new element starts with. Its
            // children are resolved and registered before the playlist itself is returned.
            if (list != null) {
                playlist.list = resolve(resolver, list);
            }
            return playlist;
        }
        return (MLTPlaylistElement) ipChange.ipc$dispatch("54c385f8", new Object[]{this, resolver});
    }

    /**
     * Produces a playlist entry bound to the found producer, using this union's in and out. Unlike
     * the other kinds, it copies no uid or attr.
     */
    private MLTProducer createPlaylistEntry(ReferenceResolver resolver) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTProducer producer = resolver.find(this.producer);
            // The uid is not registered yet. Returning this tells the caller to keep the slot
            // pending, and find has already recorded the uid for the error message.
            if (producer == null) {
                return this;
            }
            MLTPlaylistEntryElement entry = new MLTPlaylistEntryElement();
            entry.in = this.in;
            entry.out = this.out;
            entry.producer = producer;
            return entry;
        }
        return (MLTProducer) ipChange.ipc$dispatch("8a0e80b8", new Object[]{this, resolver});
    }

    private MLTProducer createTrack(ReferenceResolver resolver) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTProducer producer = resolver.find(this.producer);
            if (producer == null) {
                return this;
            }
            MLTTrackElement track = new MLTTrackElement();
            copyTo(track);
            track.producer = producer;
            // Registered here so that a later reference to the track's uid can find it within the
            // same pass.
            resolver.register(track);
            return track;
        }
        return (MLTProducer) ipChange.ipc$dispatch("7d053743", new Object[]{this, resolver});
    }

    private MLTTractorElement createTractor(ReferenceResolver resolver) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTTractorElement tractor = new MLTTractorElement();
            copyTo(tractor);
            // Each multitrack child goes through the static resolve, so unresolved tracks are
            // queued in the resolver against the tractor's own multitrack array.
            tractor.multitrack = resolve(resolver, this.multitrack);
            if (this.filter != null) {
                tractor.filter = createFilter();
            }
            return tractor;
        }
        return (MLTTractorElement) ipChange.ipc$dispatch("3c0aabdc", new Object[]{this, resolver});
    }

    /**
     * Always throws InstantReloadException, naming the requested string and its hash code.
     */
    public static Object ipc$super(MLTProducerUnion union, String s, Object... os) throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()), "com/taobao/taopai/business/template/fastjson/MLTProducerUnion"));
    }

    /**
     * Returns a new array the same length as unions, with one built element per slot, in order. A
     * slot that still holds its union after resolving is an unfinished reference, and it is queued
     * with addUnresolved. Any other result is registered by uid. Example: [producer A, track T→A]
     * registers A, then finds A for T and registers T. With [track T→A, producer A], T's slot
     * keeps the union until ReferenceResolver.resolve retries it.
     */
    public static MLTProducer[] resolve(ReferenceResolver resolver, MLTProducerUnion[] unions) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTProducer[] list = new MLTProducer[unions.length];
            for (int i = 0; i < unions.length; i++) {
                list[i] = unions[i].resolve(resolver);
                if (list[i] == unions[i]) {
                    resolver.addUnresolved(list, i);
                } else {
                    resolver.register(list[i]);
                }
            }
            return list;
        }
        return (MLTProducer[]) ipChange.ipc$dispatch("26dab1ac", new Object[]{resolver, unions});
    }

    /**
     * Unions cannot be visited. Without a dispatch this always throws, so visitors run only on
     * resolved elements.
     */
    @Override // com.taobao.taopai.business.template.mlt.MLTProducer
    public void accept(MLTProducerVisitor visitor) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            throw new UnsupportedOperationException();
        }
        ipChange.ipc$dispatch("f9870cd1", new Object[]{this, visitor});
    }

    public MLTProducer resolve(ReferenceResolver resolver) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (MLTProducer) ipChange.ipc$dispatch("196d880", new Object[]{this, resolver});
        }
        char kind = '\uffff';
        // A null type throws NullPointerException from the string switch.
        switch (this.type) {
            case "tractor":
                kind = 2;
                break;
            case "producer":
                kind = 0;
                break;
            case "blank":
                kind = 3;
                break;
            case "entry":
                kind = 5;
                break;
            case "track":
                kind = 4;
                break;
            case "playlist":
                kind = 1;
                break;
        }
        if (kind == 0) {
            return createBasicProducer();
        }
        if (kind == 1) {
            return createPlaylist(resolver);
        }
        if (kind == 2) {
            return createTractor(resolver);
        }
        if (kind == 3) {
            return createBlank();
        }
        if (kind == 4) {
            return createTrack(resolver);
        }
        if (kind == 5) {
            return createPlaylistEntry(resolver);
        }
        throw new UnsupportedOperationException("unsupported type: " + this.type);
    }
}
