/*
 * Looks up one company by user id and numeric id.
 */
package app.crm.opportunity.store;

import com.braletix.mobile.crm.model.Company;

public interface CompanyRepository {

    Company findCompany(String userId, long id);
}
