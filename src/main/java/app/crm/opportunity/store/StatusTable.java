/*
 * Empty interface that declares no members.
 */
package app.crm.opportunity.store;

public interface StatusTable {
}
