/*
 * Defines column lists for a four-level work group hierarchy: WorkGroups, SubWorkGroups,
 * SubWorkGroups2 and SubWorkGroups3. Each level repeats the codes of the levels above it
 * (mkg_code, then msg_code, then mk2_code) next to its own code, description, filtered and dormant
 * columns. Every level has a plain list and an aliased list. workGroupDescColumns picks one
 * description per level, from top to bottom.
 */
package app.crm.sync.response;

import android.net.Uri;

import app.communication.BaseContract;

public final class WorkGroupColumns extends BaseContract {

    static {
        Uri.parse("content://crm.example/workgroups");
    }

    /**
     * The order runs from the top level down, giving four descriptions when all four tables are
     * joined.
     */
    public static final String[] workGroupDescColumns = {"WorkGroups.mkg_desc", "SubWorkGroups.msg_desc", "SubWorkGroups2.mk2_desc", "SubWorkGroups3.mk3_desc"};
    public static final String[] workGroupColumns = {"WorkGroups._id", "WorkGroups.mkg_code", "WorkGroups.mkg_desc", "WorkGroups.filtered", "WorkGroups.dormant"};
    /**
     * Each alias joins the table and column names with an underscore, so WorkGroups._id becomes
     * WorkGroups__id. This keeps same-named columns of joined levels apart in one cursor.
     */
    public static final String[] workGroupAliasedColumns = {"WorkGroups._id AS WorkGroups__id", "WorkGroups.mkg_code AS WorkGroups_mkg_code", "WorkGroups.mkg_desc AS WorkGroups_mkg_desc", "WorkGroups.filtered AS WorkGroups_filtered", "WorkGroups.dormant AS WorkGroups_dormant"};
    public static final String[] subWorkGroupColumns = {"SubWorkGroups._id", "SubWorkGroups.mkg_code", "SubWorkGroups.msg_code", "SubWorkGroups.msg_desc", "SubWorkGroups.filtered", "SubWorkGroups.dormant"};
    public static final String[] subWorkGroupAliasedColumns = {"SubWorkGroups._id AS SubWorkGroups__id", "SubWorkGroups.mkg_code AS SubWorkGroups_mkg_code", "SubWorkGroups.msg_code AS SubWorkGroups_msg_code", "SubWorkGroups.msg_desc AS SubWorkGroups_msg_desc", "SubWorkGroups.filtered AS SubWorkGroups_filtered", "SubWorkGroups.dormant AS SubWorkGroups_dormant"};
    public static final String[] subWorkGroup2Columns = {"SubWorkGroups2._id", "SubWorkGroups2.mkg_code", "SubWorkGroups2.msg_code", "SubWorkGroups2.mk2_code", "SubWorkGroups2.mk2_desc", "SubWorkGroups2.filtered", "SubWorkGroups2.dormant"};
    public static final String[] subWorkGroup2AliasedColumns = {"SubWorkGroups2._id AS SubWorkGroups2__id", "SubWorkGroups2.mkg_code AS SubWorkGroups2_mkg_code", "SubWorkGroups2.msg_code AS SubWorkGroups2_msg_code", "SubWorkGroups2.mk2_code AS SubWorkGroups2_mk2_code", "SubWorkGroups2.mk2_desc AS SubWorkGroups2_mk2_desc", "SubWorkGroups2.filtered AS SubWorkGroups2_filtered", "SubWorkGroups2.dormant AS SubWorkGroups2_dormant"};
    /**
     * The deepest level carries all three parent codes plus mk3_code, so one row names its full
     * path through the hierarchy.
     */
    public static final String[] subWorkGroup3Columns = {"SubWorkGroups3._id", "SubWorkGroups3.mkg_code", "SubWorkGroups3.msg_code", "SubWorkGroups3.mk2_code", "SubWorkGroups3.mk3_code", "SubWorkGroups3.mk3_desc", "SubWorkGroups3.filtered", "SubWorkGroups3.dormant"};
    public static final String[] subWorkGroup3AliasedColumns = {"SubWorkGroups3._id AS SubWorkGroups3__id", "SubWorkGroups3.mkg_code AS SubWorkGroups3_mkg_code", "SubWorkGroups3.msg_code AS SubWorkGroups3_msg_code", "SubWorkGroups3.mk2_code AS SubWorkGroups3_mk2_code", "SubWorkGroups3.mk3_code AS SubWorkGroups3_mk3_code", "SubWorkGroups3.mk3_desc AS SubWorkGroups3_mk3_desc", "SubWorkGroups3.filtered AS SubWorkGroups3_filtered", "SubWorkGroups3.dormant AS SubWorkGroups3_dormant"};
}
