/*
 * Completion hook of one indicator view: it resumes at once when the view has no complete text,
 * otherwise it asks the view to show the text and leaves resuming to the view.
 */
package com.taobao.qui.component.refresh;

import in.srain.cube.views.ptr.k;

class RefreshCompleteHook extends k {
        final RefreshViewBase owner;

        RefreshCompleteHook(RefreshViewBase owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (!owner.hasCompleteText() || !owner.showCompleteText()) {
                resume();
            }
        }

    }
