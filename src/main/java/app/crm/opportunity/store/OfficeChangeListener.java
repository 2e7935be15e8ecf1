/*
 * Callbacks for office and company changes; SqliteOfficeTable resolves an implementation from its
 * registry and calls onOfficeAdded after inserting an office that has a cioIntref.
 */
package app.crm.opportunity.store;

public interface OfficeChangeListener {

    public void onOfficeAdded(String id, long cio_intref, long local_id, String office_name);

    public void onOfficeRemoved(String id, long companyId, long officeId);

    public void onOfficeUpdated(long contactId, String userId, long contactSeq, String contactName);

    public void onOfficeKnownAsChanged(long companyId, long officeId, String officeKnownAs);

    public void onCompanyRenamed(long companyId, String companyName);
}
