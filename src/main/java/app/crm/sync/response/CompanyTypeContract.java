/*
 * Lists CompanyType columns, plus an aggregate that folds the descriptions of matching company
 * types into one comma-separated string.
 */
package app.crm.sync.response;

@SuppressWarnings("unused")
public final class CompanyTypeContract {
    public static final String[] projection = new String[]{"CompanyType.type", "CompanyType.description", "CompanyType.module", "CompanyType.dormant"};
    public static final String[] aggregateProjection = new String[]{"group_concat(CompanyType.description, ',') AS CompanyType_descriptions"};
}
