package app.search;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ColorIds;
import app.res.MenuIds;
import app.res.ViewIds;
import app.base.BaseApplication;
import app.base.SearchCallback;
import app.communication.AsyncCursorLoader;
import app.communication.CommunicationError;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;
import app.log.Logger;
import app.search2.SearchCriteria;
import app.search2.SearchState;

/**
 * Helper for fragments that show a search menu item and keep a search criteria state.
 *
 * The fragment forwards its lifecycle and menu calls to this delegate, which
 * then performs the search related work.
 */
public class SearchableFragmentDelegate {

    /**
     * Column count from an integer resource; a negative value is rejected and zero is accepted.
     * updateSpanCount reduces it by orientation and group-by.
     */
    public final int spanCount;
    public int iconColor;
    public int highlightColor;

    @NonNull
    public final SearchState searchState;
    public final long searchInstanceId;
    public final SearchCriteria defaultCriteria;
    public SearchCallback listener;
    public SearchFilterCallbacks fragment;
    public SearchCriteria searchCriteria;
    public boolean searchVisible;
    public MenuItem searchMenuItem;
    public LoaderManager loaderManager;

    /**
     * One main-looper handler is shared by all instances, so release() removes only this
     * instance's runnable.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted from restoreState, so a restored criteria is applied on a later main-loop pass and
     * not during restore. It reads searchCriteria when it runs, not when posted.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            applyCriteria(searchCriteria);
        }
    };

    @Deprecated
    public SearchableFragmentDelegate(
            @NonNull SearchFilterCallbacks searchableFragment,
            long searchInstanceId,
            @NonNull SearchState searchStateArg,
            @IntegerRes int spanCountResourceId) {

        Context context = searchableFragment.getContext();

        this.fragment = searchableFragment;
        this.searchInstanceId = searchInstanceId;
        this.searchState = searchStateArg;

        // updateIconTint compares the current criteria with this to choose between the plain color
        // and the highlight color.
        this.defaultCriteria = new SearchCriteria(this.searchState);
        this.loaderManager = null;
        // The fragment must already have a context when this is constructed.
        this.spanCount = context.getResources().getInteger(spanCountResourceId);

        if (this.spanCount < 0) {
            throw new IllegalArgumentException("Invalid value for the spanCountResourceId");
        }

        this.iconColor = ContextCompat.getColor(context, ColorIds.coins_white);
        this.highlightColor = ContextCompat.getColor(context, ColorIds.coins_flat_orange);
    }

    /**
     * Keeps the context as the listener if it implements {@link SearchCallback}.
     */
    public void attachListener(@NonNull Context context) {
        // A listener must be attached before the menu item is clicked. handleMenuClick uses it,
        // and applyCriteria uses it while the search is visible.
        if(context instanceof SearchCallback) {
            this.listener = (SearchCallback) context;
        } else {
            Logger.warn("SearchableFragDelegate", context.toString() + " should implement SearchableActivityListener");
        }
    }

    /**
     * Restores the search state from the instance state.
     */
    public void restoreState(@Nullable Bundle savedInstanceState) {

        // Requested on every restore so setupMenu gets called.
        this.fragment.setHasOptionsMenu(true);

        if(savedInstanceState != null) {
            this.searchVisible = savedInstanceState.getBoolean("mcm:search_visible");
            this.searchCriteria = savedInstanceState.getParcelable("mcm:search_criteria");

            // if search criteria is not available fetch it, else just apply the saved state
            if (this.searchCriteria == null) {
                restartSearch();
            } else {
                mainHandler.post(this.searchRunnable);
            }
        } else {
            restartSearch();
        }
    }

    /**
     * Adds the mcm_search menu and its action view.
     * @param menu The menu
     */
    public void setupMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(MenuIds.mcm_search, menu);

        this.searchMenuItem = menu.findItem(ViewIds.mcm_menu_search);
        // Clears any action view from the inflated item, so it shows as a plain icon.
        this.searchMenuItem.setActionView(null);

        // The item stays hidden until there are criteria. applyCriteria shows it once a fetch
        // finishes.
        if(this.searchCriteria != null) {
            this.searchMenuItem.setVisible(true);
        } else {
            this.searchMenuItem.setVisible(false);
        }

        // This must come after searchMenuItem is found, because updateIconTint returns early while
        // it is null.
        this.updateIconTint();
    }

    /**
     * Release any unused resources like anonymous classes
     */
    public void release() {

        // The shared static handler would otherwise keep this runnable and run it after fragment
        // is set to null.
        mainHandler.removeCallbacks(searchRunnable);

        this.listener = null;
        this.fragment = null;
    }

    /**
     * Handles a click on the search menu item.
     * @param item The menu item that was clicked.
     * @return True if this item was handled
     */
    public boolean handleMenuClick(@NonNull MenuItem item) {

        if(item.getItemId() == ViewIds.mcm_menu_search) {
            // Toggles the search. The first click passes the current criteria, which may still be
            // null, and the next click clears it.
            if(!this.searchVisible) {
                this.listener.onSearchStateChanged(this.searchState, this.searchCriteria);
                this.searchVisible = true;

                this.fragment.onSearchUpdated();
            } else {
                this.searchVisible = false;
                this.listener.onSearchCleared();

                this.fragment.onSearchUpdated();
            }

            return true;
        }

        return false;
    }

    /**
     * Sets the current applied search criteria from outside and saves it.
     * @param searchCriteria the criteria
     */
    public void setSearchCriteria(SearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;

        // The tint follows the new criteria at once, before the save completes.
        this.updateIconTint();

        // Without a loader manager the save goes through the background task with the save request
        // code. Otherwise a key holding the instance id and criteria is submitted.
        if(this.loaderManager == null) {
            this.fragment.saveData(-2080374783, this.searchInstanceId, this.searchCriteria);
        } else {
            this.fragment.dispatchError(new SearchInstanceKey(this.searchInstanceId, this.searchCriteria));
        }
    }

    /**
     * Applies the given criteria to the fragment and the listener.
     * @param criteria The new criteria
     */
    public void applyCriteria(SearchCriteria criteria) {
        // The searchCriteria field is kept in step with the applied criteria, without saving it.
        this.searchCriteria = criteria;
        this.updateIconTint();
        this.fragment.onCriteriaChanged(criteria);

        // The listener hears about criteria only while the search UI is shown.
        if(this.searchVisible) {
            this.listener.onSearchStateChanged(this.searchState, criteria);
        }

        // A fetch can finish before setupMenu has found the item.
        if (searchMenuItem != null) {
            this.searchMenuItem.setVisible(true);
        }
    }

    /**
     * Fetches the stored criteria for searchInstanceId. The result arrives in handleResult or in
     * onLoadFinished, and its request code must match handleResult and resolveCriteria.
     */
    public final void restartSearch() {
        if (this.loaderManager == null) {
            this.fragment.onSessionChanged(false, -2130706428, this.searchInstanceId, this.searchState);
        } else {
            Bundle inputArg = new Bundle();
            inputArg.putLong("search_instance_id", this.searchInstanceId);
            inputArg.putParcelable("search_state_info", this.searchState);

            // onLoadFinished uses this same loader id.
            this.loaderManager.initLoader(134217729, inputArg, this.loaderCallbacks);
        }
    }

    /**
     * Applies the fetched criteria of a successful fetch task.
     * @return True if the result was handled
     */
    @Deprecated
    public boolean handleResult(int requestType, int requestCode, Object resultObject) {
        // Only requestType -2 is handled. Every other type returns false so other handlers can
        // take it.
        if (requestType != -2) {
            return false;
        }

        if (requestCode == -2130706428) {
            SearchCriteria filterCriteria = (SearchCriteria) resultObject;

            this.applyCriteria(filterCriteria);

            return true;
        }

        return false;
    }

    /**
     * Saves the criteria of a save task in a background thread.
     * @return The result, or null for other tasks
     */
    @Deprecated
    public CommunicationResult saveCriteria(CommunicationHelper commHelper, Object... params) {
        CommunicationResult result = null;

        // Expects params[0] as the Integer request code, [1] as the Long instance id and [2] as
        // the criteria. Any other code returns null.
        if ((Integer) params[0] == -2080374783) {
            long searchInstanceId = (Long) params[1];
            SearchCriteria filterCriteria = (SearchCriteria) params[2];

            Long filterCriteriaId = commHelper.database.filterTable.saveSearchCriteria(searchInstanceId, filterCriteria);

            result = new CommunicationResult(filterCriteriaId);
        }

        return result;
    }

    /**
     * Resolves the search criteria of a fetch task in a background thread.
     * @return The result, or null for other tasks
     */
    @Deprecated
    public CommunicationResult resolveCriteria(CommunicationHelper commHelper, Object... params) {
        CommunicationResult result = null;

        // Expects params[1] as the Long instance id and params[2] as the SearchState used for the
        // fallback.
        if ((Integer) params[0] == -2130706428) {
            long searchInstanceId = (Long)params[1];
            SearchState searchStateArg = (SearchState) params[2];
            SearchCriteria filterCriteria = commHelper.database.filterTable.loadSearchCriteria(searchInstanceId);

            // With nothing stored for the instance, this falls back to fresh criteria from the
            // state, so the result always carries criteria.
            if(filterCriteria == null) {
                filterCriteria = new SearchCriteria(searchStateArg);
            }

            result = new CommunicationResult(filterCriteria);
        }

        return result;
    }

    /**
     * Adjusts the grid span count to the orientation and the group-by of the criteria.
     * @param isLandscapeSupported Whether to halve the span count in landscape mode
     * @param recyclerView The RecyclerView whose grid span count is updated
     */
    public void updateSpanCount(boolean isLandscapeSupported, @Nullable RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Check GridLayoutManager
        if (layoutManager instanceof GridLayoutManager) {
            final int currentOrientation = recyclerView.getResources().getConfiguration().orientation; // 1 = portrait, 2 = landscape
            int spanCount = this.spanCount;
            // Halves only when the caller allows it and the screen is in landscape.
            boolean isHalveInLandscapeRequired = isLandscapeSupported && Configuration.ORIENTATION_LANDSCAPE == currentOrientation;
            // Any group-by forces one column and overrides the landscape halving.
            boolean isGroupByApplied = this.searchCriteria != null && !this.searchCriteria.groupBy.isBlank();
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            if (isGroupByApplied) {
                // display only 1 col
                spanCount = 1;
            } else {
                if (isHalveInLandscapeRequired) {
                    // Integer division turns 5 into 2 and 3 into 1. A result of 0 from 1 is raised
                    // to 1.
                    if ((spanCount = spanCount / 2) <= 0) {
                        spanCount = 1;
                    }
                }
            }

            if (gridLayoutManager.getSpanCount() != spanCount) {
               gridLayoutManager.setSpanCount(spanCount);
            }
        }
    }

    /**
     * Update the icon color based on whether a filter is applied.
     * Default is WHITE else FLAT ORANGE.
     */
    public final void updateIconTint() {
        if(this.searchMenuItem == null) {
            return;
        }

        // mutate() keeps the tint off other users of the same icon drawable. The menu item must
        // have an icon.
        Drawable searchIcon = this.searchMenuItem.getIcon().mutate();

        // Null or default criteria count as no filter. Any other criteria gets the highlight
        // color.
        if(this.searchCriteria == null || this.searchCriteria.equals(this.defaultCriteria)) {
            searchIcon.setTint(this.iconColor);
        } else {
            searchIcon.setTint(this.highlightColor);
        }

        this.searchMenuItem.setIcon(searchIcon);
    }

    public LoaderManager.LoaderCallbacks<SearchCriteria> loaderCallbacks = new LoaderManager.LoaderCallbacks<SearchCriteria>() {
        @Override
        public Loader<SearchCriteria> onCreateLoader(int id, Bundle args) {
            // These keys must match the ones restartSearch writes.
            long searchInstanceId = args.getLong("search_instance_id");
            SearchState searchStateArg = args.getParcelable("search_state_info");

            // fragment is null after release(), so this needs the delegate still attached.
            return new SearchCriteriaLoader(fragment.getContext(), searchInstanceId, searchStateArg);
        }

        @Override
        public void onLoadFinished(Loader<SearchCriteria> loader, SearchCriteria data) {
            SearchCriteria searchCriteria = data;

            applyCriteria(searchCriteria);

            // Same loader id as restartSearch.
            loaderManager.destroyLoader(134217729);
        }

        @Override
        public void onLoaderReset(Loader<SearchCriteria> loader) {
            // No-Op
        }
    };

    public static class SearchCriteriaLoader extends AsyncCursorLoader {

        public long searchInstanceId;
        public SearchState searchState;

        public SearchCriteriaLoader(Context context, long searchInstanceId, SearchState searchState) {
            super(context);
            this.searchInstanceId = searchInstanceId;
            this.searchState = searchState;
        }

        @Override
        public Object loadInBackground() {
            // Uses the application context so the loader holds no Activity. The application must
            // be a BaseApplication.
            Context context =  this.context.getApplicationContext();
            CommunicationHelper commHelper = ((BaseApplication) context).commHelper;
            SearchCriteria filterCriteria = commHelper.database.filterTable.loadSearchCriteria(this.searchInstanceId);

            if (filterCriteria == null) {
                filterCriteria = new SearchCriteria(this.searchState);
            }

            return (SearchCriteria) new CommunicationResult(filterCriteria).data;
        }
  }

    /**
     * Carries the instance id and criteria for dispatchError.
     */
    public static class SearchInstanceKey extends CommunicationError {
        public SearchInstanceKey(long searchInstanceId, SearchCriteria criteria) {
            this.searchInstanceId = searchInstanceId;
            this.criteria = criteria;
        }

        public SearchCriteria criteria;
        public long searchInstanceId;
    }
}
