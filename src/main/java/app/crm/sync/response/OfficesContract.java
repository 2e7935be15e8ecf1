/*
 * Describes office reads: the Offices columns, a wider projection adding country, office-type and
 * work-group columns, and the URI of one company's offices nested under the companies URI. Every
 * Offices column carries an Offices_ alias, so it cannot clash with same-named columns of joined
 * tables.
 */
package app.crm.sync.response;

import android.content.ContentUris;
import android.net.Uri;

import app.communication.BaseContract;

import com.belroren.mcommons.controller.datahandling.Preferences;

@SuppressWarnings("unused")
public final class OfficesContract extends BaseContract {

    public static final String[] projection = new String[]{"Offices._id AS Offices__id", "Offices.uuid AS Offices_uuid", "Offices.company_id AS Offices_company_id", "Offices.cimIntref AS Offices_cimIntref", "Offices.cioIntref AS Offices_cioIntref", "Offices.cio_knownas AS Offices_cio_knownas", "Offices.cot_code AS Offices_cot_code", "Offices.cio_MainAdd__1 AS Offices_cio_MainAdd__1", "Offices.cio_MainAdd__2 AS Offices_cio_MainAdd__2", "Offices.cio_MainAdd__3 AS Offices_cio_MainAdd__3", "Offices.cio_MainAdd__4 AS Offices_cio_MainAdd__4", "Offices.cio_MainPCode AS Offices_cio_MainPCode", "Offices.cio_MainCountry AS Offices_cio_MainCountry", "Offices.cio_MainPhone AS Offices_cio_MainPhone", "Offices.cio_MainFax AS Offices_cio_MainFax", "Offices.mkg_code AS Offices_mkg_code", "Offices.msg_code AS Offices_msg_code", "Offices.mk2_code AS Offices_mk2_code", "Offices.mk3_code AS Offices_mk3_code", "Offices.salesRep AS Offices_salesRep", "Offices.ppoSeq AS Offices_ppoSeq", "Offices.longitude AS Offices_longitude", "Offices.latitude AS Offices_latitude", "Offices.internal_status AS Offices_internal_status",};
    public static final String[] allProjection = Preferences.concatArrays(new String[][]{projection, CountryContract.projection, OfficeTypesContract.projection, WorkGroupColumns.workGroupAliasedColumns, WorkGroupColumns.subWorkGroupAliasedColumns, WorkGroupColumns.subWorkGroup2AliasedColumns, WorkGroupColumns.subWorkGroup3AliasedColumns});

    public static Uri getOfficeUri(long companyId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(CompaniesContract.contentUri, companyId), "offices");
    }

}
