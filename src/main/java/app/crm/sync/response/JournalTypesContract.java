/*
 * Aliased JournalTypes columns. Each alias is the table name, an underscore and the column, so _id
 * becomes JournalTypes__id and avoids clashing with another table's _id.
 */
package app.crm.sync.response;

@SuppressWarnings("unused")
public final class JournalTypesContract {
    public static final String[] projection = new String[]{"JournalTypes._id AS JournalTypes__id", "JournalTypes.actType AS JournalTypes_actType", "JournalTypes.typeCode AS JournalTypes_typeCode", "JournalTypes.typeDescr AS JournalTypes_typeDescr", "JournalTypes.isTask AS JournalTypes_isTask", "JournalTypes.dormant AS JournalTypes_dormant", "JournalTypes.allowedWorkbenches AS JournalTypes_allowedWorkbenches"};
}
