/*
 * Declares an empty interface with no members or constants.
 */
package app.crm.opportunity.store;

public interface WorkGroupTableSpec {
}
