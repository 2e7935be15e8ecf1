/*
 * Declares no members; HiddenFieldsTable passes this type to its superclass constructor.
 */
package app.crm.opportunity.store;

public interface HiddenFieldsTableSpec {
}
