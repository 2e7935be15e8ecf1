/*
 * Declares an empty interface with no members.
 */
package app.crm.opportunity.store;

public interface SchemaMarker {
}
