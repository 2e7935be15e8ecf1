package app.communication;

import android.util.SparseArray;

import java.util.List;

/**
 * The errors of failed requests, kept by request id. Changes made through store become visible
 * to get only after commit().
 */
public class RequestCache {

    public final Store store = new Store();

    public static class Store {

        private final SparseArray<List<DataException>> entries = new SparseArray<>();

        private final SparseArray<List<DataException>> pending = new SparseArray<>();

        /**
         * A removal is pending as a null value.
         */
        public void put(int requestId, List<DataException> errors) {
            pending.put(requestId, errors);
        }

        public void remove(int requestId) {
            pending.put(requestId, null);
        }

        public List<DataException> get(int requestId, List<DataException> defaultValue) {
            return entries.get(requestId, defaultValue);
        }

        public void commit() {
            for (int i = 0; i < pending.size(); i++) {
                List<DataException> errors = pending.valueAt(i);
                if (errors == null) {
                    entries.remove(pending.keyAt(i));
                } else {
                    entries.put(pending.keyAt(i), errors);
                }
            }
            pending.clear();
        }
    }
}
