/*
 * Aliased status code and description columns for joined queries.
 */
package app.crm.sync.response;

@SuppressWarnings("unused")
public final class StatusesContract {
    public static final String[] projection = new String[]{"Statuses.code AS Statuses_code", "Statuses.descr AS Statuses_descr"};
}
