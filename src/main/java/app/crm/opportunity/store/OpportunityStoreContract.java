/*
 * Declares an interface that has no members and no supertypes.
 */
package app.crm.opportunity.store;

public interface OpportunityStoreContract {
}
