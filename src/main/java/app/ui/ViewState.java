package app.ui;

import android.view.View;

/**
 * Loading and empty flags of a list screen and the views that show them: the loading view while
 * loading, the empty view when loaded and empty, the content otherwise. A view not set is skipped.
 */
public class ViewState {

    public boolean loading;
    public boolean empty;
    public View loadingView;
    public View emptyView;
    public View contentView;

    public ViewState(boolean loading, boolean empty) {
        this.loading = loading;
        this.empty = empty;
    }

    public void updateLoadingView() {
        show(loadingView, loading);
    }

    public void updateEmptyView() {
        show(emptyView, !loading && empty);
    }

    public void updateContentView() {
        show(contentView, !loading && !empty);
    }

    public static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
