/*
 * Gives the company content URI, the company columns, and a wider projection that adds office
 * type, country, work-group and company-type columns. Many company columns are picked per row
 * between the company's own value and a joined office's value, so a query using them must join
 * Offices. The extra arrays likewise need their own tables joined.
 */
package app.crm.sync.response;

import android.net.Uri;

import com.belroren.mcommons.controller.datahandling.Preferences;

@SuppressWarnings("unused")
public final class CompaniesContract {

    public static final Uri contentUri = Uri.parse("content://com.coinsglobal.crm/my_companies");

    /**
     * Each CASE uses the company's own column when no office row matched (Offices._id is null) and
     * otherwise uses the office column under the company's column name. For example, address1
     * comes from Offices.cio_MainAdd__1 when an office is joined and from Companies.address1 when
     * not.
     */
    public static final String[] projection = new String[]{"Companies._id", "Companies.uuid", "Companies.cimIntref", "Companies.userId", "Companies.myData", "Companies.name", "Companies.logo", "CASE WHEN Offices._id ISNULL THEN Companies.officeType ELSE Offices.cot_code END AS officeType", "CASE WHEN Offices._id ISNULL THEN Companies.officeName ELSE Offices.cio_knownas END AS officeName", "CASE WHEN Offices._id ISNULL THEN Companies.address1 ELSE Offices.cio_MainAdd__1 END AS address1", "CASE WHEN Offices._id ISNULL THEN Companies.address2 ELSE Offices.cio_MainAdd__2 END AS address2", "CASE WHEN Offices._id ISNULL THEN Companies.address3 ELSE Offices.cio_MainAdd__3 END AS address3", "CASE WHEN Offices._id ISNULL THEN Companies.address4 ELSE Offices.cio_MainAdd__4 END AS address4", "CASE WHEN Offices._id ISNULL THEN Companies.postalCode ELSE Offices.cio_MainPCode END AS postalCode", "CASE WHEN Offices._id ISNULL THEN Companies.country ELSE Offices.cio_MainCountry END AS country", "CASE WHEN Offices._id ISNULL THEN Companies.phone ELSE Offices.cio_MainPhone END AS phone", "CASE WHEN Offices._id ISNULL THEN Companies.fax ELSE Offices.cio_MainFax END AS fax", "Companies.website", "Companies.companyType", "CASE WHEN Offices._id ISNULL THEN Companies.workgroup ELSE Offices.mkg_code END AS workgroup", "CASE WHEN Offices._id ISNULL THEN Companies.subGroup ELSE Offices.msg_code END AS subGroup", "CASE WHEN Offices._id ISNULL THEN Companies.subGroup2 ELSE Offices.mk2_code END AS subGroup2", "CASE WHEN Offices._id ISNULL THEN Companies.subGroup3 ELSE Offices.mk3_code END AS subGroup3", "Companies.salesRep", "Companies.ppoSeq", "Companies.numOfContacts", "Companies.numOffices", "Companies.linkedin", "Companies.facebook", "Companies.twitter", "Companies.youtube", "CASE WHEN Offices._id ISNULL THEN Companies.longitude ELSE Offices.longitude END AS longitude", "CASE WHEN Offices._id ISNULL THEN Companies.latitude ELSE Offices.latitude END AS latitude", "Companies.inserted", "Companies.isMyDataUpdatePending", "Companies.favouriteOfficeId", "Companies.favouriteOfficeIntref"};

    /**
     * Several of the combined tables have code or description columns, such as Country.code and
     * OfficeTypes.code. Their entries carry table-prefixed aliases, so these columns do not
     * collide in one cursor.
     */
    public static final String[] allProjection = Preferences.concatArrays(new String[][]{projection, OfficeTypesContract.projection, CountryContract.projection, WorkGroupColumns.workGroupAliasedColumns, WorkGroupColumns.subWorkGroupAliasedColumns, WorkGroupColumns.subWorkGroup2AliasedColumns, WorkGroupColumns.subWorkGroup3AliasedColumns, CompanyTypeContract.aggregateProjection});

}
