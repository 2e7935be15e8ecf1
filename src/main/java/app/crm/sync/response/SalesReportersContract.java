/*
 * Sales reporter columns in full, plus a two-column subset of search name and image that the
 * opportunity notes projection adds to its own.
 */
package app.crm.sync.response;

import app.communication.BaseContract;

@SuppressWarnings("unused")
public final class SalesReportersContract extends BaseContract {
    public static final String[] projection = new String[]{"SalesReporters._id", "SalesReporters.ppo_seq", "SalesReporters.ppo_search_name", "SalesReporters.imageUrl", "SalesReporters.userId"};
    public static final String[] searchProjection = new String[]{"SalesReporters.ppo_search_name", "SalesReporters.imageUrl"};
}
