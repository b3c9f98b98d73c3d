package com.banking.listeners;

import android.support.v7.widget.SearchView;

/**
 * Callbacks for search-related events.
 */
public interface SearchCallbacks {

    /**
     * Called when the search is opened.
     */
    void onSearchOpened();

    /**
     * Called when the search is closed.
     */
    void onSearchClosed();

    /**
     * Called when the search query is sent.
     * @param query the search query
     * @param fromKeyboard the submission flag
     */
    void onQuerySubmitted(String query, boolean fromKeyboard);

    /**
     * Called when a suggestion was picked.
     * @param suggestion suggestion chosen
     */
    void onSuggestion(String suggestion);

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
