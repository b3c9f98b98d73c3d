package com.banking.listeners;

import android.support.v7.widget.SearchView;

/**
 * Callbacks for search-related events.
 */
public interface SearchCallbacks {

    /**
     * Called to clear the query and hide and disable the search.
     */
    void disableSearch();

    /**
     * Called to clear the query and show and enable the search.
     */
    void enableSearch();

    /**
     * Called when the search query is sent.
     * @param query the search query
     * @param fromKeyboard the submission flag
     */
    void onQuerySubmitted(String query, boolean fromKeyboard);

    /**
     * Called when the query text was submitted.
     * @param query the submitted query
     */
    void onQueryTextSubmitted(String query);

    /**
     * Called when the query has changed.
     * @param query the new query
     */
    void onQueryChanged(String query);

    /**
     * Callback when the view has been attached.
     * @param view the SearchView instance attached
     */
    void attachSearchView(SearchView view);

}
