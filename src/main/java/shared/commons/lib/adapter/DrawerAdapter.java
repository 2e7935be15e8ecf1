/*
 * Binds the navigation items held by NavigationAdapter, its items list and checkedItemIndex, to
 * single-text rows from the platform simple list layout, with the icon as a start drawable and any
 * positive counter in brackets after the title. Each row's holder listens for clicks and reports
 * the adapter position to the listener, but only while canNavigate is true.
 */
package shared.commons.lib.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.adapter.NavigationAdapter;
import app.navigation.adapter.NavigationItem;
import app.ui.adapter.ItemCallback;

/**
 * The navigation drawer's rows: icon, title and counter; a click on a row reports its position
 * when navigation is allowed.
 */
public class DrawerAdapter extends NavigationAdapter {

    public final Context context;
    public final ItemCallback<Integer> listener;
    /**
     * When false, clicks on rows are ignored and the listener is never called.
     */
    public final boolean canNavigate;

    public DrawerAdapter(Context context, ItemCallback<Integer> listener, boolean canNavigate) {
        this.context = context;
        this.listener = listener;
        this.canNavigate = canNavigate;
    }

    public class DrawerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title;

        public DrawerViewHolder(TextView itemView) {
            super(itemView);
            title = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION occurs while a row is being removed or has not been laid out yet;
            // reporting it would hand -1 to the listener.
            if (canNavigate && position != RecyclerView.NO_POSITION) {
                listener.onSelected(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast relies on the root of simple_list_item_1 being a TextView.
        TextView view = (TextView) LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new DrawerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DrawerViewHolder holder = (DrawerViewHolder) viewHolder;
        NavigationItem item = items.get(position);
        boolean checked = position == checkedItemIndex;
        String title = context.getString(item.title);
        // The counter is shown only when positive: title Notes with counter 3 gives "Notes (3)",
        // while 0 gives the bare title.
        holder.title.setText(item.counter > 0 ? title + " (" + item.counter + ")" : title);
        // A relative start drawable, so the icon moves to the right edge in right-to-left layouts.
        holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0);
        holder.title.setCompoundDrawablePadding((int) (16 * context.getResources().getDisplayMetrics().density));
        // Unchecked rows are reset explicitly because recycled holders may carry the bold and
        // activated state of a previously checked row.
        holder.title.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setActivated(checked);
    }
}
