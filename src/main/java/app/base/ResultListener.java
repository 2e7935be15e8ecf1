package app.base;

import app.search2.SearchCriteria;
import app.search2.SearchState;

/**
 * Told by the search delegate when the search of a list changes or is cleared.
 */
public interface ResultListener {
    void onSearchStateChanged(SearchState state, SearchCriteria criteria);

    void onSearchCleared();
}
