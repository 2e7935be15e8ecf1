package app.crm.opportunity.store;

import com.braletix.mobile.crm.model.Contact;

/**
 * Data access contract for {@link Contact} entities.
 *
 * Implemented by {@link GradeTable} for the Contacts table
 *
 */
public interface ContactRepository {

    /**
     * Looks up a contact by its numeric seq.
     *
     * @param userId the user ID assigned to a contact
     * @param seq the seq of the contact
     * @return the matching contact, or null
     */
    Contact getBySeq(String userId, long seq);

    /**
     * Returns the company internal reference (cim_intref) for the contact with the given row ID.
     *
     * @param id the row ID of the contact
     * @return the company internal reference (cim_intref), or 0 if not found
     */
    long getCimIntrefById(long id);

    /**
     * Updates the office internal reference (cio_intref) and office name (officeName) for all contacts belonging
     * to the specified office.
     *
     * @param userId    the user ID
     * @param cioIntref the new office internal reference value
     * @param officeId  the local row ID of the office to match in Contacts.office_id
     * @param officeName the office name to store
     */
    void updateOfficeInfo(String userId, long cioIntref, long officeId, String officeName);

    /**
     * Updates the local {@code company_id} foreign key in Contacts for all contacts belonging to
     * the specified company.
     *
     * @param userId      the user ID
     * @param cimIntref   the parent company's internal reference (cim_intref)
     * @param companyId   the local row ID of the parent company
     */
    void updateCompanyId(String userId, long cimIntref, long companyId);
}
