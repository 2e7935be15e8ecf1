/*
 * Callbacks a search filter host implements: refresh, changed criteria, options menu and search
 * updates.
 */
package app.search;

import app.base.ComponentHost;
import app.search2.SearchCriteria;

public interface SearchFilterCallbacks extends ComponentHost {
    void refresh();

    void onCriteriaChanged(SearchCriteria criteria);

    void setHasOptionsMenu(boolean hasOptionsMenu);

    void onSearchUpdated();
}
