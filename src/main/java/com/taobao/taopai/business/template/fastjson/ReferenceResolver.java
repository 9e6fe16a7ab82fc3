/*
 * Links producers that refer to each other by uid while a parsed tree is converted. register
 * stores built elements by uid. find looks one up and remembers the last uid it missed.
 * addUnresolved queues array slots whose reference cannot be met yet. resolve is called once the
 * whole tree has been built, and it retries those slots until each one holds a resolved producer.
 */
package com.taobao.taopai.business.template.fastjson;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.template.mlt.MLTProducer;

import java.util.ArrayList;
import java.util.HashMap;

public class ReferenceResolver {
    public static transient volatile IpChange $ipChange;
    /**
     * Uid of the most recent failed find, used only in the error that resolve throws.
     */
    private String lastMissing;
    /**
     * A later registration under the same uid replaces the earlier one.
     */
    private final HashMap<String, MLTProducer> registry = new HashMap<>();
    /**
     * Pending slots. resolve sets an entry to null once its slot is filled, so indices stay
     * stable.
     */
    private final ArrayList<ListItem> listItemList = new ArrayList<>();

    public void addUnresolved(MLTProducer[] list, int index) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.listItemList.add(new ListItem(list, index));
        } else {
            ipChange.ipc$dispatch("9c1f435f", new Object[]{this, list, new Integer(index)});
        }
    }

    public MLTProducer find(String uid) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTProducer producer = this.registry.get(uid);
            if (producer == null) {
                this.lastMissing = uid;
            }
            return producer;
        }
        return (MLTProducer) ipChange.ipc$dispatch("794979fa", new Object[]{this, uid});
    }

    public void register(MLTProducer producer) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.registry.put(producer.uid, producer);
        } else {
            ipChange.ipc$dispatch("7558456", new Object[]{this, producer});
        }
    }

    public void resolve() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Retry pending entries until all are resolved; fail when a pass makes no progress.
            int size = this.listItemList.size();
            int remaining = size;
            while (remaining > 0) {
                int left = remaining;
                // Retrying a union calls its resolve again, and a track that succeeds registers
                // itself, which can let later items succeed in this pass or the next. Example:
                // with three pending, the first pass fills two (left 1), the second fills the last
                // (left 0), and the loop ends.
                for (int i = 0; i < size; i++) {
                    ListItem listItem = this.listItemList.get(i);
                    if (listItem != null) {
                        // The slot still holds the queued union, since it is replaced only on
                        // success.
                        MLTProducerUnion union = (MLTProducerUnion) listItem.get();
                        MLTProducer resolved = union.resolve(this);
                        if (resolved != union) {
                            listItem.list[listItem.index] = resolved;
                            this.listItemList.set(i, null);
                            left--;
                        }
                    }
                }
                if (remaining == left) {
                    throw new IllegalArgumentException("unresolved producer: " + this.lastMissing);
                }
                remaining = left;
            }
            return;
        }
        ipChange.ipc$dispatch("74533073", new Object[]{this});
    }

    /**
     * Points at one slot of a producer array, so the resolved element can be written back in
     * place.
     */
    private static class ListItem {
        public static transient volatile IpChange $ipChange;
        public final MLTProducer[] list;
        public final int index;

        public ListItem(MLTProducer[] list, int index) {
            this.list = list;
            this.index = index;
        }

        public MLTProducer get() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return this.list[this.index];
            }
            return (MLTProducer) ipChange.ipc$dispatch("4514cfcd", new Object[]{this});
        }

        public void set(MLTProducer producer) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.list[this.index] = producer;
            } else {
                ipChange.ipc$dispatch("1070d777", new Object[]{this, producer});
            }
        }
    }
}
