package app.navigation.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the navigation list; one of them is checked.
 */
public abstract class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<NavigationItem> items = new ArrayList<>();
    /** -1 when no row is checked */
    public int checkedItemIndex = -1;
    /** Whether checking a row zeroes its counter */
    public boolean clearCounterOnCheck = true;

    @Override
    public int getItemCount() {
        return items.size();
    }
}
