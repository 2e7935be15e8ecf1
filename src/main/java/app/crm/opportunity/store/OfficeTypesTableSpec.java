/*
 * Declares no members; OfficeTypesTable passes this type to its superclass constructor.
 */
package app.crm.opportunity.store;

public interface OfficeTypesTableSpec {
}
