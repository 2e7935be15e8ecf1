/*
 * Callbacks for criteria changes, search state changes and clearing.
 */
package app.base;

import app.search2.SearchCriteria;
import app.search2.SearchState;

public interface SearchCallback {

    void onCriteriaChanged(SearchCriteria searchCriteria);

	void onSearchStateChanged(SearchState searchState, SearchCriteria newCriteria);

    void onSearchCleared();
}
