/*
 * Declares finding an office by company and office id, and deleting by id.
 */
package app.crm.opportunity.store;

import com.braletix.mobile.crm.model.Office;

public interface OfficeLinkDao {
  Office findOffice(long companyId, long officeId);
  void deleteOffice(long id);
}
