/*
 * Aliased Country columns, kept distinct from other joined code and description columns.
 */
package app.crm.sync.response;

@SuppressWarnings("unused")
public final class CountryContract {
    public static final String[] projection = new String[]{"Country.code AS Country_code", "Country.description AS Country_description"};
}
