/*
 * Runnable that switches the activities screen's sticky header container and day-of-week view to
 * GONE and straight back to VISIBLE. When both views and the scroll listener exist, it then sets
 * the listener's lastHeaderState to 0 and calls updateStickyHeader.
 */
package app.crm.screens.sticky;

import android.view.View;

import com.braletix.mobile.crm.ui.activities.ActivitiesFragment;

// Task to reset the sticky header
public class StickyHeaderResetTask implements Runnable {

    public final ActivitiesFragment fragment;

    public StickyHeaderResetTask(ActivitiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.stickyHeaderContainer != null) {
            fragment.stickyHeaderContainer.setVisibility(View.GONE);
            fragment.stickyHeaderContainer.setVisibility(View.VISIBLE);
        }
        if (fragment.stickyHeaderDayOfWeek != null) {
            fragment.stickyHeaderDayOfWeek.setVisibility(View.GONE);
            fragment.stickyHeaderDayOfWeek.setVisibility(View.VISIBLE);
        }
        // Each view is null-checked on its own above, but the listener step runs only when both
        // views are present.
        if (fragment.scrollListener != null && fragment.stickyHeaderContainer != null && fragment.stickyHeaderDayOfWeek != null) {
            fragment.scrollListener.lastHeaderState = 0;
            fragment.scrollListener.updateStickyHeader();
        }
    }
}
