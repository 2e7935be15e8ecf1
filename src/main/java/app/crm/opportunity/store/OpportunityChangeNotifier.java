/*
 * Declares the updates that keep the contact, company and opportunity ids, sequences and names
 * copied into stored records in step when those entities change. ActivitiesDao implements it
 * against the Activities table.
 */
package app.crm.opportunity.store;

/**
 * Updates cached contact, company and opportunity fields of stored records.
 */
public interface OpportunityChangeNotifier {

    void updateOpportunityDetails(long opportunityId, String pijNum, String subject);

    void updateContactForPpcSeq(long contactId, String userId, long contactSeq, String contactName);

    void updateOpportunityForPij(long opportunityId, String userId, String pijNum, String subject);

    void updateCompanyByCimRef(String userId, long companyRef, long id);

    void updateContactName(long id, String contactName);

    void renameContact(long contactId, String contactName);

    void updateOpportunityName(long id, String subject);

    void updateContactPpcSeq(long id, long contactSeq, String contactName);
}
