/*
 * Aliased office-type code and description columns, used by the companies and offices projections.
 */
package app.crm.sync.response;

@SuppressWarnings("unused")
public final class OfficeTypesContract {
    public static final String[] projection = new String[]{"OfficeTypes.code AS OfficeTypes_code", "OfficeTypes.description AS OfficeTypes_description"};
}
