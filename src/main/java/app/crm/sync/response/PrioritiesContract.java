/*
 * Aliased priority code and description columns, for joins without name clashes.
 */
package app.crm.sync.response;

@SuppressWarnings("unused")
public final class PrioritiesContract {
    public static final String[] projection = new String[]{"Priorities.code AS Priorities_code", "Priorities.descr AS Priorities_descr"};
}
