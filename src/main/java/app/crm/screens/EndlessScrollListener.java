/*
 * Reports whether a RecyclerView is within a threshold of the end of its data, once at
 * construction and again on every scroll. It calls onNearEnd or onAwayFromEnd for subclasses to
 * act on. In normal mode the end is the last item, compared with the last visible position. In
 * reverse mode the end is position zero, compared with the first visible position.
 */
package app.crm.screens;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public int threshold = 2;
    public RecyclerView.LayoutManager layoutManager;
    public boolean reverse;

    public EndlessScrollListener(LinearLayoutManager layoutManager, boolean reverse) {
        this.layoutManager = layoutManager;
        this.reverse = reverse;
        checkPosition();
    }

    public EndlessScrollListener(GridLayoutManager layoutManager, boolean reverse) {
        this.layoutManager = layoutManager;
        // Grids look ahead by two full rows; with 3 spans the threshold becomes 6 positions.
        this.threshold = 2 * layoutManager.getSpanCount();
        this.reverse = reverse;
        checkPosition();
    }

    public void checkPosition() {
        int count = layoutManager.getItemCount();
        int firstOrLastVisibleItem = 0;

        if(layoutManager instanceof LinearLayoutManager) firstOrLastVisibleItem = (reverse ? ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition(): ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition());
        else if(layoutManager instanceof GridLayoutManager) firstOrLastVisibleItem = (reverse ? ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition(): ((GridLayoutManager)layoutManager).findLastVisibleItemPosition());

        if(reverse) {
            if (firstOrLastVisibleItem <= threshold) {
                onNearEnd();
            } else onAwayFromEnd();
        }
        else {
            // Example with 20 items and threshold 2: last visible 18 gives 20 > 20, false, so
            // onAwayFromEnd runs; last visible 19 gives 21 > 20, so onNearEnd runs.
            if ((firstOrLastVisibleItem + threshold) > count) {
                onNearEnd();
            } else onAwayFromEnd();
        }
    }

    public abstract void onNearEnd();

    public abstract void onAwayFromEnd();

    @Override
    public void onScrolled(RecyclerView r, int dx, int dy) {
        checkPosition();
    }
}
