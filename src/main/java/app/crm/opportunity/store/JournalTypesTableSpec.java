/*
 * Declares no members; JournalTypesTable passes this type to its superclass constructor.
 */
package app.crm.opportunity.store;

public interface JournalTypesTableSpec {
}
