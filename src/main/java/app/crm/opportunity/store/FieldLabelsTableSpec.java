/*
 * Declares no members; FieldLabelsTable passes this type to its superclass constructor.
 */
package app.crm.opportunity.store;

public interface FieldLabelsTableSpec {
}
