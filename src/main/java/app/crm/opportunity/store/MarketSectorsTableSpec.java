/*
 * Declares no members; MarketSectorsTable passes this type to its superclass constructor.
 */
package app.crm.opportunity.store;

public interface MarketSectorsTableSpec {
}
