/*
 * Filters MockActivity's test case adapter on every change of the search text. Both callbacks
 * return false, so SearchView's own handling still runs, and submit adds nothing.
 */
package com.tmall.wireless.disguiser.main;

import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MockActivity activity;

    SearchQueryListener(MockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        this.activity.testCaseAdapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
