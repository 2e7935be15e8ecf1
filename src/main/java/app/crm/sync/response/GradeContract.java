/*
 * Grade columns in two forms: bare names for querying the Grade table alone, and aliased names
 * (Grade_code and so on) for joins such as the contacts projection.
 */
package app.crm.sync.response;

import app.communication.BaseContract;

@SuppressWarnings("unused")
public final class GradeContract extends BaseContract {
    public static final String[] basicProjection = new String[]{"_id", "code", "desc", "dormant"};
    public static final String[] projection = new String[]{"Grade._id AS Grade__id", "Grade.code AS Grade_code", "Grade.desc AS Grade_desc", "Grade.dormant AS Grade_dormant"};
}
