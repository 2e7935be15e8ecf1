/*
 * Gives the opportunities URI and two column sets. The first holds the opportunity's own columns
 * plus its status descriptions. The second holds joined lookup descriptions for work groups,
 * market sector, origin and win probability. A query using allProjection needs every one of these
 * tables joined.
 */
package app.crm.sync.response;

import android.net.Uri;

import app.communication.BaseContract;

import com.belroren.mcommons.controller.datahandling.Preferences;

@SuppressWarnings("unused")
public final class OpportunitiesContract extends BaseContract {
    public static final Uri contentUri = Uri.parse("content://com.coinsglobal.crm/opportunities");

    /**
     * ProjectStatuses.desc and ProjectSubStatuses.sub_desc are included here, so even this basic
     * projection needs those two status tables in the query.
     */
    public static final String[] projection = new String[]{"Opportunities._id", "Opportunities.uuid", "Opportunities.pij_num", "Opportunities.pij_name", "Opportunities.pij_dispno", "Opportunities.clientName", "Opportunities.clientLogo", "Opportunities.cim_intref", "Opportunities.clientOfficeName", "Opportunities.cio_intref", "Opportunities.clientContactName", "Opportunities.ppc_seq", "Opportunities.pij_desc__1", "Opportunities.pty_type", "Opportunities.pst_type", "Opportunities.pij_winprob", "Opportunities.por_type", "Opportunities.pij_marketSector", "Opportunities.pij_value", "Opportunities.pij_tend_value", "Opportunities.pij_sdate", "Opportunities.pij_edate", "Opportunities.pij_biddue", "Opportunities.nextActionDate", "Opportunities.estimatedCloseDate", "Opportunities.closeDate", "Opportunities.daysOpen", "Opportunities.mkg_code", "Opportunities.msg_code", "Opportunities.mk2_group", "Opportunities.mk3_group", "Opportunities.pij_leadno", "Opportunities.pij_tenderno", "Opportunities.pij_contractno", "Opportunities.SalesRepName", "Opportunities.ppo_seq", "Opportunities.is_my", "Opportunities.companyId", "Opportunities.officeId", "Opportunities.contactId", "ProjectStatuses.desc", "ProjectSubStatuses.sub_desc", "Opportunities.internal_status", "Opportunities.applyFieldSecurity"};
    /**
     * Three lookups also call their column desc, so they are aliased. Only ProjectStatuses.desc
     * keeps the bare name desc; the others read as MarketSectors_desc, ProjectOrigins_desc and
     * WinProbabilities_desc.
     */
    public static final String[] joinProjection = new String[]{"WorkGroups.mkg_desc", "SubWorkGroups.msg_desc", "SubWorkGroups2.mk2_desc", "SubWorkGroups3.mk3_desc", "MarketSectors.desc AS MarketSectors_desc", "ProjectOrigins.desc AS ProjectOrigins_desc", "WinProbabilities.desc AS WinProbabilities_desc"};
    public static final String[] allProjection = Preferences.concatArrays(new String[][]{projection, joinProjection});
}
