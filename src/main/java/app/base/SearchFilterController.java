/*
 * Shows and hides a SearchFilterFragment inside a container view. It finds the fragment by its
 * tag, so show never adds a second one, and an existing fragment keeps its original arguments.
 * hide removes the fragment, then makes the container gone and asks callbacks to refresh if any
 * are set.
 */
package app.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.search.SearchFilterCallbacks;
import app.search.SearchFilterFragment;
import app.search2.SearchCriteria;
import app.search2.SearchState;

public class SearchFilterController<T extends BaseActivity<?, ?>> {

	public FragmentManager	fragmentManager;
	public SearchFilterCallbacks callbacks;

	public View container;

	public SearchFilterController(FragmentManager fragmentManager,
								  SearchFilterCallbacks callbacks, View container) {
		this.fragmentManager = fragmentManager;
		this.callbacks = callbacks;
		this.container = container;
	}

	public void hide() {
		Fragment fragment = fragmentManager
				.findFragmentByTag("SearchFilterFragment");

		if (fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
		}

		// Flushes the removal synchronously before the container is hidden. It runs even when no
		// fragment was found, flushing any other pending commits.
		fragmentManager.executePendingTransactions();
		container.setVisibility(View.GONE);
		if (callbacks != null) {
			callbacks.refresh();
		}
	}

	public void show(SearchState searchStateInfo,
                     SearchCriteria currentCriteria) {
		container.setVisibility(View.VISIBLE);
		Fragment sff = fragmentManager
				.findFragmentByTag("SearchFilterFragment");

		if (sff == null) {
			sff = new SearchFilterFragment<>();
			Bundle bundle = new Bundle();
			bundle.putParcelable("SEARCH_STATE_INFO_ARG", searchStateInfo);
			bundle.putParcelable("SEARCH_CRITERIA_ARG",
					currentCriteria);
			sff.setArguments(bundle);

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(container.getId(), sff, "SearchFilterFragment");
			transaction.commit();
		}
	}
}
