/*
 * Default visitor that implements both the filter and the producer visitor interfaces by sending
 * every concrete element visit to one of two catch-all hooks. Filter elements (animation, audio
 * mix, GL face, OpenGL) go to visitFilter, and producer elements (basic producer, blank, playlist,
 * playlist entry, track, tractor) go to visitProducer. Both hooks and visitUnknown do nothing
 * themselves, so a subclass overrides only the element types it cares about and the rest are
 * skipped. Each method first checks the static $ipChange field. When that field holds an IpChange,
 * the call goes to ipc$dispatch with a key string and an Object array of this plus the arguments,
 * and the method body does not run.
 */
package com.taobao.taopai.business.template.mlt.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTAudioMixFilterElement;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTBlankElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTFilterVisitor;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTOpenGLFilterElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistEntryElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.MLTProducerVisitor;
import com.taobao.taopai.business.template.mlt.MLTTrackElement;
import com.taobao.taopai.business.template.mlt.MLTTractorElement;

public abstract class AbstractMLTVisitor implements MLTFilterVisitor, MLTProducerVisitor {

    /**
     * Shared by all instances. While it is null, every method runs its own body. Because it is
     * volatile, a value assigned on one thread is seen by the next call on any thread.
     */
    public static transient volatile IpChange $ipChange;

    @Override
    public void visit(MLTAnimationFilterElement mLTAnimationFilterElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Animation filters get no special handling here and fall through to the generic
            // filter hook, so overriding visitFilter covers them along with the other filter
            // kinds.
            visitFilter(mLTAnimationFilterElement);
        } else {
            ipChange.ipc$dispatch("9211ba40", new Object[]{this, mLTAnimationFilterElement});
        }
    }

    @Override
    public void visit(MLTAudioMixFilterElement mLTAudioMixFilterElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            visitFilter(mLTAudioMixFilterElement);
        } else {
            ipChange.ipc$dispatch("1df520f2", new Object[]{this, mLTAudioMixFilterElement});
        }
    }

    @Override
    public void visit(MLTBasicProducerElement mLTBasicProducerElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Basic producers go to the generic producer hook. ParameterizedItemFinder overrides
            // this overload to build its clips.
            visitProducer(mLTBasicProducerElement);
        } else {
            ipChange.ipc$dispatch("d3397d04", new Object[]{this, mLTBasicProducerElement});
        }
    }

    @Override
    public void visit(MLTBlankElement mLTBlankElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            visitProducer(mLTBlankElement);
        } else {
            ipChange.ipc$dispatch("f7c48b78", new Object[]{this, mLTBlankElement});
        }
    }

    @Override
    public void visit(MLTGLFaceFilterElement mLTGLFaceFilterElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            visitFilter(mLTGLFaceFilterElement);
        } else {
            ipChange.ipc$dispatch("d343cd0e", new Object[]{this, mLTGLFaceFilterElement});
        }
    }

    @Override
    public void visit(MLTOpenGLFilterElement mLTOpenGLFilterElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            visitFilter(mLTOpenGLFilterElement);
        } else {
            ipChange.ipc$dispatch("eaa8aafb", new Object[]{this, mLTOpenGLFilterElement});
        }
    }

    @Override
    public void visit(MLTPlaylistElement mLTPlaylistElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Containers are not descended into here, because visitProducer does not iterate
            // children. A subclass that needs the nested producers must override this overload and
            // walk them itself.
            visitProducer(mLTPlaylistElement);
        } else {
            ipChange.ipc$dispatch("dcc5206", new Object[]{this, mLTPlaylistElement});
        }
    }

    @Override
    public void visit(MLTPlaylistEntryElement mLTPlaylistEntryElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            visitProducer(mLTPlaylistEntryElement);
        } else {
            ipChange.ipc$dispatch("a52214e4", new Object[]{this, mLTPlaylistEntryElement});
        }
    }

    @Override
    public void visit(MLTTrackElement mLTTrackElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            visitProducer(mLTTrackElement);
        } else {
            ipChange.ipc$dispatch("3fc2a2af", new Object[]{this, mLTTrackElement});
        }
    }

    @Override
    public void visit(MLTTractorElement mLTTractorElement) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            visitProducer(mLTTractorElement);
        } else {
            ipChange.ipc$dispatch("13c0269b", new Object[]{this, mLTTractorElement});
        }
    }

    /**
     * Catch-all for every filter overload above. Apart from the dispatch check its body is empty,
     * so a filter visit does nothing unless a subclass overrides this hook or the specific
     * overload.
     */
    public void visitFilter(MLTFilter mLTFilter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2349cb0", new Object[]{this, mLTFilter});
        }
    }

    /**
     * Catch-all for every producer overload above. Like visitFilter it does nothing by default,
     * which is why containers reaching it leave their children unvisited.
     */
    public void visitProducer(MLTProducer mLTProducer) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9bf1ae3c", new Object[]{this, mLTProducer});
        }
    }

    /**
     * Left as a no-op, so a filter routed here is skipped without error unless a subclass
     * overrides it.
     */
    @Override // com.taobao.taopai.business.template.mlt.MLTFilterVisitor
    public void visitUnknown(MLTFilter<?> mLTFilter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b5079954", new Object[]{this, mLTFilter});
        }
    }
}
